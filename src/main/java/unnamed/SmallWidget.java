package unnamed;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RemoteViews;

import com.solsatra.android.gdc.GDCCategoryAllGamesActivity;
import com.solsatra.android.gdc.GDCDownloadGiftDialog;
import com.solsatra.android.gdc.GDCNewCategoryActivity;
import com.solsatra.android.gdc.GDCSettingsActivity;
import com.solsatra.android.gdc.GDCShopActivity;
import com.solsatra.android.gdc.GDCShopOfflineActivity;
import com.solsatra.android.gdc.GDCWidgetProvider;
import com.solsatra.android.gdc.R;

import java.io.File;
import java.util.ArrayList;

public class SmallWidget extends AppWidgetBase
{
    static final int[] iconIds = new int[3];
    private static final int[] playButtonIds = new int[3];
    private static final int[] installButtonIds;
    private static final int[] loadingIds;
    static final int[] tagIds;
    private static ArrayList games;
    private static WidgetLoader loader;
    
    static {
        iconIds[0] = R.id.gdc_imgview_widget_smallview_icon1;
        iconIds[1] = R.id.gdc_imgview_widget_smallview_icon2;
        iconIds[2] = R.id.gdc_imgview_widget_smallview_icon3;
        playButtonIds[0] = R.id.gdc_btn_widget_smallview_game1;
        playButtonIds[1] = R.id.gdc_btn_widget_smallview_game2;
        playButtonIds[2] = R.id.gdc_btn_widget_smallview_game3;
        installButtonIds = new int[] { R.id.gdc_btn_install_widget_smallview_game1, R.id.gdc_btn_install_widget_smallview_game2, R.id.gdc_btn_install_widget_smallview_game3 };
        loadingIds = new int[] { R.id.gdc_imgview_widget_smallview_loading1, R.id.gdc_imgview_widget_smallview_loading2, R.id.gdc_imgview_widget_smallview_loading3 };
        tagIds = new int[] { R.id.gdc_imgview_widget_smallview_tag1, R.id.gdc_imgview_widget_smallview_tag2, R.id.gdc_imgview_widget_smallview_tag3 };
        SmallWidget.games = null;
        SmallWidget.loader = null;
    }
    
    void setSlotLoaded(final int slotIndex, final boolean loaded) {
        if (loaded) {
            SmallWidget.remoteViews.setViewVisibility(SmallWidget.iconIds[slotIndex], 0);
            SmallWidget.remoteViews.setViewVisibility(SmallWidget.loadingIds[slotIndex], 8);
            return;
        }
        SmallWidget.remoteViews.setViewVisibility(SmallWidget.iconIds[slotIndex], 8);
        SmallWidget.remoteViews.setViewVisibility(SmallWidget.loadingIds[slotIndex], 0);
        SmallWidget.remoteViews.setViewVisibility(SmallWidget.tagIds[slotIndex], 8);
    }
    
