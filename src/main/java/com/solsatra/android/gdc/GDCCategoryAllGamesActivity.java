/*
 * Shows every game of the current category in a grid sorted by name, with a slide-out drawer menu
 * that leads to the other screens. onCreate builds the views, registers a local download-status
 * receiver, fills the static gameList from GameDataManager for the current widget id, and starts
 * one icon-load task per game. The number of grid columns depends on orientation and screen size.
 * Billing, SMS and install flows report back through onActivityResult, which updates the current
 * game in GameDataManager and the download database and then redraws the grid. Static fields such
 * as currentActivity, isActive and sessionState are shared with other classes, and currentActivity
 * must be set in onCreate before any menu item starts another screen.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.DownloadDatabaseHandler;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.gdc.util.GDCUtil;

import java.util.ArrayList;

public class GDCCategoryAllGamesActivity extends Activity implements GameCategories {
   
    private static boolean      					sIsRunning                  = false;
    /**
     * Static, so every instance of this screen shares one list. loadGameList replaces it as a
     * whole, which means a newly created instance also changes the list an older instance is
     * showing.
     */
    private static ArrayList<GameEntry> 			gameList                    = new ArrayList<GameEntry>();
    /**
     * Points to the most recently created instance. It is set in onCreate, and handleMenuItem
     * starts its activities through it.
     */
    public static Activity              			currentActivity;
    /**
     * Becomes true in onCreate and false in onDestroy.
     */
    public static Boolean               			isActive                    = false;
    /**
     * Passed to GDCUtil in onPause and onResume so that the pause and resume handling share one
     * flag.
     */
    public static MutableFlag           			sessionState                = new MutableFlag(false);
    private static NotifyDialog          			infoDialog                  = null;
    /**
     * Built and shown in onActivityResult after an SMS reports as sent.
     */
    public static SmsSendingDialog       			waitDialog                  = null;
    /**
     * Holds the save path of the last game whose install returned RESULT_OK.
     * GameDataManager.activateGame receives the same path.
     */
    private static String               			lastInstalledPackage        = "";
    private static DownloadFinishDialog       			pendingInstall              = null;

    private TextView                    			refreshText;
    private View                        			myDownloadItem;
    private Button      							collectionsButton;
    private ImageView   							titleBackground;
    private TextView    							titleText;

    GridView            							gameGrid;
    private ListAdapter   						gameAdapter;
    /**
     * Created in onCreate. It is registered for incoming SMS only after onActivityResult sees a
     * sent SMS.
     */
    private SmsReceiver 							smsReceiver;
    private Context     							appContext;
    /**
     * Keeps the exit-confirmation dialog that is returned when the close menu item is picked.
     */
    AlertDialogHandle           							menuDialog;
    private DownloadDatabaseHandler installer;
    
    DrawerLayout                        drawerLayout;
    LinearLayout                        leftMenu;
    ImageView                           menuIcon;

    private TextView                    featuredText;
    private TextView                    settingText;
    private TextView                    shopText;

    private Button                      categoriesButton;
    private Button                      topSellingButton;
    private Button                      topFreeButton;
    private Button                      topPaidButton;
    private Button                      allGamesButton;
    private Button                      recommendedButton;
    private TextView                    settingsText;
    private TextView                    tutorialText;
    private TextView                    exitText;
    private TextView                    myDownloadText;
    private Button                      unlimitedButton;
    private TextView                    subscriptionText;
    
    private int                 		initialTabIndex = 0;
    boolean                     		isSmsPending    = false;
    /**
     * Set to true when the refresh menu item is handled, whether or not the refresh goes ahead.
     */
    boolean                     		refreshRequested = false;

    /**
     * One listener is shared by all drawer entries that take touch input. Each helper receives
     * this instance so it can call back into it.
     */
    View.OnTouchListener             		touchListener               = new AllGamesTouchListener(this);
    TabHost.OnTabChangeListener         		tabChangeListener           = new AllGamesTabChangeListener(this);
    View.OnTouchListener             		categoryTouchListener       = new AllGamesBottomBarTouchListener(this);
    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so it only
     * receives download output while this instance exists.
     */
    private BroadcastReceiver 	downloadReceiver = new DownloadStatusReceiver(this);

    /**
     * Uses findViewById throughout, so it must run after setContentView. onCreate keeps that
     * order.
     */
    private void initViews() {
        this.drawerLayout = (DrawerLayout) findViewById(R.id.gdc_drawer_layout_main);
        this.leftMenu =  (LinearLayout) findViewById(R.id.gdc_layout_left_menu_slider);
        // Gives the drawer a fixed width of GDCUtil.screenMinSize. LayoutParams widths are in
        // pixels.
        ViewGroup.LayoutParams params = this.leftMenu.getLayoutParams();
        params.width = GDCUtil.screenMinSize;
        this.leftMenu.setLayoutParams(params);
        
        this.shopText =  (TextView)findViewById(R.id.gdc_tv_top_shop);
        
        this.shopText.setOnClickListener(new BackToShopListener(this));
        
        
        this.menuIcon = (ImageView)findViewById(R.id.gdc_icon_menu);
        this.menuIcon.setVisibility(View.VISIBLE);
        this.menuIcon.setOnClickListener(new FavoriteToggleListener(this));
        
        this.drawerLayout.setDrawerListener(new CategoryDrawerListener(this));

        this.featuredText = (TextView) findViewById(R.id.gdc_tv_slide_menu_featured_games);
        this.settingText = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting);
        
        this.recommendedButton = (Button) findViewById(R.id.gdc_item_slide_menu_recommended_games);
        this.topSellingButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_selection);
        this.topFreeButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_free);
        this.topPaidButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_paid);
        this.categoriesButton = (Button) findViewById(R.id.gdc_item_slide_menu_categories);
        this.allGamesButton = (Button) findViewById(R.id.gdc_item_slide_menu_categorie_all_game);

        this.settingsText = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_setting);
        this.tutorialText = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_tutorial);

        this.exitText = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_exit);
        this.myDownloadItem = findViewById(R.id.menu_item_mydownload);

        this.collectionsButton = (Button) findViewById(R.id.gdc_item_slide_menu_collections);
        this.refreshText = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_refresh);
        this.myDownloadText = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_my_download);
        this.subscriptionText = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_my_subscription);
        this.unlimitedButton = (Button)findViewById(R.id.gdc_item_slide_menu_unlimited_games);
        
        this.unlimitedButton.setOnTouchListener(this.touchListener);
        this.recommendedButton.setOnTouchListener(this.touchListener);
        
        // An entry is shown only when GDCUtil has a list for its index. If there is no list, the
        // entry is hidden entirely rather than left without a listener.
        if (GDCUtil.getCategoryList(1) != null) {
            this.topSellingButton.setOnTouchListener(this.touchListener);
        } else {
            this.topSellingButton.setVisibility(View.GONE);
        }
        
        if (GDCUtil.getCategoryList(0) != null) {
            this.topFreeButton.setOnTouchListener(this.touchListener);
        } else {
            this.topFreeButton.setVisibility(View.GONE);
        }
        
        ArrayList categories = GDCUtil.getCategoryList(2);
        // The paid entry has a stricter test than the two above: its list must be non-null and
        // non-empty. It is also shown when a banner exists for the "Paid tab" position, even if no
        // list exists.
        if ((categories != null && categories.size() > 0) || (GameDataManager.getBannerByPosition("Paid tab") != null)) {
            this.topPaidButton.setOnTouchListener(this.touchListener);
        } else {
            this.topPaidButton.setVisibility(View.GONE);
        }
        
        this.collectionsButton.setOnTouchListener(this.touchListener);
        this.categoriesButton.setOnTouchListener(this.touchListener);
        this.allGamesButton.setOnTouchListener(this.touchListener);

        // The recommended entry is always hidden, even though a touch listener was attached to it
        // above.
        this.recommendedButton.setVisibility(View.GONE);
        
    }
    
    /**
     * Dispatches a drawer or menu view id to the screen or action it stands for. Unknown ids do
     * nothing. Most branches start activities through the static currentActivity, so that field
     * must already refer to a live instance.
     */
    void handleMenuItem(int viewId){
        // All three are the same formatted zero. Every interaction event sent from this switch has
        // the form "0", three zeros, then the entry's own code.
        String param1 = GDCUtil.formatIntParam(0);
        String param2 = GDCUtil.formatIntParam(0);
        String param3 = GDCUtil.formatIntParam(0);

        switch (viewId) {
            case R.id.gdc_item_slide_menu_top_selection: {
                GDCUtil.sendInteractionEvent(new String[] { "0", param1, param2, param3,
                        GDCUtil.formatIntParam(228899) });

                // The shop state is set before the start so it is already in place when the shop
                // screen comes forward. REORDER_TO_FRONT brings an existing shop instance in the
                // task to the front instead of stacking a new one.
                GDCShopActivity.currentPage = GDCUtil.STATE_RATIONALE;

                Intent shopIntent = new Intent(GDCCategoryAllGamesActivity.currentActivity,
                        GDCShopActivity.class);
                shopIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                GDCCategoryAllGamesActivity.currentActivity.startActivity(shopIntent);

                break;
            }
            case R.id.gdc_item_slide_menu_top_free: {
                GDCUtil.sendInteractionEvent(new String[] { "0", param1, param2, param3,
                        GDCUtil.formatIntParam(228900) });

                GDCShopActivity.currentPage = GDCUtil.STATE_NORMAL;

                Intent shopIntent = new Intent(GDCCategoryAllGamesActivity.currentActivity,
                        GDCShopActivity.class);
                shopIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                GDCCategoryAllGamesActivity.currentActivity.startActivity(shopIntent);

                break;
            }
            case R.id.gdc_item_slide_menu_top_paid: {
                GDCUtil.sendInteractionEvent(new String[] { "0", param1, param2, param3,
                        GDCUtil.formatIntParam(228901) });

                GDCShopActivity.currentPage = GDCUtil.STATE_SETTINGS;

                Intent shopIntent = new Intent(GDCCategoryAllGamesActivity.currentActivity,
                        GDCShopActivity.class);
                shopIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                GDCCategoryAllGamesActivity.currentActivity.startActivity(shopIntent);

                break;
            }
            // Opens the category grid, which is also reordered to the front if it already exists.
            case R.id.gdc_item_slide_menu_categories:
                Intent i = new Intent(GDCCategoryAllGamesActivity.currentActivity,GDCGridCatalogiesActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
                GDCCategoryAllGamesActivity.currentActivity.startActivity(i);
                break;
            // Opens collections as a new task and passes the "collections" category type as an
            // extra.
            case R.id.gdc_item_slide_menu_collections:
                Intent intent = new Intent(GDCCategoryAllGamesActivity.currentActivity,
                        GDCCollectionsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("categoryType", "collections");
                GDCCategoryAllGamesActivity.currentActivity.startActivity(intent);
                break;
            case R.id.gdc_item_slide_menu_categorie_all_game:
                // The new instance's loadGameList reads the widget id, so the value set here
                // decides which games it shows. The tab index extra is required because onCreate
                // reads extras unconditionally.
                GameDataManager.setWidgetId(GameDataManager.getCategoryCount());
                intent = new Intent(GDCCategoryAllGamesActivity.currentActivity,
                        GDCCategoryAllGamesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("INTENT_EXTRA_TAB_INDEX", 0);
                GDCCategoryAllGamesActivity.currentActivity.startActivity(intent);
                break;
            case R.id.menu_item_setting:
                GDCUtil.sendInteractionEvent(new String[] { "0", param1, param2, param3,
                        GDCUtil.formatIntParam(226754) });

                i = new Intent(GDCCategoryAllGamesActivity.currentActivity,
                        GDCSettingsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GDCCategoryAllGamesActivity.currentActivity.startActivity(i);

                break;
            case R.id.menu_item_tutorial: {
                i = new Intent(getApplicationContext(), GDCTutorial.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                GDCCategoryAllGamesActivity.currentActivity.startActivity(i);

            }
                break;
            // Refresh is refused while the installer service is running with downloads. Otherwise,
            // when online, the app exits and GDCMainShop starts again with isRestart set. When
            // offline, a network error dialog shows the offline string instead.
            case R.id.menu_item_refresh:
                refreshRequested = true;
                
                GDCUtil.sendInteractionEvent(new String[] { "0", param1, param2, param3,
                        GDCUtil.formatIntParam(226753) });

                if ((ApkInstallerService.running) && (ApkInstallerService.hasDownloads())) {
                    GDCUtil.showCannotRefreshDialog(this);
                } else {
                    if (GDCUtil.isNetworkConnected()) {
                        GDCUtil.exitApp();

                        i = new Intent(this, GDCMainShop.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("isRestart", true);
                        startActivity(i);
                    } else {
                        i = new Intent(this, GDCNetworkErrorDialog.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("INTENT_EXTRA_NETWORK_ERROR_DIALOG",
                                R.string.gdc_string_offline_notify);
                        startActivity(i);
                    }
                }
                break;
            case R.id.menu_item_close:
                GDCCategoryAllGamesActivity.this.menuDialog = GDCUtil
                        .showExitConfirmDialog(GDCCategoryAllGamesActivity.currentActivity);
                break;
            // Starts the downloads screen from this instance, unlike most branches, which start
            // from currentActivity.
            case R.id.menu_item_mydownload:
                Intent download = new Intent(currentActivity,
                        GDCMyDownloadActivity.class);
                download.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(download);
              break;
            default:
                break;
        }
    }

    /**
     * Each label is replaced only when a non-empty localized string exists; otherwise the text
     * from the layout stays. Most labels pass through Html.fromHtml, but settings, subscription,
     * tutorial, refresh and exit are set as plain text, so any markup in those strings shows as
     * written.
     */
    private void applyLocalizedText(){
        String tmp = GameDataManager.getLocalizedString("gdc_string_featured_games");
        if (!tmp.equals("")) {
            featuredText.setText(Html.fromHtml(tmp));
        }
        String tmp2 = GameDataManager.getLocalizedString("gdc_string_more");
        if (!tmp2.equals("")) {
            settingText.setText(Html.fromHtml(tmp2));
        }
        String tmp3 = GameDataManager.getLocalizedString("gdc_string_mydownload_title");
        if (!tmp3.equals("")) {
            myDownloadText.setText(Html.fromHtml(tmp3));
        }
        String tmp4 = GameDataManager.getLocalizedString("gdc_string_unlimited_games");
        if (!tmp4.equals("")) {
            unlimitedButton.setText(Html.fromHtml(tmp4));
        }


        // The top-selling entry takes the games-of-week string.
        String tmp5 = GameDataManager.getLocalizedString("gdc_string_games_of_week");
        if (!tmp5.equals("")) {
            this.topSellingButton.setText(Html.fromHtml(tmp5));
        }
        String tmp6 = GameDataManager.getLocalizedString("gdc_string_free_games");
        if (!tmp6.equals("")) {
            this.topFreeButton.setText(Html.fromHtml(tmp6));
        }
        String tmp7 = GameDataManager.getLocalizedString("gdc_string_paid_games");
        if (!tmp7.equals("")) {
            this.topPaidButton.setText(Html.fromHtml(tmp7));
        }
        String tmp8 = GameDataManager.getLocalizedString("gdc_string_categories");
        if (!tmp8.equals("")) {
            this.categoriesButton.setText(Html.fromHtml(tmp8));
        }
        
        String tmp9 = GameDataManager.getLocalizedString("gdc_string_collections");
        if (!tmp9.equals("")) {
            this.collectionsButton.setText(Html.fromHtml(tmp9));
        }
        
        String tmp10 = GameDataManager.getLocalizedString("gdc_string_shop_categories_all_game");
        if (!tmp10.equals("")) {
            this.allGamesButton.setText(Html.fromHtml(tmp10));
        }

        String tmp11 = GameDataManager.getLocalizedString("gdc_string_settings");
        if (!tmp11.equals("")) {
            ((TextView) findViewById(R.id.gdc_tv_slide_menu_setting_setting)).setText(tmp11);
        }
        
        String tmp12 = GameDataManager.getLocalizedString("gdc_string_my_subscription");
        if (!tmp12.equals("")) {
            this.subscriptionText.setText(tmp12);
        }
        
        String tmp13 = GameDataManager.getLocalizedString("gdc_string_tutorial_1");
        if (!tmp13.equals("")) {
            this.tutorialText.setText(tmp13);
        }
        
        String tmp14 = GameDataManager.getLocalizedString("gdc_string_button_refresh");
        if (!tmp14.equals("")) {
            this.refreshText.setText(tmp14);
        }
        
        String tmp15 = GameDataManager.getLocalizedString("gdc_string_button_exit");
        if (!tmp15.equals("")) {
            ((TextView) findViewById(R.id.gdc_tv_slide_menu_setting_exit)).setText(tmp15);
        }
        
        
    }
    
    /**
     * Does nothing while gameGrid is still null. The invalidate makes the grid redraw with the new
     * column count.
     */
    private void setGridColumns(int columns) {
        if (gameGrid != null) {
            gameGrid.setNumColumns(columns);
            gameGrid.invalidate();
        }
    }

    /* load the games of the current category and sort them */
    private void loadGameList() {
        // The second argument is always 0 here. The list that comes back is then sorted by name in
        // place.
        gameList = GameDataManager.getCategoryGames(GameDataManager.getWidgetId(), 0);
        GDCUtil.sortGamesByName(gameList);
    }

    /* icon download tasks for every game */
    final void startImageDownloads() {
        // Starts one AllGamesIconLoadTask per game and passes the game's position in gameList. For
        // example, 30 games give up to 30 tasks. Connectivity is checked again for every game, so
        // if the connection drops partway through, the remaining games get no task. An exception
        // while creating or starting a task is logged, and the loop moves on to the next game.
        if (gameList != null) {
            int j = gameList.size();
            for (int i = 0; i < j; i++) {
                GameEntry currentGame = gameList.get(i);
                if (GDCUtil.isNetworkConnected()) {
                    try {
                        new AllGamesIconLoadTask(this, appContext, currentGame, i)
                                .execute(currentGame);
                    } catch (Exception ex) {
                        GDCUtil.logDebug("****************** GDCCategoryAllGamesActivity: ImgDownload: Exception: "
                                + ex);
                    }
                }
            }
        }
    }

    /**
     * Works on GameDataManager's current game rather than on a parameter. It marks that game
     * enabled, premium and not sponsored, and stores the given URL as its image path. It then adds
     * the game to the download database and asks GameDataManager to refresh. A null current game
     * throws here, and both callers catch that.
     */
    public void markGamePurchased(String newUrl) {
        GameEntry game = GameDataManager.getCurrentGame();
        DownloadDatabaseHandler gameDatabase = new DownloadDatabaseHandler(this);
        game.setEnabled(true);
        game.setPremium(true);
        game.setSponsored(false);
        game.setImagePath(newUrl);
        gameDatabase.addGame(game); //mark purchased
        GameDataManager.refreshIfNeeded(true);
    }

    public void menuItemHandle_Click(View paramVar) {
        // handle the clicked item after a short delay and close the menu
        final int viewId = paramVar.getId(); 
        // The id is read before the delay, and the click is handled 250 ms later by
        // AllGamesDelayedRunnable. Meanwhile the drawer starts closing at once.
        new Handler().postDelayed(new AllGamesDelayedRunnable(this, viewId), 250);
        this.drawerLayout.closeDrawer(this.leftMenu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GDCUtil.logDebug("GDCCategoryAllGamesActivity: ***** onActivityResult()  requestCode "
                + requestCode + " resultCode " + resultCode);
        switch (requestCode) {
            // Labeled SEND_SMS_ID in the log. The sending flag is cleared whatever the outcome.
            // Only a result code of 1 counts as sent; Activity.RESULT_OK is -1, so it does not
            // count.
            case 111:
                GDCUtil.logDebug("GDCCategoryAllGamesActivity: onActivityResult: SEND_SMS_ID: ");
                SMSSender.isSending = false;

                Boolean smsWasSent = (resultCode == 1);
                GDCUtil.logDebug("GDCCategoryAllGamesActivity : smsWasSent: " + smsWasSent);
                if (smsWasSent) {
                    waitDialog = new SmsSendingDialog(this, 4);
                    if (!waitDialog.isShowing()) {
                        waitDialog.show();
                    }
                    
                    // The stored SMS URL is cleared before the receiver is registered, so only a
                    // message that arrives afterwards can fill it.
                    SmsSendingDialog.pendingUrl = "";
                    SmsReceiver.unregister(this, smsReceiver);
                    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                    this.registerReceiver(this.smsReceiver, filter);
                } else {
                    infoDialog = new NotifyDialog(this, 2, 0);
                    if (!infoDialog.isShowing()) {
                        infoDialog.show();
                    }
                }

                break;
            // Labeled HTTP_BILLING. A result of 1 means bought and 2 shows an error dialog. Any
            // other code does nothing apart from the redraws done elsewhere.
            case 222:
                GDCUtil.logDebug("GDCShopActivity: onActivityResult: HTTP_BILLING: ");
                GDCUtil.logDebug("GDCShopActivity : resultCode: " + resultCode);
                if (resultCode == 1) // The game was bought
                {
                    try {
                        long fileSize = GameDataManager.getCurrentGame().getFileSizeMb();
                        // Requires free external storage of at least the file size plus one byte.
                        // For a 50,000,000-byte game, checkExternalStorage gets 50,000,001.
                        // Without that space, a toast is shown and the purchase is not recorded.
                        if (!GDCUtil.checkExternalStorage(fileSize + 1)) {
                            WidgetBase.showNetworkError(R.string.gdc_string_external_storage_error);
                        } else {
                            // In this branch the download URL comes from HTTPBilling. The game
                            // detail screen opens only when the trimmed URL is non-empty, but the
                            // purchase is recorded either way.
                            String newUrl = HTTPBilling.downloadUrl.trim();
                            markGamePurchased(newUrl);
                            if ((newUrl != null) && (newUrl.length() > 0)) {
                                GDCUtil.showGameDetail(this, GameDataManager.getCurrentGame(), false);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (resultCode == 2) {
                    infoDialog = new NotifyDialog(this, 2, 0);
                    if (!infoDialog.isShowing()) {
                        infoDialog.show();
                    }
                }
                break;

            // Labeled CREDIT_CARD_BILLING. It follows the same steps as the HTTP billing case,
            // except that the URL comes from PayTypeWO.resultData.
            case 333:
                GDCUtil.logDebug("GDCCategoryAllGamesActivity: onActivityResult: CREDIT_CARD_BILLING: ");
                GDCUtil.logDebug("GDCCategoryAllGamesActivity : resultCode: " + resultCode);
                if (resultCode == 1) // The game was bought
                {
                    try {
                        long fileSize = GameDataManager.getCurrentGame().getFileSizeMb();
                        if (!GDCUtil.checkExternalStorage(fileSize + 1)) {
                            WidgetBase.showNetworkError(R.string.gdc_string_external_storage_error);
                        } else {
                            String newUrl = PayTypeWO.resultData.trim();
                            markGamePurchased(newUrl);
                            if ((newUrl != null) && (newUrl.length() > 0)) {
                                GDCUtil.showGameDetail(this, GameDataManager.getCurrentGame(), false);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (resultCode == 2) {
                    infoDialog = new NotifyDialog(this, 2, 0);
                    if (!infoDialog.isShowing()) {
                        infoDialog.show();
                    }
                }
                break;
            // Labeled REQUEST_INSTALL. Only RESULT_OK is acted on, and a game already marked
            // updated is skipped, so a repeated result does not write the database twice. The game
            // is saved through installer, its save path becomes lastInstalledPackage, and
            // GameDataManager activates it with that path.
            case 444:
                GDCUtil.logDebug("GDCCategoryAllGamesActivity: onActivityResult: REQUEST_INSTALL: ");
                if (resultCode == Activity.RESULT_OK) {
                    GameEntry currentGame = GameDataManager.getCurrentGame();
                    if (currentGame != null && !(currentGame.isUpdated())) {
                        GDCUtil.logDebug("REQUEST_INSTALL: setGameInstalled: true");
                        GameDataManager.getCurrentGame().setUpdated(true);
                        installer = new DownloadDatabaseHandler(this);
                        installer.updateGame(GameDataManager.getCurrentGame());

                        lastInstalledPackage = GameDataManager.getCurrentGame().getSavePath();
                        GameDataManager.activateGame(GameDataManager.getCurrentGame(), lastInstalledPackage);
                    }
                }
                // The grid is redrawn whatever the install result, so the tiles show the current
                // game states.
                gameGrid.invalidateViews();
                break;
            // These two codes only trigger a redraw of the grid.
            case 555:
            case 666:           
                this.gameGrid.invalidateViews();
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * While a full-screen ad is in state 1, back cancels that ad and the screen stays open.
     * Otherwise the screen closes, the widget id is reset to -1, and sourceType returns to 1;
     * onCreate had set it to 2.
     */
    @Override
    public void onBackPressed() {
        if (GladsAdManager.getFullScreenAdState() == 1) {
            GladsAdManager.setParentActivityWithoutOrientation(this);
            GladsAdManager.cancelGladsInterstitial2();
        } else {
            super.onBackPressed();
            GameDataManager.setWidgetId(-1);
            GDCDetailBilling.sourceType = 1;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GDCUtil.logDebug("*****      GDCCategoryAllGamesActivity  onConfigurationChanged        *****");
        // In landscape, the longer side of the screen decides the column count. A 1280x720 screen
        // gives 1280, which is 800 or more, so 2 columns. A 480x640 screen gives 640, so 1 column.
        // Portrait always gets 1 column, and any other orientation keeps the current count.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int maxSize = ((GDCUtil.screenWidth >= GDCUtil.screenHeight) ? GDCUtil.screenWidth
                    : GDCUtil.screenHeight);
            if (maxSize < 800) {
                setGridColumns(1);
            } else {
                setGridColumns(2);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setGridColumns(1);
        }
        
        // The ad banner is shown again in its container after every configuration change.
        ViewGroup adBannerContainer = (ViewGroup)findViewById(R.id.glads_banner_menu);
        GladsAdManager.showBannerDelayed(adBannerContainer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GDCUtil.onActivityCreate();
        // From here on, uncaught exceptions on any thread without their own handler go to
        // CrashHandler, labeled with this class name.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, this.getClass().getName()));
        this.smsReceiver = new SmsReceiver(this);
        // Registered before any view is built and removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.downloadReceiver, new IntentFilter("com.solsatra.android.gdc.action.download.output"));
        isActive = true;
        currentActivity = this;
        // Marks this screen as the caller for GDCDetailBilling. onBackPressed resets the value to
        // 1.
        GDCDetailBilling.sourceType = 2;
        GDCUtil.logError("GDCWidget", "\n\n--------oncreate----------\n\n");
        setContentView(R.layout.gdc_layout_catetory_allgames);
        this.appContext = this.getApplicationContext();

        // init view and event handler
        this.initViews(); // Initialize the design elements
        // getIntExtra falls back to 0 when the extra or the extras bundle is missing.
        initialTabIndex = getIntent().getIntExtra("INTENT_EXTRA_TAB_INDEX", 0);
        
        // The list must be loaded before startImageDownloads further down, because that method
        // walks gameList.
        loadGameList(); // Load current game data
        gameGrid = (GridView) findViewById(R.id.gdc_gridview_category_allgames_gamelist);
        gameGrid.setAdapter(gameAdapter);
        
        // The title background changes only when a cached bitmap is found; otherwise the layout's
        // image stays.
        Bitmap bitmapFile = GDCUtil.loadCachedBitmap("GL_LOGO_SHOP");
        if (bitmapFile != null) {
            this.titleBackground = (ImageView) findViewById(R.id.gdc_imgview_shop_title_background);
            this.titleBackground.setImageBitmap(bitmapFile);
        }
        
        this.titleText = (TextView) findViewById(R.id.gdc_tv_category_allgames_title);
        
        String tmp = GameDataManager.getLocalizedString("gdc_string_shop_categories_all_game");
        if (!tmp.equals("")) {
            this.titleText.setText(Html.fromHtml(tmp));
        }
        
        startImageDownloads(); // Start one task per game
        applyLocalizedText();

        /* set number of columns for the grid */
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int maxSize = ((GDCUtil.screenWidth >= GDCUtil.screenHeight) ? GDCUtil.screenWidth
                    : GDCUtil.screenHeight);

            if (maxSize < 800) {
                setGridColumns(1);
            } else {
                setGridColumns(2);
            }

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setGridColumns(1);
        }

        // Records that this screen was opened, using the same event shape as the drawer entries.
        GDCUtil.sendInteractionEvent(new String[] { "0", GDCUtil.formatIntParam(0),
                GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0),
                GDCUtil.formatIntParam(228903) });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared active flag and removes the download receiver that onCreate added.
        isActive = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.downloadReceiver);
        SmsReceiver.unregister(this, smsReceiver);

    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the drawer if it is closed and closes it if it is open. The event is
        // consumed either way.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (this.drawerLayout.isDrawerOpen(this.leftMenu)) {
                this.drawerLayout.closeDrawer(this.leftMenu);
            } else {
                this.drawerLayout.openDrawer(this.leftMenu);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Hands the shared sessionState to GDCUtil. onResume passes the same flag, so the two
        // calls work as a pair.
        GDCUtil.onActivityPause(this, sessionState);
    }

    @Override
    public void onRequestPermissionsResult(
			int requestCode, 
			String[] permissions,
			int[] grantResults)
    {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results are forwarded to GDCUtil after the platform handling.
		GDCUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    
    @Override
    public void onRestart() {
        GDCUtil.logDebug("****************** GDCCategoryAllGamesActivity: onRestart ******************");
        super.onRestart();
    }

    @Override
    public void onResume() {
        GDCUtil.logError("GDCCategoryAllGamesActivity","onResume: ");
        super.onResume();
        // Redraws the grid on every resume so the tiles reflect any change made while another
        // screen was in front.
        if(gameGrid != null) {
            gameGrid.invalidateViews();
        }
        GDCUtil.onActivityResume(this, sessionState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // When another app is on top at stop time, GDCUtil.isPaused is cleared before the platform
        // stop runs.
        boolean isOnTop = GDCUtil.isAppInBackground(this);
        GDCUtil.logError("GDCCategoryAllGamesActivity","onStop: " + isOnTop);
        if(isOnTop) {
            GDCUtil.isPaused = false;
        }
        super.onStop();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Redraws the grid whenever the window gets focus back, for example after a dialog shown
        // over it closes. gameGrid must already be set, which onCreate ensures.
        if (hasFocus) {
            gameGrid.invalidateViews();
        }
        
        super.onWindowFocusChanged(hasFocus);
    }
}
