/*
 * Runs a home-screen app widget with six game slots, four splash images and two icons, built as
 * one RemoteViews object and pushed to every widget instance of the GDCWidgetProvider component.
 * onEnabled builds the layout and binds each slot's views to broadcast actions. Those broadcasts
 * come back through onReceive, which opens a game, the shop or settings, or starts a refresh.
 * onSave and onRefresh load the game list and call onAttach, which starts a background thread.
 * That thread starts one image loader per slot, polls their flags and draws each slot from the
 * image cache as soon as it is free. Slots share state through static fields (gameList,
 * imageLoading, remoteViews), and static GdcUtil flags decide whether a tap launches a game or
 * triggers a refresh.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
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

public class WidgetFullViewLayout extends AppWidgetBase implements Runnable {

    /**
     * Six parallel arrays share one slot index: slots 0–3 are the splash pictures and 4–5 the
     * icons. Slot i picks the matching image view, loading layout, default drawable, tag view and
     * play button from each array, so reordering one array without the others mixes up slots.
     */
    private static final int[] splashViewIds = new int[]{
            R.id.gdc_imgview_widget_fullview_splash1,
            R.id.gdc_imgview_widget_fullview_splash2,
            R.id.gdc_imgview_widget_fullview_splash3,
            R.id.gdc_imgview_widget_fullview_splash4,
            R.id.gdc_imgview_widget_fullview_icon1,
            R.id.gdc_imgview_widget_fullview_icon2,
    };

    /**
     * Loading layouts that setSlotVisible shows in place of a slot's picture until that slot has
     * been drawn.
     */
    private static final int[] loadingViewIds = new int[]{
            R.id.gdc_layout_widget_fullview_loading1,
            R.id.gdc_layout_widget_fullview_loading2,
            R.id.gdc_layout_widget_fullview_loading3,
            R.id.gdc_layout_widget_fullview_loading4,
            R.id.gdc_layout_widget_fullview_loading_icon1,
            R.id.gdc_layout_widget_fullview_loading_icon2,
    };

    /**
     * Fallback drawables that run sets when no cached bitmap exists for a slot; both icon slots
     * share one default.
     */
    private static final int[] defaultImageIds = new int[]{
            R.drawable.gdc_image_view_game_splash_default1,
            R.drawable.gdc_image_view_game_splash_default2,
            R.drawable.gdc_image_view_game_splash_default3,
            R.drawable.gdc_image_view_game_splash_default4,
            R.drawable.gdc_image_view_game_icon_default,
            R.drawable.gdc_image_view_game_icon_default,
    };

    /**
     * Badge overlays, shown only for games whose status is "0" or blank and filled with a free or
     * gift badge by updateTagImages.
     */
    private static final int[] tagViewIds = new int[]{
            R.id.gdc_imgview_widget_fullview_tag1,
            R.id.gdc_imgview_widget_fullview_tag2,
            R.id.gdc_imgview_widget_fullview_tag3,
            R.id.gdc_imgview_widget_fullview_tag4,
            R.id.gdc_imgview_widget_fullview_tag5,
            R.id.gdc_imgview_widget_fullview_tag6,
    };

    /**
     * Play buttons, made visible only when the slot's game is launchable or has an existing local
     * source file.
     */
    private static final int[] playButtonIds = new int[]{
            R.id.gdc_btn_play_widget_fullview_game1,
            R.id.gdc_btn_play_widget_fullview_game2,
            R.id.gdc_btn_play_widget_fullview_game3,
            R.id.gdc_btn_play_widget_fullview_game4,
            R.id.gdc_btn_play_widget_fullview_game5,
            R.id.gdc_btn_play_widget_fullview_game6,
    };

    /**
     * Static and null until onLoad or onSave creates it; onEnter calls it without a check, so one
     * of those must have run first.
     */
    private static WidgetLoader dataLoader = null;
    /**
     * Raw list of GameInfo, where index i is the game shown in slot i. It is static so the static
     * updateTagImages can read it. onSave and onRefresh replace it while the loader thread may
     * still be reading it.
     */
    static ArrayList gameList = null;
    public static int loadCounter = 0;
    /**
     * One flag per slot, set by startImageLoaders before each loader thread starts; the run loop
     * skips a slot while its flag is true.
     */
    public static boolean[] imageLoading = new boolean[6];
    public static boolean ready = false;
    /**
     * Holds only the most recent loader thread; onAttach replaces it on every call.
     */
    Thread loaderThread = null;

    /**
     * Maps a slot to the name part used in cached image names: 0 and 3 give "_landscape", 1 and 2
     * give "_portrait", 4 and 5 give "_icon". Any other slot gets an empty suffix.
     */
    final String getImageSuffix(int slot) {
        String suffix = "";
        switch (slot) {
            case 0:
            case 3:
                suffix = "_landscape";
                break;

            case 1:
            case 2:
                suffix = "_portrait";
                break;

            case 4:
            case 5:
                suffix = "_icon";
                break;
        }
        return suffix;
    }

    /**
     * Switches a slot between its picture and its loading layout. Showing the picture leaves the
     * tag and play button untouched, because run sets them right after. Hiding the picture also
     * hides both, so no badge or button stays over a loading slot.
     */
    private void setSlotVisible(int slot, boolean appImageVisible) {
        if (appImageVisible) {
            remoteViews.setViewVisibility(splashViewIds[slot], View.VISIBLE);
            remoteViews.setViewVisibility(loadingViewIds[slot], View.GONE);
        } else {
            remoteViews.setViewVisibility(splashViewIds[slot], View.GONE);
            remoteViews.setViewVisibility(loadingViewIds[slot], View.VISIBLE);
            remoteViews.setViewVisibility(tagViewIds[slot], View.GONE);
            remoteViews.setViewVisibility(playButtonIds[slot], View.GONE);
        }
    }

    /**
     * Handles a tap on a slot and returns whether it counts as handled. It returns false whenever
     * GdcUtil.jobRunning is true, and true otherwise, even when index is past the end of gameList
     * and nothing opens.
     */
    private boolean openGameDetail(Context context, int index) {
        GdcUtil.logInfo("****************** GDCWidgetFullViewLayout: openGameDetail: ******************");
        GdcUtil.logInfo("****************** GDCWidgetFullViewLayout: openGameDetail: index: " + index);
        boolean shouldOpenDetail = false;

        // a fixed sequence of taps on the slots turns on debug logging
        if ( !GdcUtil.debugEnabled )
        {
            // Each tap is stored at position slotCount. Only slotStates[0] is checked on every
            // tap, while the other four are compared together. Debug logging turns on once the
            // five stored taps all equal slotWeights. The record is cleared after five taps, or on
            // any tap while the first stored tap does not match.
            SlotConfig.slotStates[SlotConfig.slotCount] = index;
            if ( SlotConfig.slotStates[0] == SlotConfig.slotWeights[0] )
            {
                if ( (SlotConfig.slotStates[1] == SlotConfig.slotWeights[1]) &&
                        (SlotConfig.slotStates[2] == SlotConfig.slotWeights[2]) &&
                        (SlotConfig.slotStates[3] == SlotConfig.slotWeights[3]) &&
                        (SlotConfig.slotStates[4] == SlotConfig.slotWeights[4]) )
                {
                    GdcUtil.debugEnabled = true;
                    GdcUtil.warningLogEnabled = true;
                    GdcUtil.fileLogEnabled = true;
                }
                SlotConfig.slotCount++;
                if ( SlotConfig.slotCount >= 5 )
                {
                    SlotConfig.slotCount = 0;
                    SlotConfig.slotStates[0] = -1;
                    SlotConfig.slotStates[1] = -1;
                    SlotConfig.slotStates[2] = -1;
                    SlotConfig.slotStates[3] = -1;
                    SlotConfig.slotStates[4] = -1;
                }
            }
            else
            {
                SlotConfig.slotCount = 0;
                SlotConfig.slotStates[0] = -1;
                SlotConfig.slotStates[1] = -1;
                SlotConfig.slotStates[2] = -1;
                SlotConfig.slotStates[3] = -1;
                SlotConfig.slotStates[4] = -1;
            }
        }

        // While a job runs, a slot tap never opens a game. With a connection it sets enabled and
        // refreshes the update date; without one it shows the network error dialog.
        if (GdcUtil.jobRunning) {
            if (GdcUtil.isNetworkConnected()) {
                enabled = true;
                GameDataManager.refreshUpdatingDate();
            } else {
                showNetworkErrorDialog(R.string.gdc_string_notify_network_error);
            }
        } else {
            // An index past the list size opens nothing, but the method still reports handled
            // below.
            if (gameList != null && gameList.size() > index) {
                GameInfo game = (GameInfo) gameList.get(index);
                GameInfo installedGame = GameDataManager.findInstalledGame(game);
                // With an installed record, the game starts directly if isGLGameInstalled accepts
                // its tags. Otherwise, if the record's source path is an existing file, the shop
                // opens with that path and launchInstallOnResume set. Failing both, the detail
                // path below runs. Example: tags not installed and the source file deleted gives
                // shouldOpenDetail true.
                if (installedGame != null) {
                    boolean executable = false;
                    if (installedGame.getSourceId() != null) {
                        File file = new File(installedGame.getSourceId());
                        executable = file.exists();
                    }

                    if (GdcUtil.isGLGameInstalled(installedGame.joinTags())) {
                        // Launches the installed record, looked up again, rather than the list
                        // entry itself.
                        GdcUtil.launchGame(context, GameDataManager.findInstalledGame(game));

                    } else if (executable) {
                        GameDataManager.setSelectedGame(game);
                        Intent intent = new Intent(context, GDCShopActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("INTENT_EXTRA_WIDGET", true);
                        intent.putExtra("INTENT_EXTRA_WIDGET_FILEPATH", installedGame.getSourceId());
                        // The static flag is set before startActivity so the shop activity already
                        // sees it when it resumes.
                        GDCShopActivity.launchInstallOnResume = true;

                        context.startActivity(intent);
                    } else {
                        shouldOpenDetail = true;
                    }

                } else {
                    if (GdcUtil.isGLGameInstalled(game.joinTags())) {
                        GdcUtil.launchGame(context, game);
                    } else {
                        shouldOpenDetail = true;
                    }
                }

                // The detail path picks one of three screens. When GdcUtil.cacheReady is set, the
                // shop opens with a wait message. A standalone game closes any live shop activity
                // and opens the gift dialog. Any other game becomes the selected game and opens
                // the shop with openBillingOnResume set.
                if (shouldOpenDetail) {
                    if (GdcUtil.cacheReady) {
                        GdcUtil.showWaitDownloadMessage();
                        Intent intent = new Intent(context, GDCShopActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("INTENT_EXTRA_WIDGET", true);
                        context.startActivity(intent);

                    } else if (game.isStandalone()) {
                        if (GDCShopActivity.activityAlive) {
                            GDCShopActivity.instance.finish();
                        }

                        Intent intent = new Intent(context, GDCDownloadGiftDialog.class);
                        // NEW_TASK is needed to start an activity from a non-activity context.
                        // MULTIPLE_TASK with it forces a separate task, and CLEAR_TOP removes
                        // activities above an existing instance.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // pendingGift is set before startActivity so the dialog can read the game
                        // when it starts.
                        GDCDownloadGiftDialog.pendingGift = game;
                        context.startActivity(intent);
                    } else {
                        GameDataManager.setSelectedGame(game);
                        Intent intent = new Intent(context, GDCShopActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("INTENT_EXTRA_WIDGET", true);
                        GDCShopActivity.openBillingOnResume = true;

                        context.startActivity(intent);
                    }
                }
            }
            // This overwrites the value chosen above, so every tap outside a running job reports
            // handled.
            shouldOpenDetail = true;
        }

        return shouldOpenDetail;
    }


    /**
     * Static entry point for redrawing badges and play buttons without an instance; it does
     * nothing until at least six games are loaded.
     */
    public static void refreshIfFull() {
        if (gameList != null && gameList.size() >= 6) {
            updateTagImages();
        }
    }

    /**
     * Puts the game icon resource on the shop button. The cast requires a bitmap drawable, so any
     * other drawable type throws ClassCastException here. A null bitmap leaves the previous image
     * in place.
     */
    private void setShopIcon() {
        int gameIcon = GdcUtil.getGameIconResId();

        BitmapDrawable widgetIcon = (BitmapDrawable) context.getResources().getDrawable(gameIcon);
        Bitmap iconFromFile = widgetIcon.getBitmap();
        if (iconFromFile != null) {
            remoteViews.setImageViewBitmap(R.id.gdc_imgview_widget_fullview_shop, iconFromFile);
        }
    }

    /**
     * Redraws badges and play buttons for all six slots from the current install state, then
     * pushes the whole layout. As a static method it can only use static members, so context,
     * remoteViews and appWidgetManager here are static fields shared by all instances. Any outer
     * exception is printed and the push is skipped.
     */
    private static void updateTagImages() {
        try {
            int free_tag1;
            int free_tag2 = R.drawable.gdc_free_tag2;
            int gift_tag1;
            int gift_tag2 = R.drawable.gdc_gift_tag2;

            // Screen width picks the badge drawables for the icon slots; splash slots always use
            // free_tag2 and gift_tag2. Example: width 800 is above 720 and below 1080, so it uses
            // free_tag1 with gift_tag1_normal. Width 480 uses both _normal variants, and width 600
            // uses free_tag1 and gift_tag1.
            if (GdcUtil.screenWidth <= 240) {
                free_tag1 = R.drawable.gdc_free_tag1;
                gift_tag1 = R.drawable.gdc_gift_tag1_normal;
            } else if (GdcUtil.screenWidth <= 320) {
                free_tag1 = R.drawable.gdc_free_tag1_normal;
                gift_tag1 = R.drawable.gdc_gift_tag1_normal;
            } else if (GdcUtil.screenWidth <= 480) {
                free_tag1 = R.drawable.gdc_free_tag1_normal;
                gift_tag1 = R.drawable.gdc_gift_tag1_normal;
            } else if (GdcUtil.screenWidth <= 720) {
                free_tag1 = R.drawable.gdc_free_tag1;
                gift_tag1 = R.drawable.gdc_gift_tag1;
            } else if (GdcUtil.screenWidth >= 1080) {
                free_tag1 = R.drawable.gdc_free_tag1_normal;
                gift_tag1 = R.drawable.gdc_gift_tag1_normal;
            } else {
                free_tag1 = R.drawable.gdc_free_tag1;
                gift_tag1 = R.drawable.gdc_gift_tag1_normal;
            }

            // tag1FromFile and tag2FromFile hold the free badges for icon and splash slots, and
            // tag3FromFile and tag4FromFile hold the gift badges in the same order.
            BitmapDrawable smallTag1 = (BitmapDrawable) context.getResources().getDrawable(free_tag1);
            Bitmap tag1FromFile = smallTag1.getBitmap();

            BitmapDrawable normalTag1 = (BitmapDrawable) context.getResources().getDrawable(free_tag2);
            Bitmap tag2FromFile = normalTag1.getBitmap();

            BitmapDrawable smallTag2 = (BitmapDrawable) context.getResources().getDrawable(gift_tag1);
            Bitmap tag3FromFile = smallTag2.getBitmap();

            BitmapDrawable normalTag2 = (BitmapDrawable) context.getResources().getDrawable(gift_tag2);
            Bitmap tag4FromFile = normalTag2.getBitmap();

            if (gameList != null && gameList.size() >= 6) {
                // installedState is 2 when isGLGameInstalled accepts the tags. It is 1 when an
                // installed record's source file exists, and 0 otherwise. States 1 and 2 both show
                // the play button.
                int installedState = 0;
                for (int i = 0; i < 6; i++) {
                    // A failure on one game, such as a null status making trim throw, is printed
                    // and the loop continues with the next slot.
                    try {
                        GameInfo game = (GameInfo) gameList.get(i);
                        if (GdcUtil.isGLGameInstalled(game.joinTags())) {
                            installedState = 2;

                        } else {
                            GameInfo installedGame = GameDataManager.findInstalledGame(game);
                            boolean executable = false;
                            if (installedGame != null && installedGame.getSourceId() != null) {
                                File file = new File(installedGame.getSourceId());
                                executable = file.exists();
                            }

                            if (executable) {
                                installedState = 1;
                            } else {
                                installedState = 0;
                            }
                        }

                        if (installedState == 1 || installedState == 2) {
                            remoteViews.setViewVisibility(playButtonIds[i], View.VISIBLE);
                        } else {
                            remoteViews.setViewVisibility(playButtonIds[i], View.GONE);
                        }

                        String status = game.getStatus().trim();
                        // The badge is shown for status "0" or blank. It is hidden only when the
                        // status is anything else and the game has state 0. With another status
                        // and state 1 or 2, its visibility is left as it was.
                        if (status.equals("0") || status.equals("")) {
                            remoteViews.setViewVisibility(tagViewIds[i], View.VISIBLE);
                        } else if (installedState == 0) {
                            remoteViews.setViewVisibility(tagViewIds[i], View.GONE);
                        }

                        // Standalone games get the gift badge and others the free badge; slots 4
                        // and 5 take the screen-width-dependent variant.
                        if (game.isStandalone()) {
                            if ((i == 4) || (i == 5)) {
                                remoteViews.setImageViewBitmap(tagViewIds[i], tag3FromFile);
                            } else {
                                remoteViews.setImageViewBitmap(tagViewIds[i], tag4FromFile);
                            }
                        } else {
                            if ((i == 4) || (i == 5)) {
                                remoteViews.setImageViewBitmap(tagViewIds[i], tag1FromFile);
                            } else {
                                remoteViews.setImageViewBitmap(tagViewIds[i], tag2FromFile);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Updating by ComponentName replaces the views on every widget instance of
            // GDCWidgetProvider.
            ComponentName cn = new ComponentName(context, GDCWidgetProvider.class);
            appWidgetManager.updateAppWidget(cn, remoteViews);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pushes remoteViews to all widget instances of the provider. If the push throws, the method
     * waits 100 ms and returns without retrying, so that update is lost until the next call.
     */
    @Override
    public void onUpdate() {
        try {
            ComponentName cn = new ComponentName(context, GDCWidgetProvider.class);
            appWidgetManager.updateAppWidget(cn, remoteViews);
        } catch (Exception e) {
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onAttach(Context c) {
        GdcUtil.logTagged("GDCWidgetFullViewLayout", "****************** loadWidget ******************");
        // State 2 lets startImageLoaders and the run loop proceed; both stop only when state is 1.
        state = 2;

        // RELOAD_IMAGE is reset to "0" before drawing starts; run writes the final value when a
        // pass finishes.
        GdcUtil.saveToPreferences("RELOAD_IMAGE", "0");

        updateTagImages();

        // Dropping the reference does not stop a running thread, so an earlier loader may keep
        // running beside the new one. A new thread starts on every call.
        if (loaderThread != null) {
            if (loaderThread.isAlive()) {
                loaderThread = null;
            }
        }
        loaderThread = new Thread(this);
        // Priority 7 is above Thread.NORM_PRIORITY, which is 5.
        loaderThread.setPriority(7);
        loaderThread.start();
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        if (enabled) {
            remoteViews.setViewVisibility(R.id.gdc_layout_widget_fullview_main_loading, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.gdc_layout_widget_fullview_main_loading, View.VISIBLE);
        }
    }


    @Override
    public boolean onReceive(Context context, Intent intent) {
        // Taps are ignored and reported unhandled until onSave sets mode to 0.
        if (mode != 0)
            return false;
        GdcUtil.logTagged("GDCWidgetFullViewLayout", "****************** widgetRecive ******************");
        boolean handled = false;

        String action = intent.getAction();
        // Cleared on every broadcast; only the settings action sets it back to true.
        GDCShopActivity.sendToBackOnRestart = false;
        if (action != null && action.startsWith("GDC_WIDGET_SOLSATRA_")) {
            // Slot actions map to indices in layout order: SPLASH1 to SPLASH4 go to 0–3, and ICON1
            // and ICON2 go to 4 and 5. SPLASH1 is matched by prefix and the rest exactly.
            if (action.startsWith("GDC_WIDGET_SOLSATRA_GAME_SPLASH1")) {
                handled = openGameDetail(context, 0);
            } else if (action.equals("GDC_WIDGET_SOLSATRA_GAME_SPLASH2")) {
                handled = openGameDetail(context, 1);
            } else if (action.equals("GDC_WIDGET_SOLSATRA_GAME_SPLASH3")) {
                handled = openGameDetail(context, 2);
            } else if (action.equals("GDC_WIDGET_SOLSATRA_GAME_SPLASH4")) {
                handled = openGameDetail(context, 3);
            } else if (action.equals("GDC_WIDGET_SOLSATRA_GAME_ICON1")) {
                handled = openGameDetail(context, 4);
            } else if (action.equals("GDC_WIDGET_SOLSATRA_GAME_ICON2")) {
                handled = openGameDetail(context, 5);
            } else {
                // Any other action with the prefix, including unknown ones, ends with handled set
                // to true below.
                if (action.equals("GDC_WIDGET_SOLSATRA_SHOP")) {
                    // A shop tap reuses an activity that is already alive, with SINGLE_TOP so an
                    // instance on top receives the intent instead of a new copy. Otherwise it
                    // opens the offline shop while a job runs, and the normal shop when none does.
                    if (GDCCategoryAllGamesActivity.isActivityAlive) {
                        Intent allGamesIntent = new Intent(context, GDCCategoryAllGamesActivity.class);
                        allGamesIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(allGamesIntent);
                    } else if (GDCNewCategoryActivity.activityAlive) {
                        Intent newCategoryIntent = new Intent(context, GDCNewCategoryActivity.class);
                        newCategoryIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(newCategoryIntent);
                    } else if (GdcUtil.jobRunning) {
                        Intent offlineIntent = new Intent(context, GDCShopOfflineActivity.class);
                        offlineIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        offlineIntent.putExtra("INTENT_EXTRA_WIDGET", true);
                        context.startActivity(offlineIntent);
                    } else {
                        Intent shopIntent = new Intent(context, GDCShopActivity.class);
                        shopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        shopIntent.putExtra("INTENT_EXTRA_WIDGET", true);
                        context.startActivity(shopIntent);
                    }
                } else if (action.equals("GDC_WIDGET_SOLSATRA_REFRESH")) {
                    // With a connection, the method returns early with handled still false;
                    // without one it shows the error dialog and handled becomes true.
                    if (GdcUtil.isNetworkConnected()) {
                        enabled = true;
                        GameDataManager.refreshUpdatingDate();
                        return handled;
                    } else {
                        showNetworkErrorDialog(R.string.gdc_string_notify_network_error);
                    }
                } else if (action.equals("GDC_WIDGET_SOLSATRA_SETTING")) {
                    GDCShopActivity.sendToBackOnRestart = true;
                    Intent intent4 = new Intent(context, GDCSettingsActivity.class);
                    intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent4.putExtra("INTENT_EXTRA_WIDGET_SETTING", true);
                    context.startActivity(intent4);
                }
                handled = true;
            }
        }

        return handled;
    }

    @Override
    public void onEnabled() {
        GdcUtil.logTagged("GDCWidgetFullViewLayout", "****************** widgetUpdate ******************");
        // Builds fresh RemoteViews from the full layout and wires every click target before the
        // first push; any earlier views object is discarded.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.gdc_layout_widget_full);

        // Each slot binds three views to the same action: its picture, loading layout and play
        // button. A tap anywhere in the first slot therefore reaches openGameDetail with index 0.
        // All pending intents use request code 0 and flags 0, so intents with the same action
        // resolve to one PendingIntent, while different actions stay distinct.
        Intent intent_gameSplash_1 = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_1.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH1");
        PendingIntent btnIntent_gameSplash_1 = PendingIntent.getBroadcast(context, 0, intent_gameSplash_1, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_splash1, btnIntent_gameSplash_1);

        Intent intent_gameSplash_11 = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_11.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH1");
        PendingIntent btnIntent_gameSplash_11 = PendingIntent.getBroadcast(context, 0, intent_gameSplash_11, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_layout_widget_fullview_loading1, btnIntent_gameSplash_11);

        Intent intent_gameSplash_col_1 = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_col_1.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH1");
        PendingIntent btnIntent_gameSplash_col_1 = PendingIntent.getBroadcast(context, 0, intent_gameSplash_col_1, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_btn_play_widget_fullview_game1, btnIntent_gameSplash_col_1);

        Intent intent_gameSplash_2 = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_2.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH2");
        PendingIntent btnIntent_gameSplash_2 = PendingIntent.getBroadcast(context, 0, intent_gameSplash_2, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_splash2, btnIntent_gameSplash_2);

        Intent intent_gameSplash_21 = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_21.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH2");
        PendingIntent btnIntent_gameSplash_21 = PendingIntent.getBroadcast(context, 0, intent_gameSplash_21, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_layout_widget_fullview_loading2, btnIntent_gameSplash_21);

        Intent intent_gameSplash_col_2 = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_col_2.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH2");
        PendingIntent btnIntent_gameSplash_col_2 = PendingIntent.getBroadcast(context, 0, intent_gameSplash_col_2, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_btn_play_widget_fullview_game2, btnIntent_gameSplash_col_2);

        Intent intent_gameSplash_3 = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_3.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH3");
        PendingIntent btnIntent_gameSplash_3 = PendingIntent.getBroadcast(context, 0, intent_gameSplash_3, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_splash3, btnIntent_gameSplash_3);

        Intent intent_gameSplash_31 = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_31.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH3");
        PendingIntent btnIntent_gameSplash_31 = PendingIntent.getBroadcast(context, 0, intent_gameSplash_31, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_layout_widget_fullview_loading3, btnIntent_gameSplash_31);

        Intent intent_gameSplash_col_3 = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_col_3.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH3");
        PendingIntent btnIntent_gameSplash_col_3 = PendingIntent.getBroadcast(context, 0, intent_gameSplash_col_3, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_btn_play_widget_fullview_game3, btnIntent_gameSplash_col_3);

        Intent intent_gameSplash_4 = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_4.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH4");
        PendingIntent btnIntent_gameSplash_4 = PendingIntent.getBroadcast(context, 0, intent_gameSplash_4, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_splash4, btnIntent_gameSplash_4);

        Intent intent_gameSplash_41 = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_41.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH4");
        PendingIntent btnIntent_gameSplash_41 = PendingIntent.getBroadcast(context, 0, intent_gameSplash_41, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_layout_widget_fullview_loading4, btnIntent_gameSplash_41);

        Intent intent_gameSplash_col_4 = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_col_4.setAction("GDC_WIDGET_SOLSATRA_GAME_SPLASH4");
        PendingIntent btnIntent_gameSplash_col_4 = PendingIntent.getBroadcast(context, 0, intent_gameSplash_col_4, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_btn_play_widget_fullview_game4, btnIntent_gameSplash_col_4);

        // Icon slots follow the same pattern with the ICON actions, using play buttons game5 and
        // game6.
        Intent intent_gameSplash_Icon1 = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_Icon1.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON1");
        PendingIntent btnIntent_gameSplash_Icon1 = PendingIntent.getBroadcast(context, 0, intent_gameSplash_Icon1, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_icon1, btnIntent_gameSplash_Icon1);

        Intent intent_gameSplash_Icon1Skip = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_Icon1Skip.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON1");
        PendingIntent btnIntent_gameSplash_Icon1Skip = PendingIntent.getBroadcast(context, 0, intent_gameSplash_Icon1Skip, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_layout_widget_fullview_loading_icon1, btnIntent_gameSplash_Icon1Skip);

        Intent intent_gameSplash_col_Icon1 = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_col_Icon1.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON1");
        PendingIntent btnIntent_gameSplash_col_Icon1 = PendingIntent.getBroadcast(context, 0, intent_gameSplash_col_Icon1, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_btn_play_widget_fullview_game5, btnIntent_gameSplash_col_Icon1);

        Intent intent_gameSplash_Icon2 = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_Icon2.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON2");
        PendingIntent btnIntent_gameSplash_Icon2 = PendingIntent.getBroadcast(context, 0, intent_gameSplash_Icon2, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_icon2, btnIntent_gameSplash_Icon2);

        Intent intent_gameSplash_Icon2Skip = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_Icon2Skip.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON2");
        PendingIntent btnIntent_gameSplash_Icon2Skip = PendingIntent.getBroadcast(context, 0, intent_gameSplash_Icon2Skip, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_layout_widget_fullview_loading_icon2, btnIntent_gameSplash_Icon2Skip);

        Intent intent_gameSplash_col_Icon2 = new Intent(context, GDCWidgetProvider.class);
        intent_gameSplash_col_Icon2.setAction("GDC_WIDGET_SOLSATRA_GAME_ICON2");
        PendingIntent btnIntent_gameSplash_col_Icon2 = PendingIntent.getBroadcast(context, 0, intent_gameSplash_col_Icon2, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_btn_play_widget_fullview_game6, btnIntent_gameSplash_col_Icon2);

        // Register an onClickListener
        Intent intent_shop = new Intent(context, GDCWidgetProvider.class);
        intent_shop.setAction("GDC_WIDGET_SOLSATRA_SHOP");
        PendingIntent btnIntent_shop = PendingIntent.getBroadcast(context, 0, intent_shop, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_shop, btnIntent_shop);


        // The settings and refresh buttons use their own actions, which onReceive handles in the
        // non-slot branch.
        Intent intent_setting = new Intent(context, GDCWidgetProvider.class);
        intent_setting.setAction("GDC_WIDGET_SOLSATRA_SETTING");
        PendingIntent btnIntent_setting = PendingIntent.getBroadcast(context, 0, intent_setting, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_button_setting, btnIntent_setting);

        // Register an onClickListener
        Intent intent = new Intent(context, GDCWidgetProvider.class);
        intent.setAction("GDC_WIDGET_SOLSATRA_REFRESH");
        PendingIntent btnIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_fullview_button_refresh, btnIntent);

        // The main loading overlay stays visible until onStart or onStop hides it.
        onEnabledChanged(false);

        // show the update time to update text view
        String pText = GameDataManager.getPlainText(2);
        // The label is built from getPlainText(2), or the "updating" resource string when that is
        // empty, followed by a space and the updating date.
        if (pText.equals("")) {
            pText = context.getResources().getString(R.string.gdc_string_app_date_updating);
        }
        pText += " " + GameDataManager.getUpdatingDate();
        remoteViews.setTextViewText(R.id.gdc_tv_widget_fullview_update, pText);

        // The shop icon and badges go into the new views before onUpdate pushes everything at
        // once.
        setShopIcon();

        updateTagImages();
        onUpdate();
    }

    @Override
    public void onResume() {
        // Cleared before the base resume so a stale value from the settings action does not carry
        // over.
        GDCShopActivity.sendToBackOnRestart = false;
        GdcUtil.logTagged("GDCWidgetFullView", "****************** widgetInit ******************");
        super.onResume();

        GdcUtil.refreshInstalledGames();
    }

    @Override
    public void onPause() {
        // show the update time to update text view
        String pText = GameDataManager.getPlainText(2);
        if (pText.equals("")) {
            pText = context.getResources().getString(R.string.gdc_string_app_date_updating);
        }
        pText += " " + GameDataManager.getUpdatingDate();
        remoteViews.setTextViewText(R.id.gdc_tv_widget_fullview_update, pText);
    }

    @Override
    public void onLoad() {
        GdcUtil.logTagged("GDCWidgetFullViewLayout", "****************** GDCWidgetFullViewLayout RefreshAction ******************");
        // The date is refreshed first so the label built below shows the new value.
        GameDataManager.refreshUpdatingDate();
        // show the update time to update text view
        String pText = GameDataManager.getPlainText(2);
        if (pText.equals("")) {
            pText = context.getResources().getString(R.string.gdc_string_app_date_updating);
        }
        pText += " " + GameDataManager.getUpdatingDate();
        // This can run before onEnabled has built the views, so the null check guards the text
        // and loading overlay updates.
        if (remoteViews != null) {
            remoteViews.setTextViewText(R.id.gdc_tv_widget_fullview_update, pText);
            onEnabledChanged(false);
        }

        onUpdate();

        // Each call replaces the static loader, which onEnter later uses.
        dataLoader = new WidgetLoader(context);
        dataLoader.loadData();

        setState(1);
    }

    @Override
    public void onSave() {
        // The game list is read only after clearCache and reloadData have run, so it comes from
        // the reloaded data.
        dataLoader = new WidgetLoader(context);

        GameDataManager.clearCache();

        dataLoader.reloadData();

        gameList = GameDataManager.getLargeWidgetGames(6);
        GameDataManager.reloadInstalledGamesIfNeeded(true);
        // Setting mode to 0 lets onReceive handle taps again.
        mode = 0;

        // A non-null list starts drawing even when it is empty, whereas onRefresh also needs at
        // least one game.
        if (gameList != null) {
            onAttach(context);
        }

    }

    @Override
    public void onStart() {
        onEnabledChanged(true);
        onUpdate();
        // While jobRunning is true, slot taps refresh instead of opening games, and the shop
        // button opens the offline shop.
        GdcUtil.jobRunning = true;
    }

    @Override
    public void onStop() {
        onEnabledChanged(true);
        onUpdate();
        // Job end: the flag is cleared and installed games are reloaded, so later taps and badge
        // passes go back to launching and opening games.
        GdcUtil.jobRunning = false;
        GameDataManager.reloadInstalledGamesIfNeeded(true);
    }

    @Override
    public void onRefresh() {
        gameList = null;
        // The old list is dropped before the new pick. A null or empty result leaves the drawn
        // slots as they are, but gameList stays null or empty for later taps and badge passes.
        gameList = GameDataManager.getRandomLargeWidgetGames(6);
        if (gameList != null && gameList.size() > 0) {
            onAttach(context);
        }
    }

    @Override
    public void onEnter() {
        // Needs dataLoader from an earlier onLoad or onSave.
        dataLoader.updateLoading();
    }

    @Override
    public void onExit() {
        // updateTagImages pushes the layout, which carries the shop icon set just before it.
        setShopIcon();
        updateTagImages();
    }

    /**
     * Starts one ImageLoadTask thread per slot, setting that slot's imageLoading flag before each
     * thread starts. Six threads start even when gameList holds fewer games. A null list or state
     * 1 stops the loop early. loadCounter is public and static, and is reset to 0 on each call.
     */
    public void startImageLoaders() {
        loadCounter = 0;
        while (loadCounter < 6 && gameList != null && state != 1) {
            imageLoading[loadCounter] = true;
            Thread t = new Thread(new ImageLoadTask(this));
            t.start();
            loadCounter++;
        }
    }

    @Override
    public void run() {
        GdcUtil.logInfo("********* GDCWidgetFullViewLayout: run: *********");

        // Runs on loaderThread. Nothing happens once state is 1, or before onEnabled has built the
        // views.
        if (state != 1 && remoteViews != null) {
            // All six slots switch to loading layouts and are pushed once before any loader
            // starts.
            for (int i = 0; i < loadingViewIds.length; i++) {
                setSlotVisible(i, false);
            }

            onUpdate();

            startImageLoaders();

            // loading marks slots already drawn in this pass, and counter counts them. The pass
            // ends when counter reaches six or the list size, whichever is smaller; with four
            // games it ends after four draws.
            boolean[] loading = new boolean[6];
            for (int i = 0; i < 6; i++) {
                loading[i] = false;
            }

            int counter = 0;
            int i = 0;
            GameInfo game;
            String status = "0";
            // the finishing steps only run when the loop is left through a break
            boolean finished = false;

            while (state != 1 && gameList != null) {
                try {
                    // With fewer than six games, i wraps back to 0 once it passes the list size,
                    // and the loop finishes once every listed game has been drawn.
                    if (i >= gameList.size()) {
                        i = 0;
                    }
                    game = (GameInfo) gameList.get(i);

                    if (counter >= 6 || counter >= gameList.size()) {
                        finished = true;
                        break;
                    }

                    // A slot still flagged by its loader, or already drawn, is skipped. The index
                    // moves on and the loop sleeps 10 ms before checking again.
                    if (imageLoading[i] || loading[i]) {
                        i++;
                    } else {
                        loading[i] = true;
                        counter++;
                        GdcUtil.logTagged("********* Download Image", "is loading" + i);
                        GdcUtil.logTagged("********* Download Image", "is counter" + counter);
                        String namePicture = "";
                        // The cache name is genre, then suffix, then "TAG", plus the slot number
                        // for splash slots. Example: genre "puzzle" in slot 2 gives
                        // "puzzle_portraitTAG2"; in slot 4 it gives "puzzle_iconTAG".
                        if (i == 4 || i == 5) {
                            namePicture = game.getGenre() + getImageSuffix(i) + "TAG";
                        } else {
                            namePicture = game.getGenre() + getImageSuffix(i) + "TAG" + i;
                        }
                        Bitmap wInfo = GdcUtil.loadCachedImage(namePicture);

                        // The picture is made visible before its bitmap is set; both reach the
                        // screen together at the onUpdate below.
                        setSlotVisible(i, true);

                        if (wInfo != null) {
                            int gameState = 0;

                            if (i == 4 || i == 5) {
                                // Icon bitmaps go through scaleBitmapToDensityHeight with 50
                                // before use; splash bitmaps are set as loaded.
                                wInfo = GdcUtil.scaleBitmapToDensityHeight(context, wInfo, 50);
                                remoteViews.setImageViewBitmap(splashViewIds[i], wInfo);
                            } else {
                                remoteViews.setImageViewBitmap(splashViewIds[i], wInfo);
                            }

                            // check if game is launchable
                            if (GdcUtil.isGLGameInstalled(game.joinTags())) {
                                gameState = 2;

                            } else {
                                GameInfo installedGame = GameDataManager.findInstalledGame(game);
                                boolean executable = false;
                                if (installedGame != null && installedGame.getSourceId() != null) {
                                    File file = new File(installedGame.getSourceId());
                                    executable = file.exists();
                                }

                                if (executable) {
                                    gameState = 1;
                                } else {
                                    gameState = 0;
                                }
                            }

                            if (gameState == 1 || gameState == 2) {
                                remoteViews.setViewVisibility(playButtonIds[i], View.VISIBLE);
                            } else {
                                remoteViews.setViewVisibility(playButtonIds[i], View.GONE);
                            }

                            String gameStatus = game.getStatus().trim();
                            if (gameStatus.equals("0") || gameStatus.equals("")) {
                                remoteViews.setViewVisibility(tagViewIds[i], View.VISIBLE);
                            } else if (gameState == 0) {
                                remoteViews.setViewVisibility(tagViewIds[i], View.GONE);
                            }

                        } else {
                            // A cache miss shows the slot's default drawable and sets status to
                            // "1". That value stays for the rest of the pass and is saved as
                            // RELOAD_IMAGE.
                            status = "1";
                            remoteViews.setImageViewResource(splashViewIds[i], defaultImageIds[i]);
                        }

                        // Each slot is pushed as soon as it is drawn, so slots appear one at a
                        // time.
                        onUpdate();
                        i++;

                        if (i > 5) {
                            i = 0;
                        }
                        // continue skips the 10 ms sleep after a draw, so the next slot is checked
                        // immediately.
                        continue;
                    }
                } catch (Exception e) {
                    // Any exception, such as a null status making trim throw, ends the whole pass
                    // as finished and leaves undrawn slots on their loading layouts.
                    GdcUtil.logInfo("********* Cannot Get Image for image: " + i);
                    GdcUtil.logInfo("Exception: " + e);
                    finished = true;
                    break;
                }

                // delay
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                }

                // Wraps the index after a skipped slot, so polling cycles through slots 0–5.
                if (i > 5) {
                    i = 0;
                }
            }

            if (finished) {
                // lastRefreshTime records the finish time in milliseconds. RELOAD_IMAGE is "1" if
                // any slot fell back to its default image and "0" otherwise.
                long currentTime = System.currentTimeMillis();
                GdcUtil.lastRefreshTime = currentTime;
                GdcUtil.logInfo("********* Download image finish : currentTime: " + currentTime + " miliseconds");

                onUpdate();

                GdcUtil.saveToPreferences("RELOAD_IMAGE", status);
            }
        }
    }

}