    private boolean openGameDetail(final Context context, final int slotIndex) {
        GdcUtil.logTagged("GDCWidgetSmallView", (Object)"****************** openGameDetail ******************");
        boolean handled;
        if (GdcUtil.jobRunning) {
            handled = true;
            if (GdcUtil.isNetworkConnected()) {
                SmallWidget.enabled = true;
                GameDataManager.refreshUpdatingDate();
                handled = false;
            }
            else {
                showNetworkErrorDialog(R.string.gdc_string_notify_network_error);
                handled = false;
            }
        }
        else {
            // set when the game is neither installed nor downloaded yet
            boolean needsDownload = false;
            if (SmallWidget.games != null && SmallWidget.games.size() > slotIndex) {
                final GameInfo selectedGame = (GameInfo)SmallWidget.games.get(slotIndex);
                final GameInfo installedGame = GameDataManager.findInstalledGame(selectedGame);
                if (installedGame != null) {
                    boolean fileExists = false;
                    if (installedGame.getSourceId() != null) {
                        fileExists = false;
                        if (new File(installedGame.getSourceId()).exists()) {
                            fileExists = true;
                        }
                    }
                    if (GdcUtil.isGLGameInstalled(installedGame.joinTags())) {
                        GdcUtil.launchGame(context, selectedGame);
                    }
                    else if (fileExists) {
                        GameDataManager.setSelectedGame(selectedGame);
                        final Intent intent = new Intent(context, (Class)GDCShopActivity.class);
                        intent.addFlags(268435456);
                        intent.putExtra("INTENT_EXTRA_WIDGET", true);
                        intent.putExtra("INTENT_EXTRA_WIDGET_FILEPATH", installedGame.getSourceId());
                        GDCShopActivity.launchInstallOnResume = true;
                        context.startActivity(intent);
                    }
                    else {
                        needsDownload = true;
                    }
                }
                else {
                    if (GdcUtil.isGLGameInstalled(selectedGame.joinTags())) {
                        GdcUtil.launchGame(context, selectedGame);
                    }
                    else {
                        needsDownload = true;
                    }
                }
                if (needsDownload) {
                    if (GdcUtil.cacheReady) {
                        GdcUtil.showWaitDownloadMessage();
                        final Intent intent2 = new Intent(context, (Class)GDCShopActivity.class);
                        intent2.addFlags(268435456);
                        intent2.putExtra("INTENT_EXTRA_WIDGET", true);
                        context.startActivity(intent2);
                    }
                    else if (selectedGame.isStandalone()) {
                        if (GDCShopActivity.activityAlive) {
                            GDCShopActivity.instance.finish();
                        }
                        final Intent intent3 = new Intent(context, (Class)GDCDownloadGiftDialog.class);
                        intent3.addFlags(469762048);
                        GDCDownloadGiftDialog.giftItem = selectedGame;
                        context.startActivity(intent3);
                    }
                    else {
                        GameDataManager.setSelectedGame(selectedGame);
                        final Intent intent4 = new Intent(context, (Class)GDCShopActivity.class);
                        intent4.addFlags(268435456);
                        intent4.putExtra("INTENT_EXTRA_WIDGET", true);
                        GDCShopActivity.openBillingOnResume = true;
                        context.startActivity(intent4);
                    }
                }
            }
            handled = true;
        }
        return handled;
    }
    
    public static void updateGameButtons() {
        if (SmallWidget.games != null && SmallWidget.games.size() >= 3) {
            for (int i = 0; i < 3; ++i) {
                String playText = GameDataManager.getPlainText(137);
                if (playText == null || playText.equals("")) {
                    playText = SmallWidget.context.getResources().getString(R.string.gdc_string_button_play);
                }
                String installText = GameDataManager.getPlainText(25);
                if (installText == null || installText.equals("")) {
                    installText = SmallWidget.context.getResources().getString(R.string.gdc_string_button_install);
                }
                final GameInfo installedGame = GameDataManager.findInstalledGame((GameInfo)SmallWidget.games.get(i));
                if (installedGame != null) {
                    boolean fileExists = false;
                    if (installedGame.getSourceId() != null) {
                        fileExists = false;
                        if (new File(installedGame.getSourceId()).exists()) {
                            fileExists = true;
                        }
                    }
                    SmallWidget.remoteViews.setTextViewText(SmallWidget.playButtonIds[i], (CharSequence)playText);
                    SmallWidget.remoteViews.setTextViewText(SmallWidget.installButtonIds[i], (CharSequence)installText);
                    if (GdcUtil.isGLGameInstalled(installedGame.joinTags())) {
                        SmallWidget.remoteViews.setViewVisibility(SmallWidget.playButtonIds[i], 0);
                        SmallWidget.remoteViews.setViewVisibility(SmallWidget.installButtonIds[i], 8);
                    }
                    else if (fileExists) {
                        SmallWidget.remoteViews.setViewVisibility(SmallWidget.playButtonIds[i], 8);
                        SmallWidget.remoteViews.setViewVisibility(SmallWidget.installButtonIds[i], 0);
                    }
                    else {
                        SmallWidget.remoteViews.setViewVisibility(SmallWidget.playButtonIds[i], 8);
                        SmallWidget.remoteViews.setViewVisibility(SmallWidget.installButtonIds[i], 8);
                    }
                }
                else {
                    SmallWidget.remoteViews.setViewVisibility(SmallWidget.playButtonIds[i], 8);
                    SmallWidget.remoteViews.setViewVisibility(SmallWidget.installButtonIds[i], 8);
                }
            }
            SmallWidget.appWidgetManager.updateAppWidget(new ComponentName(SmallWidget.context, (Class)GDCWidgetProvider.class), SmallWidget.remoteViews);
        }
    }
    
