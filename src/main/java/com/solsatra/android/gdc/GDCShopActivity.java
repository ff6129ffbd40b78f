/*
 * Runs the main storefront screen. It builds a vertical stack of horizontally scrolling sections
 * (a rotating banner, try-and-buy, top, free, paid and optional zone tiles) from lists served by
 * GameDataManager and GDCUtil, and routes taps on games, headers and the side drawer to launch,
 * install, download-progress or purchase flows. Much of the state is static and shared with other
 * screens: currentActivity, the game lists, and one-shot launch flags that other components set
 * and this class clears in onCreate, onResume and onWindowFocusChanged. Sections are built once in
 * onCreate; later visits only rebind them through refreshSections, gated by needsRefresh.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CustomHorizontalRecyclerView;
import android.support.v7.widget.CustomTnBHorizontalRecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BannerFrameLayout;
import android.widget.Button;
import android.widget.CustomSquareLinearLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ZonesHorizontalScollView;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.android.gdc.adapter.GameListAdapter;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.model.GameList;
import com.solsatra.android.gdc.model.TextFields;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.DownloadDatabaseHandler;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.tabtrip.OnTabClickListener;
import com.solsatra.android.wrapper.DataSharingHelper;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.glads.GLAds;
import com.solsatra.glads.GLAdsV2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Runnable so that run() can serve as the online-notification popup poller; onCreate
 * starts it on a new Thread when GDCUtil.isFeatureDisabled() is true.
 */
public class GDCShopActivity extends FragmentActivity implements
        GameCategories, Runnable {

    /**
     * Static so the static hideSearch() can reach it. It is assigned in initViews and stays null
     * until then, which is why hideSearch checks it before use.
     */
    static GDCGameAutoCompleteView searchAutoComplete;

    static ImageView searchIcon;

    /**
     * Set to this in onCreate and used as the context for almost every startActivity call here, so
     * navigation always starts from the most recently created shop instance.
     */
    public static Activity currentActivity;

    public static Activity lastActivity;

    public static boolean isInitialized = false;

    /**
     * Starts at -1; onResume passes it to viewPager.setCurrentItem every time the screen returns.
     */
    public static int currentPage = -1;

    /**
     * Only read by the empty-data check in onStart; nothing shown here assigns it.
     */
    public static ArrayList recommendedGames = null;

    /**
     * Filled by onCreate and loadGameLists from GDCUtil.getCategoryList(1). buildBannerList can
     * also append free games to this list, because addBannerSection passes it as topList.
     */
    public static ArrayList topGames = null;

    /**
     * Loaded from GDCUtil.getCategoryList(0) in onCreate and again in loadGameLists on each
     * refresh.
     */
    public static ArrayList freeGames = null;

    /**
     * Loaded from GDCUtil.getCategoryList(2). When it is empty and no "Paid tab" banner exists,
     * both the paid tab and the paid drawer item are left out.
     */
    public static ArrayList paidGames = null;

    /**
     * The full catalogue (category index getCategoryCount(), offset 0). It feeds the search box,
     * and buildBannerList uses it to resolve saved banner ids when offline.
     */
    public static ArrayList allGames = null;

    public static GridView gridViews[] = {
            null, null, null
    };

    static boolean isSettingsOpen = false;

    /**
     * Reset to false in onCreate. When true, onRestart sends the whole task to the back instead of
     * showing the shop.
     */
    static boolean moveToBackOnRestart = false;

    public static boolean openedFromWidget = false;

    /**
     * One-shot flag. onWindowFocusChanged opens the product detail page when it is set, then
     * clears it together with openProductPageFromPush.
     */
    public static boolean openProductPageFromWidget = false;

    /**
     * One-shot flag consumed in two places. onResume opens the detail page and clears it;
     * onWindowFocusChanged does the same if it is still set.
     */
    public static boolean openProductPageFromPush = false;

    /**
     * Set only when the launching intent carries the "local_pn_gdc" extra. onWindowFocusChanged
     * clears it after opening billing or detail for the pushed game, so it affects a single focus
     * event.
     */
    public static boolean fromLocalPush = false;

    /**
     * Set together with fromLocalPush but never cleared here, so it records that a local push
     * launch happened at some point.
     */
    public static boolean localPushLaunch = false;

    /**
     * Set from the "GDC_CONS_PN_APP_CONTEXT_IS_NULL" extra. Combined with fromLocalPush, it makes
     * onCreate reload device info and feeds, and makes onWindowFocusChanged rebuild the current
     * game from the intent's product id.
     */
    public static boolean pushContextNull = false;

    /**
     * One-shot flag. On focus, if no download task exists for the current game, the detail page
     * opens instead of billing; the flag is cleared afterwards.
     */
    public static boolean downloadFromWidget = false;

    /**
     * When set, the next window-focus gain launches the package installer for apkFilePath (request
     * code 444) and clears the flag.
     */
    public static boolean installPending = false;

    /**
     * Set true at the end of onCreate and false in onDestroy. The popup loop in run() exits once
     * it turns false, and onCreate's language-change check reads the value left by an earlier
     * instance.
     */
    public static volatile boolean isAlive = false;

    public static boolean isStopped = false;

    /**
     * Guards the background logo download so that only one ShopLogoRunnable thread starts, even
     * when several instances are created before the bitmap is cached.
     */
    public static boolean logoLoading = false;

    public static boolean openedFromNotification = false;

    /**
     * When true, the widget launch tracking in onCreate is skipped; onCreate always resets it to
     * false afterwards.
     */
    public static boolean skipTrackLaunch = false;

    /**
     * Suppresses the welcome-screen ad section for one onCreate, after which it is cleared.
     */
    public static boolean openShowDownload = false;

    public static boolean showSubscription = false;

    /**
     * Consumed at the end of onCreate: the tutorial activity is started and the flag is reset.
     */
    public static boolean tutorialRequested = false;

    public static boolean trackingRequested = false;

    /**
     * Filled only on the benchmark path in onCreate, so it stays 0 when the benchmark was already
     * sent or the network was down.
     */
    public static int screenWidthPixels = 0;

    public static int screenHeightPixels = 0;

    public static GameEntry selectedGame = null;

    private static ArrayList unusedList = null;

    public static boolean isRestarting = false;

    private static NotifyDialog errorDialog = null;

    public static SmsSendingDialog progressDialog = null;

    /**
     * Path of the APK to install. It is filled after a successful install result (444) and
     * otherwise taken from the current game's save path when installPending fires with an empty
     * value.
     */
    public static String apkFilePath = "";

    private static DownloadFinishDialog pendingInstall = null;

    /**
     * Passed to GDCUtil.onActivityPause and onActivityResume so that pause and resume bookkeeping
     * shares one object across instances.
     */
    public static MutableFlag activityState = new MutableFlag(false);

    /**
     * Collapses the search box: hides it, drops focus, clears the typed text and restores the
     * search button image. It is a no-op before initViews has run.
     */
    public static void hideSearch() {
        if (searchAutoComplete != null)
        {
            searchAutoComplete.setVisibility(View.GONE);
            searchAutoComplete.clearFocus();
            searchAutoComplete.setText(null);
            searchIcon.setImageResource(R.drawable.gdc_style_selector_button_search);
        }
    }

    /**
     * Created in onCreate and registered for incoming SMS only after an SMS billing request (code
     * 111) reports success.
     */
    private SmsReceiver smsReceiver;

    boolean started;

    private boolean restarted;

    /**
     * Holds the last exit confirmation dialog, shown either from the back key or from the close
     * menu item.
     */
    private AlertDialogHandle exitDialog;

    /**
     * One indicator per banner page that has a dot. addBannerDots creates them and marks index 0
     * as selected.
     */
    ImageView dotImages[];

    /**
     * Created in onCreate before setupShopContent, because every GameListAdapter receives it at
     * construction; building the sections first would hand them a null listener.
     */
    private View.OnTouchListener itemTouchListener;

    private View.OnTouchListener tagTouchListener;

    private ZonesHorizontalScollView zonesView;

    ViewPager bannerPager;

    /**
     * Fires ShopBannerTimerTask every 3 seconds after startBannerTimer.
     */
    private Timer bannerTimer;

    private TimerTask bannerTimerTask;

    /**
     * After addTryAndBuySection it holds only demo games that are installed. loadGameLists later
     * rebuilds it from GameDataManager.getDemoGames() with the same installed-only filter.
     */
    private ArrayList tryAndBuyGames;

    /**
     * The root drawer that hosts leftMenuLayout; the menu icon, the back key, the menu key and
     * menuItemHandle_Click all open or close it.
     */
    DrawerLayout drawerLayout;

    LinearLayout leftMenuLayout;

    ImageView menuIcon;

    private TextView featuredGamesText;

    private TextView settingText;

    private Button unlimitedGamesButton;

    private Button topSelectionButton;

    private Button topFreeButton;

    private Button topPaidButton;

    private Button categoriesButton;

    private Button allGamesButton;

    private TextView settingsLabel;

    private TextView mySubscriptionLabel;

    private TextView tutorialLabel;

    private TextView exitLabel;

    private TextView myDownloadLabel;

    private TextView refreshLabel;

    private Button recommendedButton;

    private View myDownloadItem;

    private Button collectionsButton;

    TabHost tabHost;

    ViewPager viewPager;

    private BannerFrameLayout bannerLayout;

    private ImageView titleBackground;

    /**
     * Recreated each time an install result is persisted, in onActivityResult (444) and in
     * onRestart.
     */
    private DownloadDatabaseHandler databaseHandler;

    /**
     * Created in onCreate only when its list is non-empty or a tab banner exists, so it may be
     * null. setColumnCountAll and onStart both account for that.
     */
    private GameListItemFragment freeGamesFragment = null;

    private GameListItemFragment topGamesFragment = null;

    private GameListItemFragment paidGamesFragment = null;

    private CategoryListFragment categoryFragment = null;

    /**
     * Read by onBackPressed: while it is true, back closes the drawer instead of asking to exit.
     */
    boolean isMenuOpen = false;

    protected int pageCount = 0;

    /**
     * One entry per game list section added. refreshSections does nothing while it is empty, so
     * refreshes before setupShopContent are ignored.
     */
    private List categoryAdapters = new ArrayList();

    /**
     * Counts sections built so far. Its parity picks the alternating backgrounds: try-and-buy gets
     * 0 (white), top gets 1, free gets 2 (white), paid gets 3, and zones get 4 (white header,
     * black list).
     */
    private int sectionCount = 0;

    boolean adapterReady = false;

    /**
     * Gate for refreshSections. Every caller sets it to true first, and refreshSections clears it
     * before rebinding, so each request rebinds at most once.
     */
    private boolean needsRefresh = false;

    boolean refreshOnResume = true;

    private ArrayList pendingGames = null;

    /**
     * Set when the refresh menu item is chosen.
     */
    boolean refreshRequested = false;

    private int[] tmpOffset = new int[2];

    private int[] tmpSize = new int[2];

    private int[] tmpLocation = new int[2];

    private int[] tmpBounds = new int[2];

    /**
     * Set in onCreate when the screen is landscape and its longer side is at least 800 px, the
     * same case that uses two columns.
     */
    private boolean largeLayoutApplied = false;

    /**
     * Start time for the popup delay measured in run(); it is set just before the thread starts.
     */
    private long lastPopupTime = 0;

    /**
     * The listener objects are created per instance and hold this activity, so each shop instance
     * gets its own set.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ShopPageChangeListener(this);

    OnTabClickListener tabClickListener = new ShopTabListener(this);

    TabHost.OnTabChangeListener tabChangeListener = new ShopTabChangeListener(this);

    View.OnTouchListener menuTouchListener = new ShopTouchUpListener(this);

    /**
     * Registered with LocalBroadcastManager for the download output action in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver downloadReceiver = new ShopMessageReceiver(this);

    /**
     * Handles a click on a section header or on a game item of the shop sections.
     *
     * @param view
     *            id of the clicked view
     * @param category
     *            category id or game product id
     *
     */
    void handleItemAction(final int view, String category) {
        // An empty id means the tapped view carries no game or category, so the tap is ignored.
        if (category.equalsIgnoreCase(""))
            return;

        // Header ids open the category list screen, with the matching categoryType extra, and
        // return before any game lookup is done.
        if (category.equalsIgnoreCase("CATEGORY_ID_RECOMMENDED")) {
            Intent intent = new Intent(GDCShopActivity.currentActivity,
                    GDCCategoryListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("categoryType","recommended");
            GDCShopActivity.currentActivity.startActivity(intent);
            return;
        } else if (category.equalsIgnoreCase("CATEGORY_ID_TOP_GAME")) {
            Intent intent = new Intent(GDCShopActivity.currentActivity,
                    GDCCategoryListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("categoryType","top_games");
            GDCShopActivity.currentActivity.startActivity(intent);
            return;
        } else if (category.equalsIgnoreCase("CATEGORY_ID_NEW_GAME")) {
            Intent intent = new Intent(GDCShopActivity.currentActivity,
                    GDCCategoryListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("categoryType","new_games");
            GDCShopActivity.currentActivity.startActivity(intent);
            return;
        } else if (category.equalsIgnoreCase("CATEGORY_ID_FREE_GAME")) {
            Intent intent = new Intent(GDCShopActivity.currentActivity,
                    GDCCategoryListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("categoryType","free_games");
            GDCShopActivity.currentActivity.startActivity(intent);
            return;
        } else if (category.equalsIgnoreCase("CATEGORY_ID_PAID_GAME")) {
            Intent intent = new Intent(GDCShopActivity.currentActivity,
                    GDCCategoryListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("categoryType","paid_games");
            GDCShopActivity.currentActivity.startActivity(intent);
            return;
        }

        // From here the id is treated as a game product id and compared with each entry's
        // getProductId() value.
        final String gameProductID = category;

        // The fallback is the first game in the catalogue list, so an unmatched id still yields a
        // game. For example, an id found in no list leaves gamesProfile as entry 0 of the
        // catalogue.
        ArrayList categoryGames = GameDataManager.getCategoryGames(GameDataManager
                .getCategoryCount(), 0);
        GameEntry gamesProfile = null;
        if (categoryGames != null && !categoryGames.isEmpty())
            gamesProfile = (GameEntry) categoryGames.get(0);
        // A null catalogue list throws inside the loop, and the catch leaves gamesProfile as
        // already set.
        try {
            for (int i = 0; i < categoryGames.size(); i++) {
                if (((GameEntry) categoryGames.get(i)).getProductId()
                        .equalsIgnoreCase(gameProductID)) {
                    gamesProfile = (GameEntry) categoryGames.get(i);
                    break;
                }
            }

        } catch (Exception ex) {
        }

        // A matching demo entry replaces any catalogue match, so try-and-buy data wins for games
        // present in both lists.
        ArrayList demo = GameDataManager.getDemoGames();
        for (int i = 0; i < demo.size(); i++) {
            if (((GameEntry) demo.get(i)).getProductId().equalsIgnoreCase(gameProductID)) {
                gamesProfile = (GameEntry) demo.get(i);
                break;
            }
        }
        // The stored entry decides below whether the game is already installed, downloaded but not
        // installed, or unknown to this device.
        final GameEntry gameStored = GameDataManager.findStoredGame(gamesProfile);
        final android.os.Handler handler = new android.os.Handler(
                currentActivity.getMainLooper());

        // The view id picks the action: play, open details, or the buy button flow.
        switch (view) {
            // Play buttons log an interaction event with code 226756 and start the game directly,
            // with no install check.
            case R.id.gdc_imgview_last_played_game:
            case R.id.gdc_btn_gameitem_play:
                GDCUtil.sendInteractionEvent(new String[] {
                        "0", GDCUtil.formatIntParam(0),
                        GDCUtil.formatStringParam(gamesProfile.getProductId()),
                        GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gamesProfile)),
                        GDCUtil.formatIntParam(226756)
                });
                GDCUtil.launchGame(currentActivity, gamesProfile);
                break;

            // Icon or name taps open the detail page. They are skipped while the billing screen is
            // visible or a local push launch is being handled, so a second screen is not stacked
            // on top.
            case R.id.gdc_imgbtn_gameitem_icon:
            case R.id.gdc_tv_gameitem_name:
                if(GDCDetailBilling.isVisible || GDCLocalPushNotification.launchFlag)
                    break;
                GladsAdManager.cancelGladsInterstitial2();
                GameDataManager.setCurrentGame(gamesProfile);
                Intent intent = new Intent(currentActivity,
                        GDCGameItemDetailAcitivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                currentActivity.startActivity(intent);
                break;

            // The buy button walks through this order: offline new install, running download,
            // installed, downloaded APK, stored but not downloaded, and finally an unknown game.
            case R.id.gdc_btn_gameitem_buy:
                // For a new install without network, only already installed games can be played;
                // anything else shows the network error toast.
                if (GDCUtil.isNewInstall && !GDCUtil.isNetworkConnected()) {
                    if (GDCUtil.isGameInstalled(gamesProfile.joinTags())) {
                        GladsAdManager.cancelGladsInterstitial2();
                        GDCUtil.sendInteractionEvent(new String[] {
                                "0", GDCUtil.formatIntParam(0),
                                GDCUtil.formatStringParam(gamesProfile.getProductId()),
                                GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gamesProfile)),
                                GDCUtil.formatIntParam(226756)
                        });
                        GDCUtil.launchGame(currentActivity, gamesProfile);
                    } else {
                        GDCUtil.sendInteractionEvent(new String[] {
                                "0", GDCUtil.formatIntParam(0),
                                GDCUtil.formatStringParam(gamesProfile.getProductId()),
                                GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gamesProfile)),
                                GDCUtil.formatIntParam(269967)
                        });
                        WidgetBase.showNetworkError(R.string.gdc_string_notify_network_error);
                    }
                    break;
                }

                // The same two guards as the icon tap keep the buy flow from running while billing
                // or a push launch is in front.
                if (!GDCDetailBilling.isVisible && !GDCLocalPushNotification.launchFlag) {
                    // A download for this game is still running: show its progress dialog.
                    if (ApkInstallerService.getTaskProgress(gamesProfile
                            .getProductId()) != 0) {
                        // The progress dialog is attached to whichever screen started the flow:
                        // the offline shop for new installs, or the category list for sourceType 2
                        // or 3.
                        Activity callerActivity = currentActivity;
                        if (GDCUtil.isNewInstall)
                            callerActivity = GDCShopOfflineActivity.activeActivity;
                        else if (GDCDetailBilling.sourceType == 2)
                            callerActivity = GDCCategoryListActivity.currentActivity;
                        else if (GDCDetailBilling.sourceType == 3)
                            callerActivity = GDCCategoryListActivity.currentActivity;

                        // The progress is scaled 0 to 100. needsRefresh ensures the next
                        // refreshSections call rebinds the lists after the dialog.
                        final DownloadingDialog downloadDialog = new DownloadingDialog(
                                callerActivity, gamesProfile, false);
                        downloadDialog.setMaxProgress(100);
                        downloadDialog.show();
                        needsRefresh = true;
                        break;
                    }

                    // A stored entry means this device has recorded the game before.
                    if (gameStored != null) {
                        // fileExists is true only when a save path is recorded and the file is
                        // still on storage; a deleted APK falls through to purchase.
                        boolean fileExists = gameStored.getSavePath() != null
                                && new File(gameStored.getSavePath()).exists();
                        // An installed game is launched rather than reinstalled, even if its APK
                        // is still on disk.
                        if (GDCUtil.isGameInstalled(gameStored.joinTags())) {
                            GDCUtil.sendInteractionEvent(new String[] {
                                    "0", GDCUtil.formatIntParam(0),
                                    GDCUtil.formatStringParam(gamesProfile.getProductId()),
                                    GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gamesProfile)),
                                    GDCUtil.formatIntParam(226756)
                            });
                            GDCUtil.launchGame(currentActivity, gamesProfile);
                            break;
                        }

                        // A downloaded but not installed APK is handed to the package installer
                        // instead of being downloaded again.
                        if (fileExists) {
                            GameDataManager.setCurrentGame(gamesProfile);
                            Intent apkIntent = new Intent();
                            // package installer
                            if (Build.VERSION.SDK_INT >= 14) {
                                // From API 14 the install-package action is used with extras that
                                // allow replacing an existing install and name this package as the
                                // installer; older versions use a plain VIEW.
                                apkIntent.setAction("android.intent.action.INSTALL_PACKAGE");
                                apkIntent.putExtra(
                                        "android.intent.extra.NOT_UNKNOWN_SOURCE",
                                        true);
                                apkIntent.putExtra(
                                        "android.intent.extra.ALLOW_REPLACE", true);
                                apkIntent
                                        .putExtra(
                                                "android.intent.extra.INSTALLER_PACKAGE_NAME",
                                                "com.solsatra.android.gdc");
                            } else
                                apkIntent.setAction("android.intent.action.VIEW");

                            // otherAppOnTop and WidgetService.busy record that an install is in
                            // progress, so onRestart can mark the game installed once the user
                            // returns.
                            GDCUtil.otherAppOnTop = true;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                File file = new File(gameStored.getSavePath());
                                Uri contentUri = FileProvider.getUriForFile(GDCUtil.getContext(),
                                        GDCUtil.getContext().getApplicationContext()
                                                .getPackageName() + ".provider", file);
                                apkIntent.setDataAndType(
                                        contentUri,
                                        "application/vnd.android.package-archive");
                                // setFlags replaces any earlier flags on this intent, leaving only
                                // the read permission grant.
                                apkIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                apkIntent.setDataAndType(
                                        Uri.parse("file://"
                                                + gameStored.getSavePath()),
                                        "application/vnd.android.package-archive");
                            }
                            // Request code 444 routes the installer result to the install case of
                            // onActivityResult, which marks the game updated and activates it.
                            currentActivity.startActivityForResult(apkIntent, 444);
                            WidgetService.currentGame = gamesProfile;
                            WidgetService.busy = true;
                            needsRefresh = true;
                            break;
                        }

                        // The event code records whether a free or paid stored game went to
                        // purchase. Paid games use 228897 when premium or short subscription
                        // applies, and 228896 otherwise.
                        if (gamesProfile.isFree()) {
                            GDCUtil.sendInteractionEvent(new String[] {
                                    "0", GDCUtil.formatIntParam(0),
                                    GDCUtil.formatStringParam(gamesProfile.getProductId()),
                                    GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gamesProfile)),
                                    GDCUtil.formatIntParam(269967)
                            });
                        } else {
                            GDCUtil.sendInteractionEvent(new String[] {
                                    "0", GDCUtil.formatIntParam(0),
                                    GDCUtil.formatStringParam(gamesProfile.getProductId()),
                                    GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gamesProfile)),
                                    gameStored.isPremium()
                                            || GameDataManager.isShortSubscriptionEnabled() ? GDCUtil
                                            .formatIntParam(228897)
                                            : GDCUtil
                                            .formatIntParam(228896)
                            });
                        }

                        // setCurrentGame is called before purchaseGame because the billing screen
                        // and onPurchaseRequested work on the current game.
                        GameDataManager.setCurrentGame(gamesProfile);
                        purchaseGame(gamesProfile);
                        break;
                    }

                    // For a game with no stored record, the logged code depends on whether it is
                    // free and already installed.
                    if (gamesProfile.isFree()) {
                        GDCUtil.sendInteractionEvent(new String[] {
                                "0", GDCUtil.formatIntParam(0),
                                GDCUtil.formatStringParam(gamesProfile.getProductId()),
                                GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gamesProfile)),
                                gamesProfile.hasMatchingTag()
                                        && GDCUtil.isGameInstalled(gamesProfile.joinTags()) ? GDCUtil
                                        .formatIntParam(226756): GDCUtil
                                        .formatIntParam(269967)
                        });
                    } else {
                        GDCUtil.sendInteractionEvent(new String[] {
                                "0", GDCUtil.formatIntParam(0),
                                GDCUtil.formatStringParam(gamesProfile.getProductId()),
                                GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gamesProfile)),
                                GameDataManager.isShortSubscriptionEnabled() ? GDCUtil
                                .formatIntParam(228897)
                                : GDCUtil
                                .formatIntParam(228896)
                        });
                    }

                    // With short subscription enabled and a non-empty getBuyUrl() value, that
                    // value is opened as a URL and nothing else happens.
                    if (GameDataManager.isShortSubscriptionEnabled() && !gamesProfile.getBuyUrl().equals("")) {
                        GDCUtil.openUrl(currentActivity, gamesProfile.getBuyUrl(), null);
                        return;
                    }

                    // Games with a matching tag that are installed are launched; all others go to
                    // the billing screen.
                    if (gamesProfile.hasMatchingTag()
                            && GDCUtil.isGameInstalled(gamesProfile.joinTags())) {
                        GDCUtil.launchGame(currentActivity, gamesProfile);
                    } else {
                        GameDataManager.setCurrentGame(gamesProfile);
                        purchaseGame(gamesProfile);
                    }
                }
                break;

            default :
                break;
        }// switch

    }

    /**
     * Opens the billing detail screen for the given game.
     * @param currentGame
     */
    private void purchaseGame(final GameEntry currentGame) {
        // A null game does nothing. Otherwise the billing screen is started by explicit component
        // name with request code 555.
        if (currentGame != null) {
            GameDataManager.setCurrentGame(currentGame);
            // isActive is reset to false before the launch.
            GDCDetailBilling.isActive = false;
            ComponentName cn = new ComponentName(
                    "com.solsatra.android.gdc",
                    "com.solsatra.android.gdc.GDCDetailBilling");
            Intent intent = new Intent();
            intent.setComponent(cn);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // onActivityResult has no case for 555, so this result only reaches the superclass.
            currentActivity.startActivityForResult(intent, 555);
        }
    }

    /**
     * The try-and-buy version of bindSection. The section view's tag is its recycler, and the
     * recycler's tag is its adapter; both are set in addTryAndBuySection.
     */
    private void bindTnbSection(View header, View view,
                             ArrayList games) {
        GameListAdapter listAdapter = (GameListAdapter) ((CustomTnBHorizontalRecyclerView) view
                .getTag()).getTag();
        listAdapter.setGames(games);
        // More than 10 games use two rows, otherwise one row: for example 12 games give 2 rows and
        // 7 games give 1. A null list keeps 2 rows.
        int rows = 2;
        if (games != null && games.size() <= 10)
            rows = 1;

        GridLayoutManager layoutManager;
        // For Arabic the layout manager runs reversed, so items start on the right.
        if(GDCUtil.getLanguage2().equalsIgnoreCase("ar"))
            layoutManager = new GridLayoutManager(this, rows,
                GridLayoutManager.HORIZONTAL, true);
        else
            layoutManager = new GridLayoutManager(this, rows,
                GridLayoutManager.HORIZONTAL, false);
        ((CustomTnBHorizontalRecyclerView) view.getTag()).setLayoutManager(layoutManager);
        ((CustomTnBHorizontalRecyclerView) view.getTag()).setRows(rows);

        // An empty adapter hides both header and list; otherwise both are shown again, which
        // brings back a section hidden at build time once games arrive.
        if (listAdapter.isEmpty() && header != null && view != null)
        {
            header.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        else
        {
            header.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
    }

    // Online: picks up to five random games and saves their ids; offline: restores the saved ids.
    private void buildBannerList(ArrayList banners, ArrayList topList, ArrayList freeList) {
        // Online, free games that are not already in topList are appended to topList itself. When
        // called from addBannerSection this list is the static topGames, so the free games stay
        // added after the call.
        if (GDCUtil.isNetworkConnected()) {
            if (topList != null && freeList != null) {
                for (int i = 0; i < freeList.size(); i++) {
                    if (!GameDataManager.containsGameId(((GameEntry) freeList.get(i)).getProductId(), topList))
                        topList.add(freeList.get(i));
                }
                // With at least five candidates, five distinct random ones are picked; with fewer,
                // all of them are taken in order. For example, 3 top plus 4 other free games give
                // 7 candidates and 5 banners.
                if (topList.size() >= 5) {
                    int[] picked = pickRandomIndices(5, topList.size());
                    for (int i = 0; i < picked.length; i++)
                        banners.add(topList.get(picked[i]));
                } else {
                    for (int i = 0; i < topList.size(); i++)
                        banners.add(topList.get(i));
                }
            } else if (topList == null && freeList != null) {
                if (freeList.size() >= 5) {
                    int[] picked = pickRandomIndices(5, freeList.size());
                    for (int i = 0; i < picked.length; i++)
                        banners.add(freeList.get(picked[i]));
                } else {
                    for (int i = 0; i < freeList.size(); i++)
                        banners.add(freeList.get(i));
                }
            } else if (topList != null && freeList == null) {
                if (topList.size() >= 5) {
                    int[] picked = pickRandomIndices(5, topList.size());
                    for (int i = 0; i < picked.length; i++)
                        banners.add(topList.get(picked[i]));
                } else {
                    for (int i = 0; i < topList.size(); i++)
                        banners.add(topList.get(i));
                }
            }

            // The chosen ids are joined with ";" and saved, so an offline launch can restore the
            // same banners.
            String bannerIds = "";
            for (int i = 0; i < banners.size(); i++) {
                bannerIds = bannerIds + ((GameEntry) banners.get(i)).getProductId();
                if (i != banners.size() - 1)
                    bannerIds = bannerIds + ";";
            }
            GDCUtil.saveDataToPreferences("BANNER_GAME_PRODUCT_ID_LIST", bannerIds, this);
        } else {
            // Offline, the saved ids are split on ";" and each one is looked up in allGames.
            // Entries already present in banners are skipped, so duplicate ids produce one banner.
            String[] savedIds = GDCUtil.getSaveData("BANNER_GAME_PRODUCT_ID_LIST", currentActivity).split(";");
            for (int i = 0; i < savedIds.length; i++) {
                for (int j = 0; j < allGames.size(); j++) {
                    if (savedIds[i].equalsIgnoreCase(((GameEntry) allGames.get(j)).getProductId())
                            && !GameDataManager.containsGameId(savedIds[i], banners))
                        banners.add(allGames.get(j));
                }
            }
        }
    }

    // Returns up to count distinct random indices below total.
    private int[] pickRandomIndices(int count, int total) {
        // Partial random selection without repeats: each draw takes a random position from the
        // remaining pool, then shifts the rest left to remove it.
        int[] indices = new int[total];
        for (int i = 0; i < total; i++)
            indices[i] = i;

        // Never returns more than total indices, so count 5 with total 3 yields all three in
        // random order.
        int[] picked;
        if (total > count)
            picked = new int[count];
        else
            picked = new int[total];

        Random random = new Random();
        for (int i = 0; i < picked.length; i++) {
            // Example with total 7: drawing position 2 picks index 2, the pool becomes 0,1,3,4,5,6
            // and total drops to 6, so index 2 can't be drawn again.
            int position = random.nextInt(total);
            picked[i] = indices[position];
            for (int j = position + 1; j < total; j++)
                indices[j - 1] = indices[j];
            total--;
        }
        return picked;
    }

    /**
     * Maps a category key to its zone tile drawable. Unknown keys, including new server
     * categories, fall back to the action icon.
     */
    private Integer getCategoryIcon(String categoryType) {


            if (categoryType.equals("actionarcade_games")) {
                return R.drawable.action;
            } else if (categoryType.equals("casual_games"))
            {
                return R.drawable.casual;
            } else if (categoryType.equals("cinemaandtv_games"))
            {
                return R.drawable.cinema;
            } else if (categoryType.equals("puzzle_games"))
            {
                return R.drawable.puzzle;
            } else if (categoryType.equals("cardscasino_games"))
            {
                return R.drawable.casino;
            } else if (categoryType.equals("racing_games"))
            {
                return R.drawable.racing;
            } else if (categoryType.equals("kids_games"))
            {
                return R.drawable.kids;
            } else if (categoryType.equals("sports_games"))
            {
                return R.drawable.sports;
            } else if (categoryType.equals("ayce_games"))
            {
                return R.drawable.ayce;
            } else
            {
                return R.drawable.action;
            }

    }

    /**
     * Works like handleItemAction, with two differences: stored games are searched too (and win
     * over catalogue and demo matches), and icon or name taps take the same path as the buy button
     * instead of opening the detail page.
     */
    final void handleCategoryItem(int view, String category) {
        if (category.equalsIgnoreCase(""))
            return;

        // Header ids open the category list screen for that section and return before any game
        // lookup.
        if (category.equalsIgnoreCase("CATEGORY_ID_RECOMMENDED")) {

            Intent intent = new Intent(GDCShopActivity.currentActivity,
                    GDCCategoryListActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            intent.putExtra("categoryType","recommended");
            GDCShopActivity.currentActivity.startActivity(intent);

            return;
        } else if (category.equalsIgnoreCase("CATEGORY_ID_TOP_GAME")) {

            Intent intent = new Intent(GDCShopActivity.currentActivity,
                    GDCCategoryListActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            intent.putExtra("categoryType","top_games");
            currentActivity.startActivity(intent);

            return;
        } else if (category.equalsIgnoreCase("CATEGORY_ID_NEW_GAME")) {

            Intent intent = new Intent(GDCShopActivity.currentActivity,
                    GDCCategoryListActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            intent.putExtra("categoryType","new_games");
            currentActivity.startActivity(intent);

            return;
        } else if (category.equalsIgnoreCase("CATEGORY_ID_FREE_GAME")) {

            Intent intent = new Intent(GDCShopActivity.currentActivity,
                    GDCCategoryListActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            intent.putExtra("categoryType","free_games");
            GDCShopActivity.currentActivity.startActivity(intent);

            return;
        } else if (category.equalsIgnoreCase("CATEGORY_ID_PAID_GAME")) {

            Intent intent = new Intent(GDCShopActivity.currentActivity,
                    GDCCategoryListActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            intent.putExtra("categoryType","paid_games");
            GDCShopActivity.currentActivity.startActivity(intent);

            return;
        }

        final String gameProductID = category;

        // The first catalogue game is the fallback when no list contains the id.
        ArrayList categoryGames = GameDataManager.getCategoryGames(GameDataManager
                .getCategoryCount(), 0);
        GameEntry gamesProfile = null;
        if (categoryGames != null && !categoryGames.isEmpty())
            gamesProfile = (GameEntry) categoryGames.get(0);
        try {
            for (int i = 0; i < categoryGames.size(); i++) {
                if (((GameEntry) categoryGames.get(i)).getProductId()
                        .equalsIgnoreCase(gameProductID)) {
                    gamesProfile = (GameEntry) categoryGames.get(i);
                    break;
                }
            }
        } catch (Exception ex) {
        }

        // A demo match replaces the catalogue match.
        ArrayList demo = GameDataManager.getDemoGames();
        for (int i = 0; i < demo.size(); i++) {
            if (((GameEntry) demo.get(i)).getProductId().equalsIgnoreCase(gameProductID)) {
                gamesProfile = (GameEntry) demo.get(i);
                break;
            }
        }

        // A stored match is searched last, so the device's own record of a game takes priority
        // over feed data.
        ArrayList savedGames = GameDataManager.getStoredGames();
        for (int i = 0; i < savedGames.size(); i++) {
            if (((GameEntry) savedGames.get(i)).getProductId()
                    .equalsIgnoreCase(gameProductID)) {
                gamesProfile = (GameEntry) savedGames.get(i);
                break;
            }
        }
        final GameEntry gameStored = GameDataManager
                .findStoredGame(gamesProfile);
        final android.os.Handler handler = new android.os.Handler(
                currentActivity.getMainLooper());
        switch (view) {
            // Play buttons log code 226756 and start the game without further checks.
            case R.id.gdc_imgview_last_played_game:
            case R.id.gdc_btn_gameitem_play:
                GDCUtil.sendInteractionEvent(new String[] {
                        "0", GDCUtil.formatIntParam(0),
                        GDCUtil.formatStringParam(gamesProfile.getProductId()),
                        GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gamesProfile)),
                        GDCUtil.formatIntParam(226756)
                });
                GDCUtil.launchGame(currentActivity, gamesProfile);
                break;

            // Icon, name and buy taps share one flow here, so tapping a game's icon in these
            // sections can start a download or purchase directly.
            case R.id.gdc_imgbtn_gameitem_icon:
            case R.id.gdc_tv_gameitem_name:
            case R.id.gdc_btn_gameitem_buy:
                // New installs without network can only start installed games; all others see the
                // network error toast.
                if (GDCUtil.isNewInstall && !GDCUtil.isNetworkConnected()) {
                    if (GDCUtil.isGameInstalled(gamesProfile.joinTags())) {
                        GladsAdManager.cancelGladsInterstitial2();
                        GDCUtil.sendInteractionEvent(new String[] {
                                "0", GDCUtil.formatIntParam(0),
                                GDCUtil.formatStringParam(gamesProfile.getProductId()),
                                GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gamesProfile)),
                                GDCUtil.formatIntParam(226756)
                        });
                        GDCUtil.launchGame(currentActivity, gamesProfile);
                    } else {
                        GDCUtil.sendInteractionEvent(new String[] {
                                "0", GDCUtil.formatIntParam(0),
                                GDCUtil.formatStringParam(gamesProfile.getProductId()),
                                GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gamesProfile)),
                                GDCUtil.formatIntParam(269967)
                        });
                        WidgetBase.showNetworkError(R.string.gdc_string_notify_network_error);
                    }
                    break;
                }

                // Nothing happens while the billing screen is visible or a local push launch is
                // being handled.
                if (!GDCDetailBilling.isVisible && !GDCLocalPushNotification.launchFlag) {
                    // A download for this game is still running: show its progress dialog.
                    if (ApkInstallerService.getTaskProgress(gamesProfile
                            .getProductId()) != 0) {
                        // Picks the screen that owns the progress dialog: the offline shop for new
                        // installs, or the category list for sourceType 2 or 3.
                        Activity callerActivity = currentActivity;
                        if (GDCUtil.isNewInstall)
                            callerActivity = GDCShopOfflineActivity.activeActivity;
                        else if (GDCDetailBilling.sourceType == 2)
                            callerActivity = GDCCategoryListActivity.currentActivity;
                        else if (GDCDetailBilling.sourceType == 3)
                            callerActivity = GDCCategoryListActivity.currentActivity;
                        final DownloadingDialog downloadDialog = new DownloadingDialog(
                                callerActivity, gamesProfile, false);
                        downloadDialog.setMaxProgress(100);
                        downloadDialog.show();
                        needsRefresh = true;
                        break;
                    }

                    // A stored entry leads to one of three outcomes: launch if installed, install
                    // if its APK exists, otherwise purchase.
                    if (gameStored != null) {
                        boolean fileExists = gameStored.getSavePath() != null
                                && new File(gameStored.getSavePath()).exists();
                        if (GDCUtil.isGameInstalled(gameStored.joinTags())) {
                            GDCUtil.sendInteractionEvent(new String[] {
                                    "0", GDCUtil.formatIntParam(0),
                                    GDCUtil.formatStringParam(gamesProfile.getProductId()),
                                    GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gamesProfile)),
                                    GDCUtil.formatIntParam(226756)
                            });
                            GDCUtil.launchGame(currentActivity, gamesProfile);
                            break;
                        }

                        if (fileExists) {
                            GameDataManager.setCurrentGame(gamesProfile);
                            Intent apkIntent = new Intent();
                            // package installer
                            if (Build.VERSION.SDK_INT >= 14) {
                                // The installer intent is built the same way as in
                                // handleItemAction and returns through request code 444.
                                apkIntent
                                        .setAction("android.intent.action.INSTALL_PACKAGE");
                                apkIntent
                                        .putExtra(
                                                "android.intent.extra.NOT_UNKNOWN_SOURCE",
                                                true);
                                apkIntent
                                        .putExtra(
                                                "android.intent.extra.ALLOW_REPLACE",
                                                true);
                                apkIntent
                                        .putExtra(
                                                "android.intent.extra.INSTALLER_PACKAGE_NAME",
                                                "com.solsatra.android.gdc");
                            } else {
                                // else, the regular package installer
                                apkIntent.setAction("android.intent.action.VIEW");
                            }

                            GDCUtil.otherAppOnTop = true;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                File file = new File(
                                        gameStored.getSavePath());
                                Uri contentUri = FileProvider.getUriForFile(GDCUtil.getContext(), GDCUtil.getContext().
                                        getApplicationContext().getPackageName()
                                        + ".provider", file);
                                apkIntent
                                        .setDataAndType(
                                                contentUri,
                                                "application/vnd.android.package-archive");
                                apkIntent
                                        .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } else {
                                apkIntent
                                        .setDataAndType(
                                                Uri.parse("file://"
                                                        + gameStored.getSavePath()),
                                                "application/vnd.android.package-archive");
                            }
                            currentActivity.startActivityForResult(apkIntent,
                                    444);
                            // Marks the install as pending so onRestart can record it once the
                            // installer returns.
                            WidgetService.currentGame = gamesProfile;
                            WidgetService.busy = true;
                            needsRefresh = true;
                            break;
                        }

                        if (gamesProfile.isFree())
                            GDCUtil.sendInteractionEvent(new String[] {
                                    "0", GDCUtil.formatIntParam(0),
                                    GDCUtil.formatStringParam(gamesProfile.getProductId()),
                                    GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gamesProfile)),
                                    GDCUtil.formatIntParam(269967)
                            });
                        else
                            GDCUtil.sendInteractionEvent(new String[] {
                                    "0", GDCUtil.formatIntParam(0),
                                    GDCUtil.formatStringParam(gamesProfile.getProductId()),
                                    GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gamesProfile)),
                                    gameStored.isPremium()
                                            || GameDataManager.isShortSubscriptionEnabled() ? GDCUtil
                                            .formatIntParam(228897)
                                            : GDCUtil
                                            .formatIntParam(228896)

                            });
                        GameDataManager.setCurrentGame(gamesProfile);
                        purchaseGame(gamesProfile);
                        break;
                    }

                    // Games with no stored record log an event, then open the short-subscription
                    // URL, launch if installed, or go to billing.
                    if (gamesProfile.isFree()) {
                        GDCUtil.sendInteractionEvent(new String[] {
                                "0", GDCUtil.formatIntParam(0),
                                GDCUtil.formatStringParam(gamesProfile.getProductId()),
                                GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gamesProfile)),
                                gamesProfile.hasMatchingTag()
                                        && GDCUtil.isGameInstalled(gamesProfile.joinTags()) ? GDCUtil
                                        .formatIntParam(226756): GDCUtil
                                        .formatIntParam(269967)

                        });
                    } else {
                        GDCUtil.sendInteractionEvent(new String[] {
                                "0", GDCUtil.formatIntParam(0),
                                GDCUtil.formatStringParam(gamesProfile.getProductId()),
                                GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gamesProfile)),
                                GameDataManager.isShortSubscriptionEnabled() ? GDCUtil
                                .formatIntParam(228897)
                                : GDCUtil
                                .formatIntParam(228896)
                        });
                    }

                    if (GameDataManager.isShortSubscriptionEnabled()
                            && !gamesProfile.getBuyUrl().equals("")) {
                        GDCUtil.openUrl(currentActivity,
                                gamesProfile.getBuyUrl(), null);
                    } else if (gamesProfile.hasMatchingTag()
                            && GDCUtil.isGameInstalled(gamesProfile.joinTags()))
                        GDCUtil.launchGame(currentActivity, gamesProfile);
                    else {
                        GameDataManager.setCurrentGame(gamesProfile);
                        purchaseGame(gamesProfile);
                    }

                }
                break;
            default :
                break;
        }// switch

    }

    /**
     * Rebinds a regular section. The section view's tag is its CustomHorizontalRecyclerView, whose
     * tag is the GameListAdapter; the add*Section methods set both.
     */
    private void bindSection(View header, View view,
                             ArrayList games) {
        GameListAdapter listAdapter = (GameListAdapter) ((CustomHorizontalRecyclerView) view
                .getTag()).getTag();
        listAdapter.setGames(games);
        // Two rows only when more than 10 games are present. For example, 11 games give 2 rows and
        // 10 give 1.
        int rows = 2;
        if (games != null && games.size() <= 10)
            rows = 1;

        GridLayoutManager layoutManager;
        if(GDCUtil.getLanguage2().equalsIgnoreCase("ar"))
            layoutManager = new GridLayoutManager(this, rows,
                GridLayoutManager.HORIZONTAL, true);
        else
            layoutManager = new GridLayoutManager(this, rows,
                GridLayoutManager.HORIZONTAL, false);
        ((CustomHorizontalRecyclerView) view.getTag()).setLayoutManager(layoutManager);
        ((CustomHorizontalRecyclerView) view.getTag()).setRows(rows);

        // An empty adapter hides the section; a non-empty one makes it visible again.
        if (listAdapter.isEmpty() && header != null && view != null)
        {
            header.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
        else
        {
            header.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both values of the argument do the same thing: mark the lists stale and rebind every section
     * at once.
     */
    void refreshAllTabs(boolean invalidate) {
        if (invalidate)
        {
            needsRefresh = true;
            refreshSections();
        }
        else
        {
            needsRefresh = true;
            refreshSections();
        }
    }


    /**
     * Each fragment may be null when its tab was not created, so each is checked before use.
     */
    private void setColumnCountAll(int columns) {
        if (freeGamesFragment != null)
            freeGamesFragment.setColumnCount(columns);
        if (paidGamesFragment != null)
            paidGamesFragment.setColumnCount(columns);
        if (topGamesFragment != null)
            topGamesFragment.setColumnCount(columns);
    }

    /**
     * Runs the action for a drawer item id, logging most choices with fixed zero parameters and an
     * item-specific event code.
     */
    final void handleMenuItem(int type) {
        String showNum = GDCUtil.formatIntParam(0);
        String applicationScreen = GDCUtil.formatIntParam(0);
        String type1 = GDCUtil.formatIntParam(0);
        GDCUtil.formatIntParam(228899);

        switch (type)
        {
            // The list screens are started with REORDER_TO_FRONT, so an existing instance is
            // brought forward instead of stacking a new one.
            case R.id.gdc_item_slide_menu_recommended_games:
                Intent intent_recommended_activity = new Intent(currentActivity,
                        GDCCategoryListActivity.class);
                intent_recommended_activity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent_recommended_activity.putExtra("categoryType","recommended");
                currentActivity.startActivity(intent_recommended_activity);
                break;
            case R.id.gdc_item_slide_menu_top_selection:
                GDCUtil.sendInteractionEvent(new String[] {
                        "0", showNum, applicationScreen, type1,
                        GDCUtil.formatIntParam(269969)
                });
                Intent intent1 = new Intent(currentActivity,
                        GDCCategoryListActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent1.putExtra("categoryType","top_games");
                currentActivity.startActivity(intent1);
                break;
            case R.id.gdc_item_slide_menu_top_free:
                GDCUtil.sendInteractionEvent(new String[] {
                        "0", showNum, applicationScreen, type1,
                        GDCUtil.formatIntParam(228900)
                });
                Intent intent2 = new Intent(currentActivity,
                        GDCCategoryListActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent2.putExtra("categoryType","free_games");
                currentActivity.startActivity(intent2);
                break;
            case R.id.gdc_item_slide_menu_top_paid:
                GDCUtil.sendInteractionEvent(new String[] {
                        "0", showNum, applicationScreen, type1,
                        GDCUtil.formatIntParam(228901)
                });
                Intent intent3 = new Intent(currentActivity,
                        GDCCategoryListActivity.class);
                intent3.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent3.putExtra("categoryType","paid_games");
                currentActivity.startActivity(intent3);
                break;

            case R.id.gdc_item_slide_menu_categories:
                GDCUtil.sendInteractionEvent(new String[] {
                        "0", showNum, applicationScreen, type1,
                        GDCUtil.formatIntParam(269970)
                });
                Intent intent4 = new Intent(currentActivity,
                        GDCGridCatalogiesActivity.class);
                intent4.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                currentActivity.startActivity(intent4);
                break;

            case R.id.gdc_item_slide_menu_collections:
                GDCUtil.sendInteractionEvent(new String[] {
                        "0", showNum, applicationScreen, type1,
                        GDCUtil.formatIntParam(269971)
                });
                Intent intent5 = new Intent(currentActivity,
                        GDCCollectionsActivity.class);
                intent5.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent5.putExtra("categoryType","collections");
                currentActivity.startActivity(intent5);
                break;

            case R.id.gdc_item_slide_menu_categorie_all_game:
                GDCUtil.sendInteractionEvent(new String[] {
                        "0", showNum, applicationScreen, type1,
                        GDCUtil.formatIntParam(228903)
                });
                Intent intent6 = new Intent(currentActivity,
                        GDCCategoryListActivity.class);
                intent6.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent6.putExtra("categoryType","all_games");
                currentActivity.startActivity(intent6);
                break;

            case R.id.menu_item_mydownload:
                GDCUtil.sendInteractionEvent(new String[] {
                        "0", showNum, applicationScreen, type1,
                       GDCUtil.formatIntParam(228904)
                });
                Intent intent7 = new Intent(currentActivity,
                        GDCMyDownloadActivity.class);
                intent7.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent7.putExtra("categoryType","downloaded");
                currentActivity.startActivity(intent7);
                break;

            case R.id.menu_item_setting:
                GDCUtil.sendInteractionEvent(new String[] {
                        "0", showNum, applicationScreen, type1,
                        GDCUtil.formatIntParam(226754)
                });
                Intent intent8 = new Intent(currentActivity,
                        GDCSettingsActivity.class);
                intent8.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent8);
                break;

            case R.id.menu_item_tutorial:
                GDCUtil.sendInteractionEvent(new String[] {
                        "0", showNum, applicationScreen, type1,
                        GDCUtil.formatIntParam(269973)
                });
                Intent intent9 = new Intent(getApplicationContext(),
                        GDCTutorial.class);
                intent9.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent9);
                break;

            // Tapping the title image restarts the offline or the online shop, depending on
            // isNewInstall, with an extra marking that a refresh is blocked by downloads.
            case R.id.gdc_imgview_shop_title_background:
                Intent itent_refresh = null;
                if (GDCUtil.isNewInstall)
                    itent_refresh = new Intent(this, GDCShopOfflineActivity.class);
                else{
                    itent_refresh = new Intent(this, GDCShopActivity.class);
                }
                itent_refresh.putExtra("GDC_CONS_EXTRA_DOWNLOADING_CANNOT_REFRESH", true);
                itent_refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(itent_refresh);
                break;

            // A refresh is refused while the installer service has downloads. Online, it tears the
            // app down with exitApp and restarts from GDCMainShop with "isRestart"; offline, it
            // only shows the network error screen.
            case R.id.menu_item_refresh:
                refreshRequested = true;
                GDCUtil.sendInteractionEvent(new String[] {
                        "0", showNum, applicationScreen, type1,
                       GDCUtil.formatIntParam(226753)
                });

                if(ApkInstallerService.running && ApkInstallerService.hasDownloads())
                {
                    GDCUtil.showCannotRefreshDialog(this);
                }
                else
                {
                    if (GDCUtil.isNetworkConnected()) {
                        GDCUtil.exitApp();
                        Intent intent = new Intent(this, GDCMainShop.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("isRestart", true);
                        this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, GDCNetworkErrorDialog.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("INTENT_EXTRA_NETWORK_ERROR_DIALOG", R.string.gdc_string_offline_notify);
                        startActivity(intent);
                    }
                }
                break;

            // Close does not exit directly; it shows the confirmation dialog and keeps it in
            // exitDialog.
            case R.id.menu_item_close:
                GDCUtil.sendInteractionEvent(new String[] {
                        "0", showNum, applicationScreen, type1,
                        GDCUtil.formatIntParam(228905)
                });

                exitDialog = GDCUtil.showExitConfirmDialog(currentActivity);
                break;
            default:
                break;
        }
    }

    final void onMenuItemAction(int position) {

    }


    /**
     * Looks up the drawer, search and menu controls and wires their listeners. It must run after
     * setContentView, and before onCreate calls applyMenuLabels, which writes into these fields.
     */
    private void initViews() {

        drawerLayout = (DrawerLayout) findViewById(R.id.gdc_drawer_layout_main);
        leftMenuLayout = (LinearLayout) findViewById(R.id.gdc_layout_left_menu_slider);
        // The drawer width is set to GDCUtil.screenMinSize, the shorter screen side, so it fits in
        // both orientations.
        ViewGroup.LayoutParams params = leftMenuLayout.getLayoutParams();
        params.width = GDCUtil.screenMinSize;
        leftMenuLayout.setLayoutParams(params);

        searchAutoComplete = (GDCGameAutoCompleteView) findViewById(R.id.autocomplete);
        searchAutoComplete.setHint(R.string.gdc_string_enter_game_name);

        searchIcon = (ImageView) findViewById(R.id.gdc_icon_search);
        searchIcon.setOnClickListener(new ShopSearchClickListener(this));

        menuIcon = (ImageView) findViewById(R.id.gdc_icon_menu);
        menuIcon.setVisibility(View.VISIBLE);
        menuIcon.setOnClickListener(new ShopMenuToggleListener(this));

        drawerLayout.setDrawerListener(new ShopDrawerListener(this));

        featuredGamesText = (TextView) findViewById(R.id.gdc_tv_slide_menu_featured_games);
        settingText = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting);

        unlimitedGamesButton = (Button) findViewById(R.id.gdc_item_slide_menu_unlimited_games);
        topSelectionButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_selection);
        topFreeButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_free);
        topPaidButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_paid);
        categoriesButton = (Button) findViewById(R.id.gdc_item_slide_menu_categories);
        allGamesButton = (Button) findViewById(R.id.gdc_item_slide_menu_categorie_all_game);
        settingsLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_setting);
        mySubscriptionLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_my_subscription);
        myDownloadLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_my_download);
        tutorialLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_tutorial);
        refreshLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_refresh);
        exitLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_exit);

        myDownloadItem = findViewById(R.id.menu_item_mydownload);

        unlimitedGamesButton.setOnTouchListener(menuTouchListener);
        topSelectionButton.setOnTouchListener(menuTouchListener);
        recommendedButton = (Button) findViewById(R.id.gdc_item_slide_menu_recommended_games);
        topFreeButton.setOnTouchListener(menuTouchListener);

        // The paid item is hidden, and gets no touch listener, when there are no paid games and no
        // "Paid tab" banner, matching the rule for the paid tab in onCreate.
        ArrayList paidGames = GDCUtil.getCategoryList(2);
        if((paidGames == null || paidGames.size() <= 0) && GameDataManager.getBannerByPosition("Paid tab") == null )
            topPaidButton.setVisibility(View.GONE);
        else
            topPaidButton.setOnTouchListener(menuTouchListener);

        categoriesButton.setOnTouchListener(menuTouchListener);
        allGamesButton.setOnTouchListener(menuTouchListener);
        recommendedButton.setOnTouchListener(menuTouchListener);
        // The recommended item is always hidden here, even though it gets a listener.
        recommendedButton.setVisibility(View.GONE);

        collectionsButton = (Button) findViewById(R.id.gdc_item_slide_menu_collections);
        collectionsButton.setOnTouchListener(menuTouchListener);

        // Feed switches are applied last, so they can also hide items the checks above left
        // visible.
        hideUnavailableMenuItems();
    }

    /**
     * Hides drawer items whose feature flag is off; it never makes an item visible again.
     */
    private void hideUnavailableMenuItems() {
        if (!GameDataManager.showGamesOfWeek())
            topSelectionButton.setVisibility(View.GONE);

        if (!GameDataManager.isShowFreeGames())
            topFreeButton.setVisibility(View.GONE);

        if (!GameDataManager.isShowPaidGames())
            topPaidButton.setVisibility(View.GONE);

        if (!GameDataManager.isShowCollections())
            collectionsButton.setVisibility(View.GONE);
    }

    /**
     * Server strings replace the built-in labels only when non-empty, so a missing key keeps the
     * resource text. The section titles are parsed as HTML; the settings labels are set as plain
     * text.
     */
    private void applyMenuLabels() {
        String featured_label = GameDataManager.getLocalizedString("gdc_string_featured_games");
        if (!featured_label.equals(""))
        {
            featuredGamesText.setText(Html.fromHtml(featured_label));
        }

        String setting_label = GameDataManager.getLocalizedString("gdc_string_more");
        if (!setting_label.equals(""))
        {
            settingText.setText(Html.fromHtml(setting_label));
        }

        String mydownload_lable = GameDataManager.getLocalizedString("gdc_string_mydownload_title");
        if (!mydownload_lable.equals(""))
        {
            myDownloadLabel.setText(Html.fromHtml(mydownload_lable));
        }


        String top_selection = GameDataManager.getLocalizedString("gdc_string_games_of_week");
        if (!top_selection.equals(""))
        {
            topSelectionButton.setText(Html.fromHtml(top_selection));
        }

        String top_free = GameDataManager.getLocalizedString("gdc_string_free_games");
        if (!top_free.equals(""))
        {
            topFreeButton.setText(Html.fromHtml(top_free));
        }

        String top_paid = GameDataManager.getLocalizedString("gdc_string_paid_games");
        if (!top_paid.equals(""))
        {
            topPaidButton.setText(Html.fromHtml(top_paid));
        }

        String categories = GameDataManager.getLocalizedString("gdc_string_categories");
        if (!categories.equals(""))
        {
            categoriesButton.setText(Html.fromHtml(categories));
        }

        String collections = GameDataManager.getLocalizedString("gdc_string_collections");
        if (!collections.equals(""))
        {
            collectionsButton.setText(Html.fromHtml(collections));
        }

        String all_games = GameDataManager.getLocalizedString("gdc_string_shop_categories_all_game");
        if (!all_games.equals(""))
        {
            allGamesButton.setText(Html.fromHtml(all_games));
        }

        String settings = GameDataManager.getLocalizedString("gdc_string_settings");
        if (!settings.equals(""))
        {
            ((TextView) findViewById(R.id.gdc_tv_slide_menu_setting_setting)).setText(settings);
        }

        String my_subscription = GameDataManager.getLocalizedString("gdc_string_my_subscription");
        if (!my_subscription.equals(""))
        {
            mySubscriptionLabel.setText(my_subscription);
        }

        String tutorial = GameDataManager.getLocalizedString("gdc_string_tutorial_1");
        if (!tutorial.equals(""))
        {
            tutorialLabel.setText(tutorial);
        }

        String refresh = GameDataManager.getLocalizedString("gdc_string_button_refresh");
        if (!refresh.equals(""))
        {
            refreshLabel.setText(refresh);
        }

        String exit = GameDataManager.getLocalizedString("gdc_string_button_exit");
        if (!exit.equals(""))
        {
            ((TextView) findViewById(R.id.gdc_tv_slide_menu_setting_exit)).setText(exit);
        }

    }

    /**
     * The call order fixes the vertical order of the sections and, through sectionCount, their
     * alternating backgrounds. The banner does not increment sectionCount, so try-and-buy starts
     * at parity 0.
     */
    private void setupShopContent()
    {
        addBannerSection();

        addTryAndBuySection();

        addTopGamesSection();

        addFreeGamesSection();

        addPaidGamesSection();

        if(GameDataManager.isShowCollections())
            addZonesSection();
    }

    /**
     * Adds a header and a horizontal strip with one tile per category, excluding "preload_games".
     * Each tile opens its zone through ShopZoneClickListener.
     */
    private void addZonesSection() {
        //CUSTOM HORIZONTAL SROLL VIEW
        zonesView = (ZonesHorizontalScollView) LayoutInflater.from(this)
                .inflate(R.layout.ayce_layout_zones_horizontal, null);

        LinearLayout container = (LinearLayout) zonesView.findViewById(R.id.horizontal_view_container);
        ArrayList<String> categoryNames = getZoneNames();

        for (String categoryName : categoryNames)
        {
            View categoryLayout = LayoutInflater.from(this)
                    .inflate(R.layout.ayce_layout_zones_grid_item, null);

            ImageView image = (ImageView) categoryLayout
                    .findViewById(R.id.ayce_layout_zones_grid_item_imageview);
            image.setImageResource(getCategoryIcon(categoryName));

            TextView name = (TextView) categoryLayout
                    .findViewById(R.id.ayce_layout_zones_grid_item_tv_name);
            name.setText(GameDataManager.getCategoryNameById(categoryName));
            name.setSelected(true);

            LinearLayout view;
            view = (LinearLayout) categoryLayout.findViewById(R.id.ayce_layout_zones_grid_item_progress_id);
            // The per-tile progress view is hidden because zone tiles show no download state.
            view.setVisibility(View.GONE);

            CustomSquareLinearLayout container2 = (CustomSquareLinearLayout) categoryLayout
                    .findViewById(R.id.ayce_layout_zones_grid_item_id);
            container2.setBackgroundColor(getResources().getColor(R.color.gdc_background_zone));

            // The category key is kept both as the tile's tag and in its click listener.
            categoryLayout.setTag(categoryName);
            categoryLayout.setOnClickListener(new ShopZoneClickListener(this, categoryName));


            container .addView(categoryLayout);
        }

        View header = LayoutInflater.from(this).inflate(
                R.layout.gdc_layout_gamelist_category_header, null);
        // Zones come after four counted sections, so sectionCount is 4 (even) and the header turns
        // white and the list black. The missing sectionCount++ means the section built after it
        // would share the same parity.
        if((sectionCount % 2) == 0)
        {
            header.setBackgroundColor(getResources().getColor(R.color.gdc_white));
        }

        View view1 = LayoutInflater.from(this)
                .inflate(R.layout.gdc_layout_gamelist, null);
        if((sectionCount % 2) == 0)
        {
            RelativeLayout parent = (RelativeLayout) view1.findViewById(R.id.gdc_layout_games_list_view);
            parent.setBackgroundColor(getResources().getColor(R.color.gdc_black));
        }


        TextView headerTitle = (TextView) header.findViewById(R.id.gdc_layout_gamelist_category_header_title);
        headerTitle.setText(getResources().getString(R.string.gdc_string_zones));

        header.setOnClickListener(new ShopEmptyClickListener(this));

        LinearLayout zonesMainContainer = (LinearLayout) findViewById(R.id.gdc_download_tab_main_view);
        zonesMainContainer.addView(header);
        zonesMainContainer.addView(zonesView);
    }

    /**
     * Returns category keys in feed order, skipping "preload_games"; it returns an empty list when
     * the feed has no categories.
     */
    private ArrayList getZoneNames()
    {

        ArrayList zonesCategoryNames = new ArrayList();
        ArrayList categories = GameDataManager.getCategories();

        if (categories != null) {
            int length = categories.size();

            for (int i = 0; i < length; i++) {


                String categoryName = ((GameList) categories
                        .get(i)).getName();
                if(!categoryName.equals("preload_games"))
                    zonesCategoryNames.add(categoryName);
            }

        }
         return zonesCategoryNames;
    }

    /**
     * Builds the banner pager from up to five featured games plus an optional promo page. It is
     * added first, so it sits at the top of the main container.
     */
    private void addBannerSection()
    {
        LinearLayout bannerItem = (LinearLayout) findViewById(R.id.gdc_download_tab_main_view);

        bannerLayout = (BannerFrameLayout) LayoutInflater.from(this).inflate(
                R.layout.gdc_layout_banner_view_pager, null);

        bannerPager = (ViewPager) bannerLayout
                .findViewById(R.id.bannerViewPager);

        new ArrayList();

        ArrayList banners = new ArrayList();
        // This local freeGames comes from getCategoryGames(0, 0) and hides the static field of the
        // same name; topGames, by contrast, is the static list.
        ArrayList freeGames = GameDataManager.getCategoryGames(
                0, 0);

        // Get the list of banner game ids
        buildBannerList(banners, topGames, freeGames);

        // An optional promo configured for the "Download tab" position; it becomes one extra page
        // at the end.
        TextFields downloadTabPromoLink = GameDataManager
                .getBannerByPosition("Download tab");

        // With no banner games the whole section, including the promo and the timer, is skipped.
        if (banners.size() > 0)
        {
            ArrayList bannerList = new ArrayList();
            for (int index = 0; index < banners.size(); index++)
            {
                // if it's low resolution don't get the render folder
                if (GDCUtil.screenWidth < 720)
                {
                    bannerList.add(((GameEntry) banners.get(index)).getLandscapeUrl());
                }
                else
                {
                    String bannerLinkStr;

                    // The artwork URL template depends on whether the game's joined tags contain
                    // the Android package prefix; the placeholder is then replaced by the game's
                    // getProductId() value.
                    if(((GameEntry) banners.get(index)).joinTags().indexOf("com.solsatra.android") != -1)
                        bannerLinkStr = "http://media01.example/products/AAAA/default/web/android-games/artwork/AAAA_big.jpg";
                    else
                        bannerLinkStr = "http://media01.example/products/AAAA/default/wap/android/artwork/AAAA_big.jpg";

                    bannerLinkStr = bannerLinkStr.replaceAll("AAAA", ((GameEntry) banners.get(index)).getProductId());
                    bannerList.add(bannerLinkStr);
                }
            }

            if(downloadTabPromoLink != null)
            {
                // A null game entry keeps banners and bannerList index-aligned for the promo page.
                banners.add(null);
                bannerList.add(downloadTabPromoLink.getText3());
            }

            SplashPagerAdapter bannerAdapter = new SplashPagerAdapter(this, banners, bannerList, downloadTabPromoLink);
            bannerPager.setAdapter(bannerAdapter);
            // Keeping every page off screen avoids reloading banner images while they rotate.
            bannerPager.setOffscreenPageLimit(bannerAdapter.getCount());

            // The pager starts at item 1 and the dot count is page count minus two, so two adapter
            // pages get no dot.
            bannerPager.setCurrentItem(1, false);
            bannerPager.setOnPageChangeListener(new ShopBannerPageListener(this, bannerAdapter));
            bannerPager.setOnTouchListener(new ShopScrollTouchListener(this));
            addBannerDots(bannerLayout, bannerAdapter.getCount() - 2);

            bannerItem.addView(bannerLayout);
            startBannerTimer();

            // set padding on landscape
            int screenOrientation = getResources().getConfiguration().orientation;
            // In landscape the larger of the stored width and height is taken as the width. Below
            // 800 px there is no side padding; otherwise a quarter of it is padded on each side,
            // so 1280 px gives 320 px on each side and neighbouring banners show in the gaps.
            if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                int screenWidth = GDCUtil.screenWidth >= GDCUtil.screenHeight ? GDCUtil.screenWidth
                        : GDCUtil.screenHeight;

                if (screenWidth < 800)
                {
                    bannerPager.setClipToPadding(true);
                    bannerPager.setPadding(0, 0, 0, 0);
                    bannerLayout.setWide(false);
                    bannerLayout.requestLayout();
                }
                else
                {
                    bannerPager.setClipToPadding(false);
                    bannerPager.setPadding(screenWidth/4, 0,
                            screenWidth/4, 0);
                    bannerLayout.setWide(true);
                    bannerLayout.requestLayout();
                }
            }
            else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT)
            {
                bannerPager.setClipToPadding(true);
                bannerPager.setPadding(0, 0, 0, 0);
                bannerLayout.setWide(false);
                bannerLayout.requestLayout();
            }
        }
    }

    /**
     * This task executes after a certain amount of time and changes the current
     * page showed by the PageViewerPager
     */
    private void startBannerTimer() {
        // Runs ShopBannerTimerTask after 3 s and then every 3 s on the Timer's own thread, not the
        // UI thread.
        bannerTimer = new Timer();
        bannerTimerTask = new ShopBannerTimerTask(this);
        bannerTimer.schedule(bannerTimerTask, 3000, 3000);
    }

    /**
     * Builds the try-and-buy section from demo games that are actually installed. It reuses the
     * shared game list layout but shows its special recycler.
     */
    private void addTryAndBuySection() {

        tryAndBuyGames = GameDataManager.getDemoGames();

        // A null or empty demo list becomes a new empty list, so the rest of the method and later
        // rebinds never see null.
        if(tryAndBuyGames == null || tryAndBuyGames.size() == 0)
            tryAndBuyGames = new ArrayList();

        // Iterates backwards so removing an entry does not shift entries that are still to be
        // checked. For example, removing index 3 of 5 leaves indexes 0 to 2 untouched for the next
        // steps.
        for(int i = tryAndBuyGames.size() - 1; i >=0;  i-- )
        {
            if(!GDCUtil.isGameInstalled(((GameEntry) tryAndBuyGames.get(i)).joinTags())){
                tryAndBuyGames.remove(i);
            }
        }

        LinearLayout mainContainer = (LinearLayout) findViewById(R.id.gdc_download_tab_main_view);

        View view1 = LayoutInflater.from(this)
                .inflate(R.layout.gdc_layout_gamelist, null);

        if((sectionCount % 2) == 0)
        {
            RelativeLayout parent = (RelativeLayout) view1.findViewById(R.id.gdc_layout_games_list_view);
            parent.setBackgroundColor(getResources().getColor(R.color.gdc_white));
        }

        int rows = 2;
        if (tryAndBuyGames.size() <= 10)
            rows = 1;

        GridLayoutManager topLayoutManager;
        if(GDCUtil.getLanguage2().equalsIgnoreCase("ar"))
            topLayoutManager = new GridLayoutManager(this, rows,
                GridLayoutManager.HORIZONTAL, true);
        else
            topLayoutManager = new GridLayoutManager(this, rows,
                GridLayoutManager.HORIZONTAL, false);

        CustomHorizontalRecyclerView topHorizontalView = (CustomHorizontalRecyclerView) view1
                .findViewById(R.id.recycler_view);
        // The shared layout holds both recycler types; here the regular one is hidden and the
        // try-and-buy one is shown.
        topHorizontalView.setVisibility(View.GONE);

        CustomTnBHorizontalRecyclerView recyclerView = (CustomTnBHorizontalRecyclerView) view1
                .findViewById(R.id.tnb_recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        // isTryAndBuyEnabled always returns false, so this call never runs.
        if(isTryAndBuyEnabled()) {
            recyclerView.a();
        }
        recyclerView.setRows(rows);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(topLayoutManager);

        GameListAdapter adapter = new GameListAdapter(this, tryAndBuyGames,
                "CATEGORY_ID_TNB_SUBSCRIPTION", itemTouchListener);
        categoryAdapters.add(adapter);
        recyclerView.setAdapter(adapter);
        // The adapter is stored as the recycler's tag, and the recycler as the section's tag;
        // bindTnbSection follows this chain to find it.
        recyclerView.setTag(adapter);

        View header = LayoutInflater.from(this).inflate(
                R.layout.gdc_layout_gamelist_category_header, null);
        if((sectionCount % 2) == 0)
        {
            header.setBackgroundColor(getResources().getColor(R.color.gdc_white));
        }

        TextView headerTitle = (TextView) header.findViewById(R.id.gdc_layout_gamelist_category_header_title);

        String language = GDCUtil.getLanguage2();

        // In Arabic the header title is anchored to the right edge, matching the reversed list.
        if(language.equalsIgnoreCase("ar")) {
            RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams)headerTitle.getLayoutParams();
            title.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            headerTitle.setLayoutParams(title);
        }

        headerTitle.setText(getResources().getString(R.string.gdc_string_tnb_games));
        // Fixed ids let refreshSections find this header and section again with findViewById.
        header.setId(R.id.gdc_shop_header_try_and_buy);
        view1.setId(R.id.gdc_shop_view_try_and_buy);
        view1.setTag(recyclerView);

        mainContainer.addView(header);
        mainContainer.addView(view1);
        sectionCount++;

        // Empty sections are still added but hidden, so a later refresh can show them without
        // rebuilding.
        if (tryAndBuyGames.size() == 0)
        {
            header.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        }
    }
    private boolean isTryAndBuyEnabled() {
        return false;
    }

    /** The header's "More games" goes to the item listener, tagged with the section's category. */
    private void bindMoreGames(View header, String categoryId) {
        View moreGames = header.findViewById(R.id.gdc_layout_gamelist_category_header_more_games);
        moreGames.setTag(categoryId);
        moreGames.setOnTouchListener(itemTouchListener);
    }

    /**
     * Builds the "games of week" section from the static topGames, replacing a null or empty list
     * with a new empty list first.
     */
    private void addTopGamesSection() {
        if (topGames == null || topGames.size() == 0)
            topGames = new ArrayList();

        LinearLayout mainContainer = (LinearLayout) findViewById(R.id.gdc_download_tab_main_view);

        View view2 = LayoutInflater.from(this).inflate(
                R.layout.gdc_layout_gamelist, null);
        if((sectionCount % 2) == 0)
        {
            RelativeLayout parent = (RelativeLayout) view2.findViewById(R.id.gdc_layout_games_list_view);
            parent.setBackgroundColor(getResources().getColor(R.color.gdc_white));
        }
        // Uses one row for up to 10 games and two rows above that; the same rule is applied again
        // when the section is rebound.
        int rows = 2;
        if (topGames.size() <= 10)
            rows = 1;

        GridLayoutManager topLayoutManager;
        if(GDCUtil.getLanguage2().equalsIgnoreCase("ar"))
            topLayoutManager = new GridLayoutManager(this, rows,
                GridLayoutManager.HORIZONTAL, true);
        else
            topLayoutManager = new GridLayoutManager(this, rows,
                GridLayoutManager.HORIZONTAL, false);
        CustomHorizontalRecyclerView topHorizontalView =  (CustomHorizontalRecyclerView) view2.findViewById(R.id.recycler_view);
        topHorizontalView.setRows(rows);
        topHorizontalView.setHasFixedSize(true);
        topHorizontalView.setLayoutManager(topLayoutManager);

        GameListAdapter adapter = new GameListAdapter(this, topGames,
                "CATEGORY_ID_TOP_GAME", itemTouchListener);
        categoryAdapters.add(adapter);
        topHorizontalView.setAdapter(adapter);
        // Same tag chain as the other sections: section view to recycler, recycler to adapter,
        // which bindSection relies on.
        topHorizontalView.setTag(adapter);

        View header = LayoutInflater.from(this).inflate(
                R.layout.gdc_layout_gamelist_category_header, null);
        if((sectionCount % 2 )== 0)
        {
            header.setBackgroundColor(getResources().getColor(R.color.gdc_white));
        }
        TextView headerTitle = (TextView) header.findViewById(R.id.gdc_layout_gamelist_category_header_title);

        String language = GDCUtil.getLanguage2();

        if(language.equalsIgnoreCase("ar")) {
            RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) headerTitle.getLayoutParams();
            title.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            headerTitle.setLayoutParams(title);
        }

        headerTitle.setText(getResources().getString(R.string.gdc_string_games_of_week));
        // These ids are what refreshSections uses to find the top section again.
        header.setId(R.id.gdc_shop_header_top);
        bindMoreGames(header, "CATEGORY_ID_TOP_GAME");
        view2.setId(R.id.gdc_shop_view_top);
        view2.setTag(topHorizontalView);

        mainContainer.addView(header);
        mainContainer.addView(view2);
        sectionCount++;

        if (topGames.size() == 0)
        {
            header.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the free games section from the static freeGames, using the same layout, tag chain
     * and empty-hiding as the top section.
     */
    private void addFreeGamesSection() {


        if (freeGames == null || freeGames.size() == 0)
            freeGames = new ArrayList();

        LinearLayout mainContainer = (LinearLayout) findViewById(R.id.gdc_download_tab_main_view);

        View view4 = LayoutInflater.from(this).inflate(
                R.layout.gdc_layout_gamelist, null);
        if((sectionCount % 2) == 0)
        {
            RelativeLayout parent = (RelativeLayout) view4.findViewById(R.id.gdc_layout_games_list_view);
            parent.setBackgroundColor(getResources().getColor(R.color.gdc_white));
        }
        int rows = 2;
        if (freeGames.size() <= 10)
            rows = 1;

        GridLayoutManager topLayoutManager;
        if(GDCUtil.getLanguage2().equalsIgnoreCase("ar"))
            topLayoutManager = new GridLayoutManager(this, rows,
                GridLayoutManager.HORIZONTAL, true);
        else
            topLayoutManager = new GridLayoutManager(this, rows,
                GridLayoutManager.HORIZONTAL, false);
        CustomHorizontalRecyclerView topHorizontalView = (CustomHorizontalRecyclerView) view4.findViewById(R.id.recycler_view);
        topHorizontalView.setRows(rows);
        topHorizontalView.setHasFixedSize(true);
        topHorizontalView.setLayoutManager(topLayoutManager);

        GameListAdapter adapter = new GameListAdapter(this, freeGames,
                "CATEGORY_ID_FREE_GAME", itemTouchListener);
        categoryAdapters.add(adapter);
        topHorizontalView.setAdapter(adapter);
        topHorizontalView.setTag(adapter);

        View header = LayoutInflater.from(this).inflate(
                R.layout.gdc_layout_gamelist_category_header, null);
        if((sectionCount % 2) == 0)
        {
            header.setBackgroundColor(getResources().getColor(R.color.gdc_white));
        }
        TextView headerTitle = (TextView) header.findViewById(R.id.gdc_layout_gamelist_category_header_title);

        String language = GDCUtil.getLanguage2();

        if(language.equalsIgnoreCase("ar")) {
            RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) headerTitle.getLayoutParams();
            title.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            headerTitle.setLayoutParams(title);
        }

        // The localized tab name is used when present, falling back to the bundled string.
        String freeTitle = GameDataManager.getLocalizedString("gdc_string_tabname_free");
        if(freeTitle == null || freeTitle.equals(""))
            freeTitle = getResources().getString(R.string.gdc_string_tabname_free);

        headerTitle.setText(freeTitle);
        header.setId(R.id.gdc_shop_header_free);
        bindMoreGames(header, "CATEGORY_ID_FREE_GAME");
        view4.setId(R.id.gdc_shop_view_free);
        view4.setTag(topHorizontalView);

        mainContainer.addView(header);
        mainContainer.addView(view4);
        sectionCount++;

        if (freeGames.size() == 0)
        {
            header.setVisibility(View.GONE);
            view4.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the paid games section from the static paidGames in the same way as the free section.
     */
    private void addPaidGamesSection() {
        if (paidGames == null || paidGames.size() == 0)
            paidGames = new ArrayList();

        LinearLayout mainContainer = (LinearLayout) findViewById(R.id.gdc_download_tab_main_view);

        View view6 = LayoutInflater.from(this).inflate(
                R.layout.gdc_layout_gamelist, null);
        if((sectionCount % 2) == 0)
        {
            RelativeLayout parent = (RelativeLayout) view6.findViewById(R.id.gdc_layout_games_list_view);
            parent.setBackgroundColor(getResources().getColor(R.color.gdc_white));
        }
        int rows = 2;
        if (paidGames.size() <= 10)
            rows = 1;

        GridLayoutManager topLayoutManager;
        if(GDCUtil.getLanguage2().equalsIgnoreCase("ar"))
            topLayoutManager = new GridLayoutManager(this, rows,
                GridLayoutManager.HORIZONTAL, true);
        else
            topLayoutManager = new GridLayoutManager(this, rows,
                GridLayoutManager.HORIZONTAL, false);
        CustomHorizontalRecyclerView topHorizontalView = (CustomHorizontalRecyclerView) view6.findViewById(R.id.recycler_view);
        topHorizontalView.setRows(rows);
        topHorizontalView.setHasFixedSize(true);
        topHorizontalView.setLayoutManager(topLayoutManager);

        GameListAdapter adapter = new GameListAdapter(this, paidGames,
                "CATEGORY_ID_PAID_GAME", itemTouchListener);
        categoryAdapters.add(adapter);
        topHorizontalView.setAdapter(adapter);
        topHorizontalView.setTag(adapter);

        View header = LayoutInflater.from(this).inflate(
                R.layout.gdc_layout_gamelist_category_header, null);
        if((sectionCount % 2) == 0)
        {
            header.setBackgroundColor(getResources().getColor(R.color.gdc_white));
        }
        TextView headerTitle = (TextView) header.findViewById(R.id.gdc_layout_gamelist_category_header_title);

        String language = GDCUtil.getLanguage2();

        if(language.equalsIgnoreCase("ar")) {
            RelativeLayout.LayoutParams title = (RelativeLayout.LayoutParams) headerTitle.getLayoutParams();
            title.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            headerTitle.setLayoutParams(title);
        }

        // The server title is used unless it is null or empty.
        String paidTitle = GameDataManager.getLocalizedString("gdc_string_tabname_paid");
        if(paidTitle == null || paidTitle.equals(""))
            paidTitle = getResources().getString(R.string.gdc_string_tabname_paid);

        headerTitle.setText(paidTitle);
        header.setId(R.id.gdc_shop_header_paid);
        bindMoreGames(header, "CATEGORY_ID_PAID_GAME");
        view6.setId(R.id.gdc_shop_view_paid);
        view6.setTag(topHorizontalView);

        mainContainer.addView(header);
        mainContainer.addView(view6);
        sectionCount++;

        if (paidGames.size() == 0)
        {
            header.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds the sections when needsRefresh is set. The flag is cleared first so nested calls do
     * nothing, and nothing happens before setupShopContent has created the adapters.
     */
    private void refreshSections()
    {
        if(needsRefresh)
        {
            needsRefresh = false;
            if(categoryAdapters !=null && categoryAdapters.size() > 0)
            {
                // Lists are reloaded from the data layer before binding, so each section shows
                // current data rather than what existed at build time.
                loadGameLists();

                View tnbHeader = findViewById(R.id.gdc_shop_header_try_and_buy);
                View tnbSection = findViewById(R.id.gdc_shop_view_try_and_buy);
                if(tnbHeader != null && tnbSection != null)
                    bindTnbSection(tnbHeader, tnbSection, tryAndBuyGames);

                // Refresh Top
                View topHeader = findViewById(R.id.gdc_shop_header_top);
                View topSection = findViewById(R.id.gdc_shop_view_top);

                // A feature switch turned off hides the section even when it has games; when on,
                // bindSection decides visibility from the data.
                if (!GameDataManager.showGamesOfWeek())
                {
                    topHeader.setVisibility(View.GONE);
                    topSection.setVisibility(View.GONE);
                }
                else if (topHeader != null && topSection != null)
                    bindSection(topHeader, topSection, topGames);

                // Refresh Free
                View freeHeader = findViewById(R.id.gdc_shop_header_free);
                View freeSection = findViewById(R.id.gdc_shop_view_free);

                if (!GameDataManager.isShowFreeGames())
                {
                    freeHeader.setVisibility(View.GONE);
                    freeSection.setVisibility(View.GONE);
                }
                else if (freeHeader != null && freeSection != null)
                    bindSection(freeHeader, freeSection, freeGames);

                // Refresh Paid
                View paidHeader = findViewById(R.id.gdc_shop_header_paid);
                View paidSection = findViewById(R.id.gdc_shop_view_paid);

                if (!GameDataManager.isShowPaidGames())
                {
                    paidHeader.setVisibility(View.GONE);
                    paidSection.setVisibility(View.GONE);
                }
                else if (paidHeader != null && paidSection != null)
                    bindSection(paidHeader, paidSection, paidGames);
            }
        }
    }

    /**
     * Replaces the four lists with fresh copies: demo games and category lists 1 (top), 0 (free)
     * and 2 (paid), the same codes onCreate uses.
     */
    private void loadGameLists() {

        tryAndBuyGames = new ArrayList();
        ArrayList demoGames = GameDataManager.getDemoGames();
        if (demoGames != null) {
            for (int i = 0; i < demoGames.size(); i++) {
                if (GDCUtil.isGameInstalled(((GameEntry) demoGames.get(i)).joinTags()))
                    tryAndBuyGames.add(demoGames.get(i));
            }
        }
        topGames = GDCUtil.getCategoryList(1);
        freeGames = GDCUtil.getCategoryList(0);
        paidGames = GDCUtil.getCategoryList(2);
    }

    /**
     * Returns every category key followed by the localized "all games" label. It never returns
     * null, only an empty list when there are no categories.
     */
    private ArrayList getCategoryNames()
    {

        ArrayList regularCategoryNames = new ArrayList();
        ArrayList categories = GameDataManager.getCategories();

        if (categories != null) {
            int length = categories.size();

            // Add regular categories first:
            for (int i = 0; i < length; i++) {
                GameList category = (GameList) categories
                        .get(i);

                regularCategoryNames.add(category.getKey());
            }

            regularCategoryNames.add(getResources().getString(R.string.gdc_string_shop_categories_all_game));
        }
        return regularCategoryNames;
    }

    /**
     * Adds count dot images to the dots row, with 4 px margins on each side, and marks the first
     * as selected, matching the pager's first visible page.
     */
    protected void addBannerDots(View view, int count) {
        dotImages = new ImageView[count];
        for (int index = 0; index < count; index++) {
            dotImages[index] = new ImageView(this);
            dotImages[index].setImageDrawable(getResources().getDrawable(
                    R.drawable.banner_dot_unselected));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            ((LinearLayout) view.findViewById(R.id.bannerViewPagerDots))
                    .addView(dotImages[index], params);
        }
        dotImages[0].setImageDrawable(getResources().getDrawable(R.drawable.banner_dot_selected));
    }

    /**
     * Records the current game as bought and scheduled for download: enabled, premium, not
     * sponsored, with the check code stored through setImagePath. It then adds the game to the
     * download database and asks GameDataManager to refresh.
     */
    public void onPurchaseRequested(String checkCode)
    {

        GameEntry currentGame = GameDataManager.getCurrentGame();

        DownloadDatabaseHandler db = new DownloadDatabaseHandler(this);

        // Store the game scheduled for download in the database:
        currentGame.setEnabled(true);
        currentGame.setPremium(true);
        currentGame.setSponsored(false);
        currentGame.setImagePath(checkCode);

        db.addGame(currentGame);

        GameDataManager.refreshIfNeeded(true);
    }

    /**
     * The item action runs 250 ms later through ShopPositionRunnable while the drawer starts
     * closing at once, so the drawer close animation begins before the next screen opens.
     */
    public void menuItemHandle_Click(View v) {
        final int itemID = v.getId();

        Handler handler = new Handler();
        handler.postDelayed(new ShopPositionRunnable(this, itemID), 250);
        drawerLayout.closeDrawer(leftMenuLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GDCUtil.logDebug("GDCShopActivity: ***** onActivityResult()  requestCode " + requestCode +
        " resultCode " + resultCode);
        switch (requestCode) {
            // Result of an SMS billing request. The sending flag is cleared first; result 1 means
            // the SMS went out.
            case 111: {
                GDCUtil.logDebug("GDCShopActivity: onActivityResult: SEND_SMS_ID: ");
                SMSSender.isSending = false;
                Boolean smsWasSent = resultCode == 1;
                GDCUtil.logDebug("GDCShopActivity : smsWasSent: " + smsWasSent);
                // On success a progress dialog is shown and the SMS receiver is registered to wait
                // for the reply; otherwise an error dialog is shown.
                if (smsWasSent) {
                    progressDialog = new SmsSendingDialog(this, 4);
                    if(!progressDialog.isShowing())
                        progressDialog.show();
                    // The receiver's URL is cleared before registration, so any older value is
                    // discarded before a reply can arrive.
                    SmsSendingDialog.pendingUrl = "";
                    IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                    registerReceiver(smsReceiver, filter);
                    break;
                }
                errorDialog = new NotifyDialog(this, 2, 0);
                if (!errorDialog.isShowing()) {
                    errorDialog.show();
                }
                break;
            }
            // Result of HTTP billing: 1 means bought, 2 means failed, and any other value leads to
            // an update check.
            case 222:
                GDCUtil.logDebug("GDCShopActivity: onActivityResult: HTTP_BILLING: ");
                GDCUtil.logDebug("GDCShopActivity : resultCode: " + resultCode);
                if(resultCode == 1){
                    try
                    {
                        // do not start the download when external storage cannot hold the file
                        if (!GDCUtil.checkExternalStorage(GameDataManager.getCurrentGame().getFileSizeMb() + 1))
                        {
                            WidgetBase.showNetworkError(R.string.gdc_string_external_storage_error);
                            break; // start download only if external storage is available
                        }
                        // The download URL is trimmed and stored through onPurchaseRequested even
                        // when empty; the detail page only opens when the URL has content.
                        String downloadUrl = HTTPBilling.downloadUrl.trim();
                        onPurchaseRequested(downloadUrl);
                        if (downloadUrl != null && downloadUrl.length() > 0){
                            GDCUtil.showGameDetail(currentActivity, GameDataManager.getCurrentGame(), false);
                        }

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else if(resultCode == 2){
                    // Result 2 is a billing failure and shows the generic error dialog.
                    errorDialog = new NotifyDialog(this, 2, 0);
                    if (!errorDialog.isShowing()) {
                        errorDialog.show();
                    }
                }else{

                    // a mandatory update is pending
                    if(FeedManager.isNewVersionAvailable() && FeedManager.updateMandatory)
                    {
                        // A mandatory newer version takes over: the update screen opens and
                        // nothing else runs. Otherwise runWithUpdateCheck is given no follow-up
                        // action.
                        Intent updateIntent = new Intent(this, GDCAutoUpdate.class);
                        updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(updateIntent);
                        break;
                    }

                    FeedManager.runWithUpdateCheck(currentActivity, null);

                }
                break;
            // Result of credit card billing, handled like HTTP billing except that the download
            // URL comes from PayTypeWO.resultData.
            case 333:
                GDCUtil.logDebug("GDCShopActivity: onActivityResult: CREDIT_CARD_BILLING: ");
                GDCUtil.logDebug("GDCShopActivity : resultCode: " + resultCode);
                if(resultCode == 1){
                    try
                    {
                        // do not start the download when external storage cannot hold the file
                        if (!GDCUtil.checkExternalStorage(GameDataManager.getCurrentGame().getFileSizeMb() + 1))
                        {
                            WidgetBase.showNetworkError(R.string.gdc_string_external_storage_error);
                            break; // start download only if external storage is available
                        }
                        // The storage check above needs the game size plus one byte free before
                        // this purchase is recorded.
                        String downloadUrl = PayTypeWO.resultData.trim();
                        onPurchaseRequested(downloadUrl);
                        if (downloadUrl != null && downloadUrl.length() > 0){
                            GDCUtil.showGameDetail(currentActivity, GameDataManager.getCurrentGame(), false);
                        }

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (resultCode == 2){
                    errorDialog = new NotifyDialog(this, 2, 0);
                    if (!errorDialog.isShowing()) {
                        errorDialog.show();
                    }
                }else{
                    // a mandatory update is pending
                    if(FeedManager.isNewVersionAvailable() && FeedManager.updateMandatory)
                    {
                        Intent updateIntent = new Intent(this, GDCAutoUpdate.class);
                        updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(updateIntent);
                        break;
                    }
                    FeedManager.runWithUpdateCheck(currentActivity, null);
                }
                break;

            // Result of an installer launched with code 444 from this class.
            case 444:
                GDCUtil.logDebug("GDCShopActivity: onActivityResult: REQUEST_INSTALL: ");
                boolean installed = resultCode == Activity.RESULT_OK;

                // Only the first successful install of the current game is recorded; an entry
                // already marked updated is left alone.
                if(installed && GameDataManager.getCurrentGame() != null && !GameDataManager.getCurrentGame().isUpdated())
                {
                    GDCUtil.logDebug("REQUEST_INSTALL: setGameInstalled: true");
                    GameDataManager.getCurrentGame().setUpdated(true);

                    // update database
                    databaseHandler = new DownloadDatabaseHandler(this);
                    databaseHandler.updateGame(GameDataManager.getCurrentGame());

                    // The save path is kept in apkFilePath before activating, so a later pending
                    // install can reuse it.
                    apkFilePath = GameDataManager.getCurrentGame().getSavePath();
                    GameDataManager.activateGame(GameDataManager.getCurrentGame(), apkFilePath);
                }

                break;
            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        GDCUtil.logDebug("****************** GDCShopActivity: onBackPress ******************");
        // Back handling in priority order: dismiss a full-screen ad (state 1), then close an open
        // drawer, and only otherwise ask whether to exit.
        if (GladsAdManager.getFullScreenAdState() == 1)
        {
            GladsAdManager.setParentActivityWithoutOrientation(this);
            GladsAdManager.cancelGladsInterstitial2();
        } else if(isMenuOpen)
        {
            drawerLayout.closeDrawer(leftMenuLayout);
        } else
        {
            exitDialog = GDCUtil.showExitConfirmDialog(currentActivity);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration confConf) {
        super.onConfigurationChanged(confConf);

        GDCUtil.logDebug("*****        onConfigurationChanged        *****");

        // Reapplies the banner padding rule from addBannerSection for the new orientation, and
        // updates the zones strip with the same wide or narrow choice.
        if (confConf.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // The larger stored dimension is taken as the width, so the 800 px threshold means the
            // same in both orientations.
            int screenWidth = GDCUtil.screenWidth >= GDCUtil.screenHeight ? GDCUtil.screenWidth
                    : GDCUtil.screenHeight;

            if (screenWidth < 800)
            {
                bannerPager.setClipToPadding(true);
                bannerPager.setPadding(0, 0, 0, 0);
                bannerLayout.setWide(false);
                bannerLayout.requestLayout();
                if (zonesView != null)
                    zonesView.setWide(false);
            }
            else
            {
                bannerPager.setClipToPadding(false);
                bannerPager.setPadding(screenWidth/4, 0,
                        screenWidth/4, 0);
                bannerLayout.setWide(true);
                bannerLayout.requestLayout();
                if (zonesView != null)
                    zonesView.setWide(true);
            }

        } else if (confConf.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerPager.setClipToPadding(true);
            bannerPager.setPadding(0, 0, 0, 0);
            bannerLayout.setWide(false);
            bannerLayout.requestLayout();
            if (zonesView != null)
                zonesView.setWide(false);

        }
        // The ad banner is re-placed and every section rebound so that rows and layouts match the
        // new size.
        GladsAdManager.showBannerDelayed((ViewGroup) findViewById(R.id.glads_banner_menu));
        refreshAllTabs(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        GDCUtil.logDebug("****************** GDCShopActivity: onCreate ******************");
        super.onCreate(savedInstanceState);

        // The native ads library is loaded before any GLAdsV2 call later in onCreate.
        System.loadLibrary("GLAdsV2");
        // The installer and widget services are started only when not already running; failures to
        // start are printed and ignored.
        if (!ApkInstallerService.running) {
            try {
                startService(new Intent(this, ApkInstallerService.class));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (!WidgetService.isActive()) {
            try {
                Intent intent = new Intent(this, WidgetService.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startService(intent);
                // Asks the widget service to initialise its tracking time on start.
                GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_INIT_GLOT_TIME", true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        GDCUtil.onActivityCreate();
        // Uncaught exceptions on any thread go to CrashHandler from this point on.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getName()));
        currentActivity = this;
        lastActivity = this;
        GDCUtil.isPermissionInProgress = false;

        fromLocalPush = false;
        // A local push launch is detected from the "local_pn_gdc" extra; fromLocalPush is reset
        // first so an ordinary launch clears a stale value.
        if(this.getIntent().hasExtra("local_pn_gdc"))
        {
            fromLocalPush = true;
            localPushLaunch = true;
        }

        // Tracking is rescheduled unless the widget service is shutting down, and the same happens
        // in onNewIntent and onRestart.
        if(!WidgetService.stopping) {
            WidgetService.trackingTask = null;
            WidgetService.scheduleTrackingUpdate();
        }

        if(this.getIntent().getBooleanExtra("GDC_CONS_PN_APP_CONTEXT_IS_NULL", false))
            pushContextNull = true;

        // A push launch without an app context means the in-memory data may be missing, so device
        // info and the game, country and text feeds are reloaded before anything reads them.
        if(fromLocalPush && pushContextNull)
        {
            DeviceInfo.reinitialize();

            GameDataManager.init(this);

            GameDataManager.readGameFeed(2);
            GameDataManager.readCountriesFeed(2);
            GameDataManager.readTextFeed(2);
        }


        smsReceiver = new SmsReceiver(this);

        // Download progress broadcasts reach ShopMessageReceiver from here until onDestroy
        // unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                downloadReceiver, new IntentFilter(
                        "com.solsatra.android.gdc.action.download.output"));

        // start the game benchmark activity
        if (GDCUtil.getSaveDataBoolean("send Benchmark") == false)
        {
            // The benchmark screen runs once, while the saved "send Benchmark" flag is false and
            // the network is up; the screen size is logged first.
            if (GDCUtil.isNetworkAlive(this))
            {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(
                        displayMetrics);
                screenWidthPixels = displayMetrics.widthPixels;
                screenHeightPixels = displayMetrics.heightPixels;

                GDCUtil.logDebug("****************** Send Benchmark : widthValue: "
                        + screenWidthPixels);
                GDCUtil.logDebug("****************** Send Benchmark : heightValue: "
                        + screenHeightPixels);
                GDCUtil.logDebug("****************** Send Benchmark : run ******************");

                Intent gameIntent = new Intent(getApplication(),
                        GLSurfaceViewActivity.class);
                gameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(gameIntent);
            }
        }

        // Cleared on every create so that a new instance is not sent to the back on its first
        // restart.
        moveToBackOnRestart = false;



        // The layout must be set before initViews and the section builders look up views, and
        // before the screen metrics are computed.
        setContentView(R.layout.gdc_layout_shop);
        GDCUtil.calculateScreenMetrics();



        initViews();

        viewPager = (ViewPager) this.findViewById(R.id.gdc_view_pager);

        List titleList = new ArrayList();

        int index = 0;
        // Tabs are created in the order free, top, paid, and each GDCUtil STATE_ index records the
        // tab's position. For example, with no free games and no "Free tab" banner, top is 0, paid
        // is 1 and STATE_EXIT is 2.
        freeGames = GDCUtil.getCategoryList(0);
        if((freeGames !=null && freeGames.size() > 0)|| GameDataManager.getBannerByPosition("Free tab") != null)
        {
            freeGamesFragment = GameListItemFragment.newInstance(1);

            String freeTitle = GameDataManager.getLocalizedString("gdc_string_tabname_free");
            if(freeTitle == null || freeTitle.equals(""))
                freeTitle = getResources().getString(R.string.gdc_string_tabname_free);
            titleList.add(freeTitle);
            GDCUtil.STATE_NORMAL = index;
            index++;
        }

        topGames = GDCUtil.getCategoryList(1);
        if((topGames !=null && topGames.size() > 0)|| GameDataManager.getBannerByPosition("Top tab") != null)
        {
            topGamesFragment = GameListItemFragment.newInstance(0);

            String topTitle = GameDataManager.getLocalizedString("gdc_string_tabname_top");
            if(topTitle == null || topTitle.equals(""))
                topTitle = getResources().getString(R.string.gdc_string_tabname_top);
            titleList.add(topTitle);
            GDCUtil.STATE_RATIONALE = index;
            index++;
        }

        paidGames = GDCUtil.getCategoryList(2);
        if((paidGames !=null && paidGames.size() > 0)|| GameDataManager.getBannerByPosition("Paid tab") != null)
        {
            paidGamesFragment = GameListItemFragment.newInstance(2);

            String paidTitle = GameDataManager.getLocalizedString("gdc_string_tabname_paid");
            if(paidTitle == null || paidTitle.equals(""))
                paidTitle = getResources().getString(R.string.gdc_string_tabname_paid);
            titleList.add(paidTitle);
            GDCUtil.STATE_SETTINGS = index;
            index++;
        }
        else
            GDCUtil.STATE_SETTINGS = -1;

        // STATE_EXIT takes the next free position, which equals the number of game tabs created.
        GDCUtil.STATE_EXIT = index;

        ArrayList categoryNames = getCategoryNames();

        // getCategoryNames never returns null, so the categories fragment and its title are always
        // added.
        if (categoryNames != null) {
            categoryFragment = CategoryListFragment.newInstance(currentActivity,
                    categoryNames);

            String categories = GameDataManager.getLocalizedString("gdc_string_categories");
            if(categories == null || categories.equals(""))
                categories = getResources().getString(R.string.gdc_string_categories);
            titleList.add(categories);
        }

        allGames = GameDataManager.getCategoryGames(GameDataManager
                .getCategoryCount(), 0);

        // Search suggestions come from the full catalogue loaded just above.
        searchAutoComplete.setup(this, allGames);


        // These must exist before setupShopContent, since each section adapter receives
        // itemTouchListener when it is built.
        itemTouchListener = new ShopItemTouchListener(this);
        tagTouchListener = new ShopTagTouchListener(this);



        // Landscape screens whose longer side is at least 800 px use two columns; smaller
        // landscape screens and portrait use one.
        int screenOrientation = getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            int screenWidth = GDCUtil.screenWidth >= GDCUtil.screenHeight ? GDCUtil.screenWidth
                    : GDCUtil.screenHeight;

            if (screenWidth < 800)
                setColumnCountAll(1);
            else
            {
                largeLayoutApplied = true;
                setColumnCountAll(2);
            }
        }
        else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT)
            setColumnCountAll(1);


        // Data is refreshed before setupShopContent, so the sections are built from current lists.
        GameDataManager.refreshIfNeeded(true);

        setupShopContent();

        // The cached logo is used when available. Otherwise one background thread fetches it,
        // guarded by the static logoLoading flag.
        Bitmap bitmap = GDCUtil.loadCachedBitmap("GL_LOGO_SHOP");
        if(bitmap != null)
        {
            titleBackground = (ImageView) findViewById(R.id.gdc_imgview_shop_title_background);
            titleBackground.setImageBitmap(bitmap);
        }
        else
            if (!logoLoading) {
            logoLoading = true;
            (new Thread(new ShopLogoRunnable(this))).start();
        }

        // Widget and notification origins are recomputed on every create, so flags from an earlier
        // launch do not linger.
        if (getIntent().hasExtra("INTENT_EXTRA_WIDGET"))
            openedFromWidget = true;
        else
            openedFromWidget = false;

        if (getIntent().hasExtra("open_from_notification")) {
            openedFromNotification = true;

            String pid = this.getIntent().getStringExtra("gamePID");
            if (pid != null) {
                // A notification for a game that is still downloading opens its detail page right
                // away.
                if (ApkInstallerService.getTaskProgress(pid) != 0) {
                    GameEntry game = GameDataManager.findGameById(pid);
                    GDCUtil.showGameDetail(currentActivity, game, fromLocalPush);
                }
            }

        } else
            openedFromNotification = false;

        // If the device language differs from the one saved, widget launches only show a toast.
        // Otherwise the shop restarts through GDCMainShop and this instance finishes, but only
        // when an earlier instance left isAlive true and WidgetBase.state is 0.
        String saveLanguage = GDCUtil.getSaveDataString("DEVICE_LANG");
        if (saveLanguage != null
                && (!saveLanguage.equals(GDCUtil.getLanguage2()))) {
            if(openedFromWidget)
                GDCUtil.showLanguageUpdateToast(getBaseContext());
            else if(isAlive && (WidgetBase.state == 0))
            {
                Intent intent = new Intent(currentActivity, GDCMainShop.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
                finish();
            }
        }

        applyMenuLabels();

        // Set after the language check, so that check sees the value from a previous instance.
        isAlive = true;

        // The popup poller in run() starts with the delay measured from now.
        if(GDCUtil.isFeatureDisabled())
        {
            GDCOnlineNotificationPopup.popupAllowed = true;
            lastPopupTime = System.currentTimeMillis();
            (new Thread(this)).start();
        }

        GDCUtil.initConnectivity(this);

        // Widget launches are tracked once: directly when the tracker exists, otherwise by saving
        // a flag for the widget service to handle, starting the service if needed.
        if (openedFromWidget && skipTrackLaunch == false && GDCSettingsActivity.active == false)
        {
            if(! WidgetService.isActive())
            {

                GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_TRACK_LAUNCH", true);
                Intent intent = new Intent(this, WidgetService.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startService(intent);
                GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_INIT_GLOT_TIME", true);
            }
            else if(WidgetService.tracker != null)
            {
                WidgetService.tracker.trackLaunch();
            }
            else if(WidgetService.tracker == null)
            {
                GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_TRACK_LAUNCH", true);
            }
        }

        skipTrackLaunch = false;

        WidgetService.scheduleAutoRefresh();

        // The ads SDK is pointed at this activity and its content root before any ad call.
        GLAdsV2.SetActivity(GDCShopActivity.this);
        GLAdsV2.SetParentView((ViewGroup) findViewById(android.R.id.content));

        // Ads start at once for normal launches; push or widget launches wait 5 s through
        // ShopAdsInitRunnable.
        if (!GladsAdManager.isAdsInitialized())
        {
            if(!fromLocalPush && !openedFromWidget)
                GLAds.init();
            else
            {
                Handler handler = new Handler();
                handler.postDelayed(new ShopAdsInitRunnable(this), 5000);
            }
        }

        // Once ads are running they get the game language and the anonymous account identity from
        // the SDK provider.
        if (GladsAdManager.isAdsInitialized())
        {
            GladsAdManager.applyGameLanguage();
            ServiceClient client = (ServiceClient) DeviceUtils.getSdkProvider();
            GLAds.setAnonymousAccount(client.getIdentity().toString());  // anonymous account
        }

        GDCUtil.logDebug("****************** GDCShopActivity: isOpenProductPageFrowWidget***************" + openProductPageFromWidget);
        GDCUtil.logDebug("****************** GDCShopActivity: isDownloadFromWidget***************" + downloadFromWidget);
        GDCUtil.logDebug("****************** GDCShopActivity: isOpenProductPageFrowRichMediaPush***************" + openProductPageFromPush);
        GDCUtil.logDebug("****************** GDCShopActivity: isOpenShowDownload***************" + openShowDownload);
        // The welcome ad section is shown only for plain launches with ads ready. Local push
        // launches show it after 3 s, and launches that jump to a product or download page skip
        // it.
        if(!openProductPageFromWidget && !downloadFromWidget && !openProductPageFromPush && !openShowDownload && GladsAdManager.isAdsInitialized())
        {
            if(fromLocalPush)
            {
                Handler handler = new Handler();
                handler.postDelayed(new ShopWelcomeRunnable(this), 3000);
            }
            else
                GladsAdManager.enterSection("Welcome_Screen", null, this, this);
        }
        openShowDownload = false;

        // The virtual loading screen opens when the feature flag is not set, which is the reverse
        // of the case that starts the popup poller.
        if(!GDCUtil.isFeatureDisabled()) {
            Intent intent = new Intent(currentActivity, GDCVirtualLoading.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(intent);
        }
        if (GameDataManager.isShortSubscriptionEnabled() && android.os.Build.VERSION.SDK_INT < 26) {
            PreferenceManager.getDefaultSharedPreferences(currentActivity).getBoolean("IS_FRESH_INSTALLED_APPLICATION", true);
        }

        // The acceptance screen runs after the shop has been built.
        GDC_acceptance.showIfNeeded();

        if(tutorialRequested)
        {
            Intent tutorialIntent = new Intent(this.getApplicationContext(),
                GDCTutorial.class);
            tutorialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(tutorialIntent);
            tutorialRequested = false;
        }
    }

    @Override
    public void onDestroy() {
        GDCUtil.logDebug("****************** GDCShopActivity: onDestroy ******************");
        GDCUtil.logDebug("****************** WidgetService.isRunning ****************** "
                + WidgetService.isRunning);
        GDCUtil.logDebug("****************** GDC_CONS_SAVE_DATA_WIDGET_ENABLED ****************** "
                + GDCUtil.getSaveDataBoolean("WIDGET_ENABLED"));
        GDCUtil.logDebug("****************** GDC_CONS_SAVE_DATA_WIDGET_SMALL_ENABLED ****************** "
                + GDCUtil.getSaveDataBoolean("WIDGET_SMALL_ENABLED"));
        // Clearing isAlive ends the popup loop in run().
        isAlive = false;
        // The widget service is stopped with the shop only when it is running and neither widget
        // size is enabled.
        if (WidgetService.isRunning &&
                !GDCUtil.getSaveDataBoolean("WIDGET_ENABLED") && !GDCUtil.getSaveDataBoolean("WIDGET_SMALL_ENABLED")) {
            GDCUtil.logDebug("****************** GDCShopActivity: Stop Widget service ******************");
            Intent intent = new Intent(currentActivity, WidgetService.class);
            currentActivity.stopService(intent);
        }

        // Matches the registration in onCreate; leaving it registered would keep delivering to a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                downloadReceiver);

        if (bannerTimer != null)
            bannerTimer.cancel();

        // SmsReceiver unregisters itself once the reply came, so it may no longer be registered.
        SmsReceiver.unregister(this, smsReceiver);

        super.onDestroy();
    }




    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean toReturn;
        // The hardware menu key opens or closes the drawer instead of the default menu handling,
        // and false is returned; other keys use the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if(drawerLayout.isDrawerOpen(leftMenuLayout))
                drawerLayout.closeDrawer(leftMenuLayout);
            else
                drawerLayout.openDrawer(leftMenuLayout);
            toReturn = false;
        }
        else {
            toReturn = super.onKeyUp(keyCode, event);
        }
        return toReturn;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        GDCUtil.logDebug("****************** GDCShopActivity: onNewIntent ******************");

        super.onNewIntent(intent);

        // A new intent to an existing instance restarts the tracking schedule, as onCreate does.
        if(!WidgetService.stopping) {
            WidgetService.trackingTask = null;
            WidgetService.scheduleTrackingUpdate();
        }
    }

    @Override
    protected void onPause() {
        GDCUtil.logDebug("****************** GDCShopActivity: onPause ******************");
        super.onPause();
        // Pause bookkeeping goes through the shared activityState.
        GDCUtil.onActivityPause(this, activityState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission results are forwarded so GDCUtil can continue whatever flow asked for them.
        GDCUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        GDCUtil.logDebug("****************** GDCShopActivity: onRestart ******************");
        if (GameDataManager.isShortSubscriptionEnabled() && android.os.Build.VERSION.SDK_INT >= 26) {
            PreferenceManager.getDefaultSharedPreferences(currentActivity).getBoolean("IS_FRESH_INSTALLED_APPLICATION", true);
        }
        // Both flags are set here and in onStart.
        started = true;
        restarted = true;
        // Each enabled widget is refreshed when the user returns to the shop.
        if (GDCUtil.getSaveDataBoolean("WIDGET_ENABLED"))
            WidgetUpdater.refreshIfLoaded();
        if (GDCUtil.getSaveDataBoolean("WIDGET_SMALL_ENABLED"))
            GDCWidgetSmallView.refreshViews();

        // set game installed if we are back from a install dialog
        if (WidgetService.busy && WidgetService.currentGame != null
                && GDCUtil.isGameInstalled(WidgetService.currentGame.joinTags())) {
            if (!WidgetService.currentGame.isUpdated()) {
                GDCUtil.logDebug("GDCShopActivity: onRestart: setGameInstalled: true");
                WidgetService.currentGame.setUpdated(true);

                // update database
                databaseHandler = new DownloadDatabaseHandler(this);
                databaseHandler.updateGame(WidgetService.currentGame);
            }
            DownloadFinishDialog.trackInstall();
        }

        // busy is always cleared, so only the first return after an installer launch is checked.
        WidgetService.busy = false;
        // When moveToBackOnRestart is set, the task goes to the back instead of showing the shop
        // again.
        if (moveToBackOnRestart)
            moveTaskToBack(true);

        super.onRestart();
        if(!WidgetService.stopping) {
            WidgetService.trackingTask = null;
            WidgetService.scheduleTrackingUpdate();
        }
    }

    @Override
    public void onResume() {
        GDCUtil.logDebug("****************** GDCShopActivity: onResume: ******************");

        // The local push flag is cleared so item taps, which are ignored while it is set, work
        // again.
        GDCLocalPushNotification.launchFlag = false;
        super.onResume();

        DataSharingHelper.onResume(this);

        GDCUtil.onActivityResume(this, activityState);

        // Returns the pager to the last remembered page.
        if(viewPager != null)
            viewPager.setCurrentItem(currentPage, false);

        // Every resume forces a full rebind, so installs and downloads finished elsewhere show up.
        needsRefresh = true;
        refreshSections();

        // A pending push product page is opened once and then cleared.
        if(openProductPageFromPush)
        {
            Intent intent = new Intent(currentActivity.getApplicationContext(), GDCGameItemDetailAcitivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            currentActivity.startActivity(intent);
            openProductPageFromPush = false;
        }
    }


    @Override
    protected void onStart() {

        GDCUtil.logDebug("****************** GDCShopActivity: onStart ******************");

        started = true;
        restarted = true;

        isStopped = false;

        super.onStart();

        // If every list is missing and no fragment was built, the process state was lost, so the
        // app is torn down and restarted from GDCMainShop.
        if ((topGames == null || topGamesFragment == null) && (freeGames == null || freeGamesFragment == null)
                && (paidGames == null || paidGamesFragment == null) && recommendedGames == null && allGames == null)
        {
            GDCUtil.exitApp();
            Intent intent = new Intent(currentActivity, GDCMainShop.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(intent);
        }

    }

    @Override
    public void onStop() {
        GDCUtil.logDebug("****************** GDCShopActivity: onStop ******************");

        isStopped = true;

        // When another app is on top, GDCUtil.isPaused is reset to false.
        boolean stopTracking = GDCUtil.isAppInBackground(this);
        GDCUtil.logDebug("********* GDCShopActivity: onStop: stopTracking:" + stopTracking);
        if(stopTracking) {
            GDCUtil.isPaused = false;
        }

        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        GDCUtil.logDebug("****************** GDCShopActivity: onWindowFocusChanged: ******************");

        // Gaining focus reloads games, marks the shop as the billing source (sourceType 1) and
        // rebinds all sections, then handles any pending launch action.
        if (hasFocus) {
            GameDataManager.reloadGames();
            GDCDetailBilling.sourceType = 1;
            refreshAllTabs(true);

            // Pending actions wait while a permission request is in progress, and run on a later
            // focus gain instead.
            if (!GDCUtil.isPermissionInProgress) {

                if (fromLocalPush || downloadFromWidget) {
                    GameEntry gamesProfile = GameDataManager.getCurrentGame();

                    // With no current game after a push launch without context, the game is found
                    // by the intent's product id. If it is not in the catalogue, the push
                    // service's launch profile is added instead, and the broadcast id is stored
                    // through setPriority.
                    if(gamesProfile == null && fromLocalPush && pushContextNull)
                    {
                        String productId = this.getIntent().getStringExtra("pn_product_id");
                        String broadcastId = this.getIntent().getStringExtra("pn_broadcast_id");

                        gamesProfile = GameDataManager.findGameById(productId);

                        if(gamesProfile == null)
                        {
                            gamesProfile = GCMIntentService.launchProfile;
                            GameDataManager.addGameToList(gamesProfile);

                        }

                        gamesProfile.setPriority(broadcastId);
                        GameDataManager.setCurrentGame(gamesProfile);
                    }

                    // With no download task for the game: a local push opens billing, tagged with
                    // the push extra, and a widget download opens the detail page. An existing
                    // download opens the detail page showing progress.
                    if (ApkInstallerService
                            .getDownloadTask(gamesProfile.getProductId()) == null) {
                        GDCUtil.logDebug("****************** GDCShopActivity: nvc: **********.getDownloader(gamesProfile.getGameProductId()) == null********");

                        if (downloadFromWidget) {
                            GDCDetailBilling.isActive = true;
                        } else {
                            GDCDetailBilling.isActive = false;
                        }

                        if (!downloadFromWidget) {
                            Intent intent = new Intent(currentActivity,
                                    GDCDetailBilling.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if(fromLocalPush)
                                intent.putExtra("local_pn_gdc", true);
                            currentActivity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(
                                    currentActivity.getApplicationContext(),
                                    GDCGameItemDetailAcitivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            currentActivity.startActivity(intent);
                        }

                    } else {
                        GDCUtil.logDebug("****************** GDCShopActivity: nvc: ****getDownloader(gamesProfile.getGameProductId()) != null**************");
                        GDCUtil.showGameDetail(this, gamesProfile, fromLocalPush);
                    }
                    // Both flags are cleared so these actions run only once.
                    fromLocalPush = false;
                    downloadFromWidget = false;
                }

                // A pending install launches the package installer with code 444, using the
                // current game's save path when apkFilePath is empty. busy and currentGame are
                // then set so onRestart can confirm the install.
                if (installPending) {

                    Intent data = new Intent();

                    // package installer
                    if (Build.VERSION.SDK_INT >= 14) {

                        data.setAction("android.intent.action.INSTALL_PACKAGE");
                        data.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE",
                                true);
                        data.putExtra("android.intent.extra.ALLOW_REPLACE",
                                true);
                        data.putExtra("android.intent.extra.INSTALLER_PACKAGE_NAME",
                                "com.solsatra.android.gdc");

                    } else {
                        // else, the regular package installer
                        data.setAction("android.intent.action.VIEW");
                    }

                    if (apkFilePath.equals(""))
                        apkFilePath = GameDataManager.getCurrentGame().getSavePath();

                    GDCUtil.logDebug("GDCShopActivity: ***** install m_apkFilePath ******* " + apkFilePath);

                    // On N and later the APK is shared through the FileProvider authority with a
                    // read grant, as in the item handlers.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        File file = new File(apkFilePath);

                        Uri contentUri = FileProvider.getUriForFile(GDCUtil.getContext(), GDCUtil.getContext().
                                getApplicationContext().getPackageName()
                                + ".provider", file);
                        data.setDataAndType(contentUri,
                                "application/vnd.android.package-archive");
                        data.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        data.setDataAndType(Uri.parse("file://"
                                        + apkFilePath),
                                "application/vnd.android.package-archive");
                    }

                    startActivityForResult(data, 444);
                    installPending = false;
                    WidgetService.currentGame = GameDataManager.getCurrentGame();
                    WidgetService.busy = true;
                }

                // A product page requested by a widget or a push opens once, and both flags are
                // cleared.
                if (openProductPageFromWidget || openProductPageFromPush) {
                    Intent intent = new Intent(
                            currentActivity.getApplicationContext(),
                            GDCGameItemDetailAcitivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    currentActivity.startActivity(intent);
                    openProductPageFromWidget = false;
                    openProductPageFromPush = false;
                }
            }
        }
        else
        {
            // Losing focus also rebinds the sections, so they are current while a dialog or
            // another screen is on top.
            needsRefresh = true;
            refreshSections();
        }
        super.onWindowFocusChanged(hasFocus);
    }


    // Shows the online notification popup once its delay has passed.
    @Override
    public void run() {
        // The delay defaults to 1 s. A popup banner sets it to getDelayMillis() seconds, so a value of 5
        // gives 5000 ms.
        long timeout = 1000;
        if(GameDataManager.getPopupBanner() != null)
            timeout = 1000 * GameDataManager.getPopupBanner().getDelayMillis();
        // Polls every 100 ms while the shop is alive and popups are allowed. After the popup
        // opens, popupAllowed is cleared, which ends the loop, so at most one popup starts per
        // thread.
        while (isAlive && GDCOnlineNotificationPopup.popupAllowed)
        {
            if((System.currentTimeMillis() - lastPopupTime) > timeout)
            {
                Intent popupIntent = new Intent(currentActivity, GDCOnlineNotificationPopup.class);
                popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(popupIntent);
                GDCOnlineNotificationPopup.popupAllowed = false;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

}