    private void setShopIcon() {
        final Bitmap bitmap = ((BitmapDrawable)SmallWidget.context.getResources().getDrawable(GdcUtil.getGameIconResId())).getBitmap();
        if (bitmap != null) {
            SmallWidget.remoteViews.setImageViewBitmap(R.id.gdc_imgview_widget_smallview_shop, bitmap);
        }
    }
    
    private void loadTagBitmaps() {
        // the screen width is checked, but every width uses the same tag images
        if (GdcUtil.screenWidth <= 240 || GdcUtil.screenWidth <= 320 || GdcUtil.screenWidth <= 480 || GdcUtil.screenWidth > 720) {}
        final Bitmap freeTag = ((BitmapDrawable)SmallWidget.context.getResources().getDrawable(R.drawable.gdc_free_tag1)).getBitmap();
        final Bitmap giftTag = ((BitmapDrawable)SmallWidget.context.getResources().getDrawable(R.drawable.gdc_gift_tag)).getBitmap();
        for (int i = 0; i < 3; ++i) {
            try {
                final GameInfo gameInfo = (GameInfo)SmallWidget.games.get(i);
                if (gameInfo.isStandalone()) {
                    SmallWidget.remoteViews.setImageViewBitmap(SmallWidget.tagIds[i], giftTag);
                }
                else {
                    SmallWidget.remoteViews.setImageViewBitmap(SmallWidget.tagIds[i], freeTag);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    @Override
    public void onUpdate() {
        try {
            SmallWidget.appWidgetManager.updateAppWidget(new ComponentName(SmallWidget.context, (Class)GDCWidgetProvider.class), SmallWidget.remoteViews);
        }
        catch (Exception ex) {
            try {
                Thread.sleep(100L);
            }
            catch (Exception ignored) {}
        }
    }
    
    @Override
    public void onAttach(final Context context) {
        GdcUtil.logTagged("GDCWidgetSmallView", (Object)"****************** loadWidget ******************");
        GdcUtil.saveToPreferences("RELOAD_IMAGE", (Object)"0");
        this.loadTagBitmaps();
        String playText = GameDataManager.getPlainText(137);
        if (playText == null || playText.equals("")) {
            playText = context.getResources().getString(R.string.gdc_string_button_play);
        }
        String installText = GameDataManager.getPlainText(25);
        if (installText == null || installText.equals("")) {
            installText = context.getResources().getString(R.string.gdc_string_button_install);
        }
        if (SmallWidget.games != null) {
            for (int size = SmallWidget.games.size(), i = 0; i < size; ++i) {
                final GameInfo gameInfo = (GameInfo)SmallWidget.games.get(i);
                final GameInfo installedGame = GameDataManager.findInstalledGame(gameInfo);
                if (GdcUtil.isNetworkConnected()) {
                    new GameIconLoader(this, context, gameInfo, i).execute(gameInfo);
                }
                else {
                    final Bitmap icon = GdcUtil.loadCachedImage(gameInfo.getGenre() + "_icon");
                    if (icon != null) {
                        SmallWidget.remoteViews.setImageViewBitmap(SmallWidget.iconIds[i], GdcUtil.scaleBitmapToDensityHeight(context, icon, 50));
                        final String status = gameInfo.getStatus().trim();
                        if (status.equals("0") || status.equals("")) {
                            SmallWidget.remoteViews.setViewVisibility(SmallWidget.tagIds[i], 0);
                        }
                        else {
                            SmallWidget.remoteViews.setViewVisibility(SmallWidget.tagIds[i], 8);
                        }
                    }
                    else {
                        SmallWidget.remoteViews.setImageViewResource(SmallWidget.iconIds[i], R.drawable.gdc_image_view_game_icon_default);
                    }
                }
                this.setSlotLoaded(i, true);
            }
        }
        updateGameButtons();
        this.onUpdate();
    }
    
    @Override
    public void onEnabledChanged(final boolean loaded) {
        if (loaded) {
            SmallWidget.remoteViews.setViewVisibility(R.id.gdc_layout_widget_smallview_main_loading, 8);
        }
        else {
            SmallWidget.remoteViews.setViewVisibility(R.id.gdc_layout_widget_smallview_main_loading, 0);
        }
    }
    
    @Override
    public boolean onReceive(final Context context, final Intent intent) {
        boolean handled = true;
        if (AppWidgetBase.NO_INDEX != 0) {
            handled = false;
        }
        else {
            GdcUtil.logTagged("GDCWidgetSmallView", (Object)"****************** widgetRecive ******************");
            final String action = intent.getAction();
            if (action == null || !action.startsWith("GDC_WIDGET_SOLSATRA_")) {
                handled = false;
            }
            else if (action.equals("GDC_WIDGET_SOLSATRA_SHOP")) {
                if (GDCCategoryAllGamesActivity.isActivityAlive) {
                    final Intent intent2 = new Intent(context, (Class)GDCCategoryAllGamesActivity.class);
                    intent2.addFlags(805306368);
                    context.startActivity(intent2);
                }
                else if (GDCNewCategoryActivity.activityAlive) {
                    final Intent intent3 = new Intent(context, (Class)GDCNewCategoryActivity.class);
                    intent3.addFlags(805306368);
                    context.startActivity(intent3);
                }
                else if (GdcUtil.jobRunning) {
                    final Intent intent4 = new Intent(context, (Class)GDCShopOfflineActivity.class);
                    intent4.addFlags(268435456);
                    intent4.putExtra("INTENT_EXTRA_WIDGET", true);
                    context.startActivity(intent4);
                }
                else {
                    final Intent intent5 = new Intent(context, (Class)GDCShopActivity.class);
                    intent5.addFlags(268435456);
                    intent5.putExtra("INTENT_EXTRA_WIDGET", true);
                    context.startActivity(intent5);
                }
            }
            else if (action.equals("GDC_WIDGET_SOLSATRA_REFRESH")) {
                if (GdcUtil.isNetworkConnected()) {
                    SmallWidget.enabled = true;
                    handled = false;
                }
                else {
                    showNetworkErrorDialog(R.string.gdc_string_notify_network_error);
                }
            }
            else if (action.equals("GDC_WIDGET_SOLSATRA_SETTING")) {
                GDCShopActivity.sendToBackOnRestart = true;
                final Intent intent6 = new Intent(context, (Class)GDCSettingsActivity.class);
                intent6.addFlags(268435456);
                intent6.putExtra("INTENT_EXTRA_WIDGET_SETTING", true);
                context.startActivity(intent6);
            }
            else if (action.equals("GDC_WIDGET_SOLSATRA_LAUNCH1") || action.equals("GDC_WIDGET_SOLSATRA_GAME1")) {
                handled = this.openGameDetail(context, 0);
            }
            else if (action.equals("GDC_WIDGET_SOLSATRA_LAUNCH2") || action.equals("GDC_WIDGET_SOLSATRA_GAME2")) {
                handled = this.openGameDetail(context, 1);
            }
            else if (action.equals("GDC_WIDGET_SOLSATRA_LAUNCH3") || action.equals("GDC_WIDGET_SOLSATRA_GAME3")) {
                handled = this.openGameDetail(context, 2);
            }
        }
        return handled;
    }
    
    @Override
    public void onEnabled() {
        GdcUtil.logTagged("GDCWidgetSmallView", (Object)"****************** widgetUpdate ******************");
        SmallWidget.remoteViews = new RemoteViews(SmallWidget.context.getPackageName(), R.layout.gdc_layout_widget_small);
        final Intent intent = new Intent(SmallWidget.context, (Class)GDCWidgetProvider.class);
        intent.setAction("GDC_WIDGET_SOLSATRA_GAME1");
        final PendingIntent broadcast = PendingIntent.getBroadcast(SmallWidget.context, 0, intent, 0);
        final Intent intent2 = new Intent(SmallWidget.context, (Class)GDCWidgetProvider.class);
        intent2.setAction("GDC_WIDGET_SOLSATRA_GAME2");
        final PendingIntent broadcast2 = PendingIntent.getBroadcast(SmallWidget.context, 0, intent2, 0);
        final Intent intent3 = new Intent(SmallWidget.context, (Class)GDCWidgetProvider.class);
        intent3.setAction("GDC_WIDGET_SOLSATRA_GAME3");
        final PendingIntent broadcast3 = PendingIntent.getBroadcast(SmallWidget.context, 0, intent3, 0);
        final Intent intent4 = new Intent(SmallWidget.context, (Class)GDCWidgetProvider.class);
        intent4.setAction("GDC_WIDGET_SOLSATRA_SHOP");
        final PendingIntent broadcast4 = PendingIntent.getBroadcast(SmallWidget.context, 0, intent4, 0);
        final Intent intent5 = new Intent(SmallWidget.context, (Class)GDCWidgetProvider.class);
        intent5.setAction("GDC_WIDGET_SOLSATRA_SETTING");
        final PendingIntent broadcast5 = PendingIntent.getBroadcast(SmallWidget.context, 0, intent5, 0);
        final Intent intent6 = new Intent(SmallWidget.context, (Class)GDCWidgetProvider.class);
        intent6.setAction("GDC_WIDGET_SOLSATRA_REFRESH");
        final PendingIntent broadcast6 = PendingIntent.getBroadcast(SmallWidget.context, 0, intent6, 0);
        final Intent intent7 = new Intent(SmallWidget.context, (Class)GDCWidgetProvider.class);
        intent7.setAction("GDC_WIDGET_SOLSATRA_LAUNCH1");
        final PendingIntent broadcast7 = PendingIntent.getBroadcast(SmallWidget.context, 0, intent7, 0);
        final Intent intent8 = new Intent(SmallWidget.context, (Class)GDCWidgetProvider.class);
        intent8.setAction("GDC_WIDGET_SOLSATRA_LAUNCH1");
        final PendingIntent broadcast8 = PendingIntent.getBroadcast(SmallWidget.context, 0, intent8, 0);
        final Intent intent9 = new Intent(SmallWidget.context, (Class)GDCWidgetProvider.class);
        intent9.setAction("GDC_WIDGET_SOLSATRA_LAUNCH2");
        final PendingIntent broadcast9 = PendingIntent.getBroadcast(SmallWidget.context, 0, intent9, 0);
        final Intent intent10 = new Intent(SmallWidget.context, (Class)GDCWidgetProvider.class);
        intent10.setAction("GDC_WIDGET_SOLSATRA_LAUNCH2");
        final PendingIntent broadcast10 = PendingIntent.getBroadcast(SmallWidget.context, 0, intent10, 0);
        final Intent intent11 = new Intent(SmallWidget.context, (Class)GDCWidgetProvider.class);
        intent11.setAction("GDC_WIDGET_SOLSATRA_LAUNCH3");
        final PendingIntent broadcast11 = PendingIntent.getBroadcast(SmallWidget.context, 0, intent11, 0);
        final Intent intent12 = new Intent(SmallWidget.context, (Class)GDCWidgetProvider.class);
        intent12.setAction("GDC_WIDGET_SOLSATRA_LAUNCH3");
        final PendingIntent broadcast12 = PendingIntent.getBroadcast(SmallWidget.context, 0, intent12, 0);
        SmallWidget.remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_smallview_shop, broadcast4);
        SmallWidget.remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_smallview_button_setting, broadcast5);
        SmallWidget.remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_smallview_button_refresh, broadcast6);
        SmallWidget.remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_smallview_icon1, broadcast);
        SmallWidget.remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_smallview_icon2, broadcast2);
        SmallWidget.remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_smallview_icon3, broadcast3);
        SmallWidget.remoteViews.setOnClickPendingIntent(R.id.gdc_btn_widget_smallview_game1, broadcast7);
        SmallWidget.remoteViews.setOnClickPendingIntent(R.id.gdc_btn_widget_smallview_game2, broadcast9);
        SmallWidget.remoteViews.setOnClickPendingIntent(R.id.gdc_btn_widget_smallview_game3, broadcast11);
        SmallWidget.remoteViews.setOnClickPendingIntent(R.id.gdc_btn_install_widget_smallview_game1, broadcast8);
        SmallWidget.remoteViews.setOnClickPendingIntent(R.id.gdc_btn_install_widget_smallview_game2, broadcast10);
        SmallWidget.remoteViews.setOnClickPendingIntent(R.id.gdc_btn_install_widget_smallview_game3, broadcast12);
        this.onEnabledChanged(false);
        this.setShopIcon();
        this.onUpdate();
        GdcUtil.logTagged("GDCWidgetSmallView", (Object)"******************view widgetUpdate finish******************");
    }
    
    @Override
    public void onResume() {
        GdcUtil.logTagged("GDCWidgetSmallView", (Object)"****************** widgetInit ******************");
        GDCShopActivity.sendToBackOnRestart = false;
        super.onResume();
        GdcUtil.refreshInstalledGames();
    }
    
    @Override
    public void onPause() {
    }
    
    @Override
    public void onLoad() {
        this.onEnabledChanged(false);
        SmallWidget.loader = new WidgetLoader(SmallWidget.context);
        SmallWidget.loader.loadData();
        this.onUpdate();
    }
    
    @Override
    public void onSave() {
        SmallWidget.loader = new WidgetLoader(SmallWidget.context);
        GameDataManager.clearCache();
        SmallWidget.loader.reloadData();
        SmallWidget.games = GameDataManager.getSmallWidgetGames(3);
        AppWidgetBase.NO_INDEX = 0;
        GameDataManager.reloadInstalledGamesIfNeeded(true);
        this.onAttach(SmallWidget.context);
    }
    
    @Override
    public void onStart() {
        this.onEnabledChanged(true);
        this.onUpdate();
        GdcUtil.jobRunning = true;
    }
    
    @Override
    public void onStop() {
        this.onEnabledChanged(true);
        this.onUpdate();
        GdcUtil.jobRunning = false;
        GameDataManager.reloadInstalledGamesIfNeeded(true);
    }
    
    @Override
    public void onRefresh() {
        SmallWidget.games = null;
        SmallWidget.games = GameDataManager.getRandomSmallWidgetGames(3);
        if (SmallWidget.games != null && SmallWidget.games.size() > 0) {
            this.onAttach(SmallWidget.context);
        }
    }
    
    @Override
    public void onEnter() {
        SmallWidget.loader.updateLoading();
    }
    
    @Override
    public void onExit() {
        this.setShopIcon();
    }
}
