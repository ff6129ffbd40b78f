/*
 * Shows the user's downloaded and installed games in a vertical grid, with a slide-out drawer menu
 * that leads to the other store screens. onCreate reads the stored and demo games from
 * GameDataManager, prunes them, and hands them to GameListAdapter2 through showGameLists; onResume
 * adds any game the shop screens left pending and switches between the list and the empty view.
 * Drawer taps go through menuItemHandle_Click, which runs handleMenuItem 250 ms later, and game
 * taps reach handleGameAction, which launches, installs, sells or shows progress for a game. Much
 * state is static and shared, so onCreate must set the static activity reference and
 * GDCDetailBilling.sourceType before any handler runs.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CustomHorizontalRecyclerView;
import android.support.v7.widget.CustomVerticalRecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.android.gdc.adapter.GameListAdapter2;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DataSharingHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GDCMyDownloadActivity extends Activity implements GameCategories {
    /**
     * Set to the newest instance in onCreate and never cleared here; most navigation, dialogs and
     * activity-for-result calls in this class go through it rather than through this.
     */
    public static Activity activity;
    /**
     * Stored games from GameDataManager with every game that also appears in demoGames removed in
     * onCreate, so each game is listed only once.
     */
    private ArrayList gameItems;
    /**
     * Holds the exit confirmation dialog returned by GDCUtil.showExitConfirmDialog when the close
     * item is chosen.
     */
    private AlertDialogHandle pendingDialog;
    private View mySubscriptionItem;
    GameListAdapter2 gameListAdapter;
    private GameEntry selectedGame;
    private CustomVerticalRecyclerView recyclerView;
    DrawerLayout drawerLayout;
    LinearLayout leftMenuLayout;
    private LinearLayout slideFeatureLayout;
    ImageView menuIcon;
    private TextView featuredGamesText;
    private TextView settingText;
    private TextView topShopText;
    private ImageView shopTitleBackground;
    private Button topFreeButton;
    private Button topPaidButton;
    private Button allGamesButton;
    private Button recommendedButton;
    private Button categoriesButton;
    private Button collectionsButton;
    private Button unlimitedGamesButton;
    private Button topSelectionButton;
    private TextView settingsLabel;
    private TextView tutorialLabel;
    private TextView exitLabel;
    private TextView myDownloadLabel;
    private TextView mySubscriptionLabel;
    private TextView refreshLabel;
    static GDCGameAutoCompleteView searchAutoComplete;
    static ImageView searchIcon;
    /**
     * Category games handed to the search autocomplete in onCreate; stays null when
     * GameDataManager has no categories.
     */
    public static ArrayList downloadList;
    /**
     * Demo games, pruned in onCreate to those whose tags report the game as installed.
     */
    private ArrayList demoGames;
    boolean hasPendingInstall;
    /**
     * Third list passed to the adapter, under the subscription title; filled only by the matching
     * loop in onCreate.
     */
    private ArrayList subscriptionGames;
    private ArrayList pendingGames;
    private List emptyList;
    private LinearLayout gameListContainer;
    /**
     * Set true when handleGameAction opens a progress dialog or hands an APK to the installer.
     */
    private boolean installPending;
    /**
     * Set as soon as the refresh item is chosen, before the download and network checks decide
     * what happens.
     */
    boolean refreshRequested;
    private View.OnTouchListener itemClickListener;
    private ViewGroup bannerContainer;
    /**
     * Static list that showGameLists replaces with a fresh, empty list each time and passes to the
     * new adapter.
     */
    private static ArrayList adapterItems;
    private int pendingCount;
    /**
     * Flag object created false in the static block and shared with GDCUtil on every pause and
     * resume of this screen.
     */
    public static MutableFlag downloadObserver;
    /**
     * Decided once in onCreate from orientation and screen size; it picks 8 grid spans instead of
     * 4 when the list is first built.
     */
    private boolean isTablet;
    /**
     * One listener shared by every drawer button; built in the constructor so it exists before
     * initViews attaches it.
     */
    View.OnTouchListener menuTouchListener;

    static  {
        GDCMyDownloadActivity.adapterItems = null;
        GDCMyDownloadActivity.downloadList = null;
        GDCMyDownloadActivity.downloadObserver = new MutableFlag(false);
    }

    public GDCMyDownloadActivity() {
        super();
        this.hasPendingInstall = false;
        this.emptyList = new ArrayList();
        this.installPending = false;
        this.refreshRequested = false;
        this.pendingCount = 0;
        this.isTablet = false;
        this.menuTouchListener = new DownloadMenuTouchListener(this);
    }

    /**
     * Maps a drawer item id to a screen. Most cases first send an interaction event made of "0",
     * three zero parameters and an item-specific code, then start the target. Category lists use
     * FLAG_ACTIVITY_CLEAR_TOP with a categoryType extra; categories and collections use
     * FLAG_ACTIVITY_REORDER_TO_FRONT; settings and tutorial use FLAG_ACTIVITY_NEW_TASK.
     * The recommended item sends no event, and an unknown id does nothing.
     */
    void handleMenuItem(final int n) {
        // The three zero parameters are formatted once and reused by every event in the switch.
        final String formatIntParam = GDCUtil.formatIntParam(0);
        final String formatIntParam2 = GDCUtil.formatIntParam(0);
        final String formatIntParam3 = GDCUtil.formatIntParam(0);
        switch (n) {
            case R.id.gdc_item_slide_menu_recommended_games:
                GDCMyDownloadActivity.activity.startActivity(new Intent(GDCMyDownloadActivity.activity, GDCCategoryListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("categoryType", "recommended"));
                break;
            case R.id.gdc_item_slide_menu_top_selection:
                GDCUtil.sendInteractionEvent(new String[] { "0", formatIntParam, formatIntParam2, formatIntParam3, GDCUtil.formatIntParam(269969) });
                GDCMyDownloadActivity.activity.startActivity(new Intent(GDCMyDownloadActivity.activity, GDCCategoryListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("categoryType", "top_games"));
                break;
            case R.id.gdc_item_slide_menu_top_free:
                GDCUtil.sendInteractionEvent(new String[] { "0", formatIntParam, formatIntParam2, formatIntParam3, GDCUtil.formatIntParam(228900) });
                GDCMyDownloadActivity.activity.startActivity(new Intent(GDCMyDownloadActivity.activity, GDCCategoryListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("categoryType", "free_games"));
                break;
            case R.id.gdc_item_slide_menu_top_paid:
                GDCUtil.sendInteractionEvent(new String[] { "0", formatIntParam, formatIntParam2, formatIntParam3, GDCUtil.formatIntParam(228901) });
                GDCMyDownloadActivity.activity.startActivity(new Intent(GDCMyDownloadActivity.activity, GDCCategoryListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("categoryType", "paid_games"));
                break;
            case R.id.gdc_item_slide_menu_categories:
                GDCUtil.sendInteractionEvent(new String[] { "0", formatIntParam, formatIntParam2, formatIntParam3, GDCUtil.formatIntParam(269970) });
                // Started from this instance rather than the static activity, unlike the other
                // navigation cases.
                this.startActivity(new Intent(this, GDCGridCatalogiesActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                break;
            case R.id.gdc_item_slide_menu_collections:
                GDCUtil.sendInteractionEvent(new String[] { "0", formatIntParam, formatIntParam2, formatIntParam3, GDCUtil.formatIntParam(269971) });
                GDCMyDownloadActivity.activity.startActivity(new Intent(GDCMyDownloadActivity.activity, GDCCollectionsActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("categoryType", "collections"));
                break;
            case R.id.gdc_item_slide_menu_categorie_all_game:
                GDCUtil.sendInteractionEvent(new String[] { "0", formatIntParam, formatIntParam2, formatIntParam3, GDCUtil.formatIntParam(228903) });
                GDCMyDownloadActivity.activity.startActivity(new Intent(GDCMyDownloadActivity.activity, GDCCategoryListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("categoryType", "all_games"));
                break;
            case R.id.menu_item_setting:
                GDCUtil.sendInteractionEvent(new String[] { "0", formatIntParam, formatIntParam2, formatIntParam3, GDCUtil.formatIntParam(226754) });
                GDCMyDownloadActivity.activity.startActivity(new Intent(GDCMyDownloadActivity.activity, GDCSettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case R.id.menu_item_tutorial:
                GDCUtil.sendInteractionEvent(new String[] { "0", formatIntParam, formatIntParam2, formatIntParam3, GDCUtil.formatIntParam(269973) });
                GDCMyDownloadActivity.activity.startActivity(new Intent(this.getApplicationContext(), GDCTutorial.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case R.id.menu_item_refresh:
                this.refreshRequested = true;
                GDCUtil.sendInteractionEvent(new String[] { "0", formatIntParam, formatIntParam2, formatIntParam3, GDCUtil.formatIntParam(226753) });
                // a refresh is refused while downloads are still running
                if (ApkInstallerService.running && ApkInstallerService.hasDownloads()) {
                    GDCUtil.showCannotRefreshDialog(this);
                    break;
                }
                // When online, the screen finishes and GDCUtil.exitApp runs before GDCMainShop is
                // started with isRestart, so the new shop starts after that teardown has been
                // done.
                if (GDCUtil.isNetworkConnected()) {
                    this.finish();
                    GDCUtil.exitApp();
                    this.startActivity(new Intent(this, GDCMainShop.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("isRestart", true));
                    break;
                }
                // Offline, a network error dialog is opened with FLAG_ACTIVITY_NEW_TASK |
                // FLAG_ACTIVITY_CLEAR_TOP and the offline notice string; the screen
                // stays open.
                this.startActivity(new Intent(this, GDCNetworkErrorDialog.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("INTENT_EXTRA_NETWORK_ERROR_DIALOG", R.string.gdc_string_offline_notify));
                break;
            case R.id.menu_item_close:
                GDCUtil.sendInteractionEvent(new String[] { "0", formatIntParam, formatIntParam2, formatIntParam3, GDCUtil.formatIntParam(228905) });
                this.pendingDialog = GDCUtil.showExitConfirmDialog(GDCMyDownloadActivity.activity);
                break;
            default:
                break;
        }
    }

    /**
     * Handles a tap on a game item: n is the tapped view id and s is either a game id, compared
     * with getProductId, or one of eight category zone names. An empty s does nothing. For a game id
     * the entry is resolved from the stored list and then the demo list; the view id then chooses
     * between launching, showing progress, installing a saved APK, or opening billing, with an
     * interaction event sent on most paths.
     */
    final void handleGameAction(final int n, String s) {
        if (s.equalsIgnoreCase("")) {
            return;
        }
        // The eight category zone names are matched case-insensitively; any match skips all game
        // lookup and falls through to the category list at the end.
        if (!s.equalsIgnoreCase("actionarcade_games") && !s.equalsIgnoreCase("casual_games") && !s.equalsIgnoreCase("cinemaandtv_games") && !s.equalsIgnoreCase("puzzle_games") && !s.equalsIgnoreCase("cardscasino_games") && !s.equalsIgnoreCase("racing_games") && !s.equalsIgnoreCase("kids_games") && !s.equalsIgnoreCase("sports_games")) {
            final ArrayList storedGames = GameDataManager.getStoredGames();
            // Falls back to the first stored game, so an id found nowhere still yields an entry
            // when the stored list is non-empty.
            GameEntry first = null;
            if (storedGames != null && !storedGames.isEmpty()) {
                first = (GameEntry) storedGames.get(0);
            }
            // The catch swallows any exception during the scan, such as a null stored list, and
            // keeps whatever entry was chosen so far.
            try {
                for (int i = 0; i < storedGames.size(); ++i) {
                    if (((GameEntry) storedGames.get(i)).getProductId().equalsIgnoreCase(s)) {
                        first = (GameEntry) storedGames.get(i);
                        break;
                    }
                }
            }
            catch (Exception ex) {}
            // As in the shop, the catalogue's entry is used where there is one: a stored row lacks
            // the price and the free download link.
            GameEntry fromFeed = GameDataManager.findGameById(s);
            if (fromFeed != null) first = fromFeed;
            // The demo scan runs second and overrides a stored match: an id present in both lists
            // resolves to the demo entry.
            final ArrayList demoList = GameDataManager.getDemoGames();
            for (int j = 0; j < demoList.size(); ++j) {
                if (((GameEntry) demoList.get(j)).getProductId().equalsIgnoreCase(s)) {
                    first = (GameEntry) demoList.get(j);
                    break;
                }
            }
            // Whether a stored record exists for the chosen entry decides between the saved-record
            // branch and the catalog branches below.
            final GameEntry findStoredGame = GameDataManager.findStoredGame(first);
            new Handler(GDCMyDownloadActivity.activity.getMainLooper());
            switch (n) {
                case R.id.gdc_imgbtn_gameitem_icon:
                case R.id.gdc_tv_gameitem_name:
                case R.id.gdc_btn_gameitem_buy:
                    // In new-install mode without a network, only an installed game can be
                    // launched; otherwise a download-style event is sent and a network error toast
                    // is shown.
                    if (GDCUtil.isNewInstall && !GDCUtil.isNetworkConnected()) {
                        if (GDCUtil.isGameInstalled(first.joinTags())) {
                            GDCUtil.sendInteractionEvent(new String[] { "0", GDCUtil.formatIntParam(0), GDCUtil.formatStringParam(first.getProductId()), GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(first)), GDCUtil.formatIntParam(226756) });
                            GDCUtil.launchGame(GDCMyDownloadActivity.activity, first);
                            return;
                        }
                        GDCUtil.sendInteractionEvent(new String[] { "0", GDCUtil.formatIntParam(0), GDCUtil.formatStringParam(first.getProductId()), GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(first)), GDCUtil.formatIntParam(269967) });
                        WidgetBase.showNetworkError(R.string.gdc_string_notify_network_error);
                        return;
                    }
                    else {
                        // Every action below is skipped while the billing screen is visible or the
                        // local push launch flag is set.
                        if (!GDCDetailBilling.isVisible && !GDCLocalPushNotification.launchFlag) {
                            // a download in progress shows its progress dialog on the screen that started it
                            if (ApkInstallerService.getTaskProgress(first.getProductId()) != 0) {
                                // The dialog's host follows the screen that opened billing:
                                // new-install mode uses the offline shop, sourceType 2 or 3 the
                                // category list, 4 collections, 5 this screen and anything else
                                // the main shop. Example: onCreate sets sourceType to 5, so unless
                                // another screen changes it the dialog appears here.
                                final Activity context;
                                if (GDCUtil.isNewInstall) {
                                    context = GDCShopOfflineActivity.activeActivity;
                                }
                                else if (GDCDetailBilling.sourceType == 2) {
                                    context = GDCCategoryListActivity.currentActivity;
                                }
                                else if (GDCDetailBilling.sourceType == 3) {
                                    context = GDCCategoryListActivity.currentActivity;
                                }
                                else if (GDCDetailBilling.sourceType == 4) {
                                    context = GDCCollectionsActivity.currentActivity;
                                }
                                else if (GDCDetailBilling.sourceType == 5) {
                                    context = GDCMyDownloadActivity.activity;
                                }
                                else {
                                    context = GDCShopActivity.currentActivity;
                                }
                                final DownloadingDialog show = new DownloadingDialog(context, first, Boolean.valueOf(false));
                                // Progress is scaled 0 to 100, so the task value is shown as a
                                // percentage.
                                show.setMaxProgress(100);
                                show.show();
                                this.installPending = true;
                                return;
                            }
                            if (findStoredGame != null) {
                                // n2 is 1 only when the record has a save path and a file exists
                                // there, meaning the APK is already on disk.
                                int n2;
                                if (findStoredGame.getSavePath() != null && new File(findStoredGame.getSavePath()).exists()) {
                                    n2 = 1;
                                }
                                else {
                                    n2 = 0;
                                }
                                // Installation is checked first, so an installed game is launched
                                // even if its APK file is still on disk.
                                if (GDCUtil.isGameInstalled(findStoredGame.joinTags())) {
                                    GDCUtil.sendInteractionEvent(new String[] { "0", GDCUtil.formatIntParam(0), GDCUtil.formatStringParam(first.getProductId()), GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(first)), GDCUtil.formatIntParam(226756) });
                                    GDCUtil.launchGame(GDCMyDownloadActivity.activity, first);
                                    return;
                                }
                                // the APK is already downloaded, so hand it to the package installer
                                if (n2 != 0) {
                                    GameDataManager.setCurrentGame(first);
                                    final Intent intent = new Intent();
                                    // From API 14 the explicit install action is used with extras
                                    // that allow replacing an existing package; older versions
                                    // fall back to a VIEW intent on the APK.
                                    if (Build.VERSION.SDK_INT >= 14) {
                                        intent.setAction("android.intent.action.INSTALL_PACKAGE");
                                        intent.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
                                        intent.putExtra("android.intent.extra.ALLOW_REPLACE", true);
                                        intent.putExtra("android.intent.extra.INSTALLER_PACKAGE_NAME", "APP_PACKAGE");
                                    }
                                    else {
                                        intent.setAction("android.intent.action.VIEW");
                                    }
                                    GDCUtil.otherAppOnTop = true;
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        final File file = new File(findStoredGame.getSavePath());
                                        intent.setDataAndType(FileProvider.getUriForFile(GDCUtil.getContext(), GDCUtil.getContext().getApplicationContext().getPackageName() + ".provider", file), "application/vnd.android.package-archive");
                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    }
                                    else {
                                        intent.setDataAndType(Uri.parse("file://" + findStoredGame.getSavePath()), "application/vnd.android.package-archive");
                                    }
                                    // Started for result with request code 444 on the static
                                    // activity; WidgetService is then told which game is being
                                    // installed and marked busy.
                                    GDCMyDownloadActivity.activity.startActivityForResult(intent, 444);
                                    WidgetService.currentGame = first;
                                    WidgetService.busy = true;
                                    this.installPending = true;
                                    return;
                                }
                                // Stored but not on disk: free games send the download event
                                // 269967, and paid ones send 228897 when the record is premium or
                                // a subscription banner exists, otherwise 228896; both then open
                                // billing through installGame.
                                if (first.isFree()) {
                                    GDCUtil.sendInteractionEvent(new String[] { "0", GDCUtil.formatIntParam(0), GDCUtil.formatStringParam(first.getProductId()), GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(first)), GDCUtil.formatIntParam(269967) });
                                }
                                else {
                                    final String formatIntParam = GDCUtil.formatIntParam(0);
                                    final String formatStringParam = GDCUtil.formatStringParam(first.getProductId());
                                    final String formatStringParam2 = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(first));
                                    final String buyEvent = GDCUtil.formatIntParam(228896);
                                    String s2;
                                    // Example: a paid, non-premium record with
                                    // hasSubscriptionBanner false gives s2 = 228896.
                                    if (findStoredGame.isPremium() || GameDataManager.hasSubscriptionBanner) {
                                        s2 = GDCUtil.formatIntParam(228897);
                                    }
                                    else {
                                        s2 = buyEvent;
                                    }
                                    GDCUtil.sendInteractionEvent(new String[] { "0", formatIntParam, formatStringParam, formatStringParam2, s2 });
                                }
                                GameDataManager.setCurrentGame(first);
                                this.installGame(first);
                                return;
                            }
                            // No stored record and a free game: the event is 226756 when the tags
                            // match and the game is installed, otherwise 269967. A subscription
                            // banner with a non-empty region opens that region value as a URL;
                            // otherwise the game is launched if installed or sent to billing.
                            if (first.isFree()) {
                                final String formatIntParam2 = GDCUtil.formatIntParam(0);
                                final String formatStringParam3 = GDCUtil.formatStringParam(first.getProductId());
                                final String formatStringParam4 = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(first));
                                final String downloadEvent = GDCUtil.formatIntParam(269967);
                                String s3;
                                if (first.hasMatchingTag() && GDCUtil.isGameInstalled(first.joinTags())) {
                                    s3 = GDCUtil.formatIntParam(226756);
                                }
                                else {
                                    s3 = downloadEvent;
                                }
                                GDCUtil.sendInteractionEvent(new String[] { "0", formatIntParam2, formatStringParam3, formatStringParam4, s3 });
                                if (GameDataManager.hasSubscriptionBanner && !first.getBuyUrl().equals("")) {
                                    GDCUtil.openUrl(GDCMyDownloadActivity.activity, first.getBuyUrl(), null);
                                    return;
                                }
                                if (first.hasMatchingTag() && GDCUtil.isGameInstalled(first.joinTags())) {
                                    GDCUtil.launchGame(GDCMyDownloadActivity.activity, first);
                                    return;
                                }
                                GameDataManager.setCurrentGame(first);
                                this.installGame(first);
                                return;
                            }
                            // Paid game with no stored record: the same order of steps as the free
                            // branch, but the event is 228897 whenever a subscription banner
                            // exists, with no premium check.
                            final String formatIntParam3 = GDCUtil.formatIntParam(0);
                            final String formatStringParam5 = GDCUtil.formatStringParam(first.getProductId());
                            final String formatStringParam6 = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(first));
                            final String buyEvent = GDCUtil.formatIntParam(228896);
                            String s4;
                            if (GameDataManager.hasSubscriptionBanner) {
                                s4 = GDCUtil.formatIntParam(228897);
                            }
                            else {
                                s4 = buyEvent;
                            }
                            GDCUtil.sendInteractionEvent(new String[] { "0", formatIntParam3, formatStringParam5, formatStringParam6, s4 });
                            if (GameDataManager.hasSubscriptionBanner && !first.getBuyUrl().equals("")) {
                                GDCUtil.openUrl(GDCMyDownloadActivity.activity, first.getBuyUrl(), null);
                                return;
                            }
                            if (first.hasMatchingTag() && GDCUtil.isGameInstalled(first.joinTags())) {
                                GDCUtil.launchGame(GDCMyDownloadActivity.activity, first);
                                return;
                            }
                            GameDataManager.setCurrentGame(first);
                            this.installGame(first);
                        }
                        return;
                    }
                // Play buttons launch directly with event 226756 and do no installed or network
                // check.
                case R.id.gdc_imgview_last_played_game:
                case R.id.gdc_btn_gameitem_play:
                    GDCUtil.sendInteractionEvent(new String[] { "0", GDCUtil.formatIntParam(0), GDCUtil.formatStringParam(first.getProductId()), GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(first)), GDCUtil.formatIntParam(226756) });
                    GDCUtil.launchGame(GDCMyDownloadActivity.activity, first);
                    return;
                default:
                    return;
            }
        }
        else {
            // category zones open the category list instead of a single game
            GDCMyDownloadActivity.activity.startActivity(new Intent(GDCMyDownloadActivity.activity, GDCCategoryListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("zones", s));
        }
    }
    
    /**
     * Opens the billing screen for the game: a null entry is ignored. It sets the current game,
     * clears GDCDetailBilling.isActive, then starts the screen by explicit component with
     * FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP and request code 555 on the static
     * activity.
     */
    private void installGame(final GameEntry tag) {
        if (tag != null) {
            GameDataManager.setCurrentGame(tag);
            GDCDetailBilling.isActive = false;
            final ComponentName component = new ComponentName("com.solsatra.android.gdc", "com.solsatra.android.gdc.GDCDetailBilling");
            final Intent intent = new Intent();
            intent.setComponent(component);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            GDCMyDownloadActivity.activity.startActivityForResult(intent, 555);
        }
    }
    
    /**
     * Builds the game grid from the three lists with s and s2 as section titles. If all three
     * lists are null or empty the inflated view is discarded, so gameListContainer gets no child
     * and recyclerView and gameListAdapter keep their previous values, which are null when this
     * runs once from onCreate.
     */
    private void showGameLists(final ArrayList list, final ArrayList list2, final ArrayList list3, final String s, final String s2) {
        final View inflate = this.getLayoutInflater().inflate(R.layout.gdc_layout_gamelist_new, null);
        if ((list != null && list.size() != 0) || (list2 != null && list2.size() != 0) || (list3 != null && list3.size() != 0)) {
            ((RelativeLayout)inflate.findViewById(R.id.gdc_layout_games_list_view)).setVisibility(View.VISIBLE);
            // The span count is 8 when isTablet is set in onCreate, otherwise 4.
            int n;
            if (this.isTablet) {
                n = 8;
            }
            else {
                n = 4;
            }
            // GridLayoutManager with orientation 1 (vertical) and no reversal, so items fill rows
            // of n spans.
            final GridLayoutManager layoutManager = new GridLayoutManager(this, n, 1, false);
            ((CustomHorizontalRecyclerView)inflate.findViewById(R.id.recycler_view)).setVisibility(View.GONE);
            (this.recyclerView = (CustomVerticalRecyclerView)inflate.findViewById(R.id.recycler_view_vertical)).setVisibility(View.VISIBLE);
            this.recyclerView.setHasFixedSize(true);
            // A fresh static item list is created for every adapter, so the previous adapter's
            // items are not reused.
            GDCMyDownloadActivity.adapterItems = new ArrayList();
            this.gameListAdapter = new GameListAdapter2(this, list, list2, list3, GDCMyDownloadActivity.adapterItems, this.itemClickListener, s, s2);
            layoutManager.setSpanSizeLookup(new DownloadSpanLookupFirst(this, layoutManager));
            this.recyclerView.setLayoutManager(layoutManager);
            this.recyclerView.setAdapter(this.gameListAdapter);
            this.gameListContainer.addView(inflate);
        }
    }
    
    /**
     * Collects stored games that are installed according to their tags, or sponsored games whose
     * APK exists at the save path. Example: a sponsored game that is not installed but has its
     * file on disk is included; a non-sponsored one in that state is not. A null stored list
     * yields an empty list, never null.
     */
    public static ArrayList getInstalledGames() {
        final ArrayList<GameEntry> list = new ArrayList<GameEntry>();
        final ArrayList storedGames = GameDataManager.getStoredGames();
        if (storedGames != null) {
            for (int size = storedGames.size(), i = 0; i < size; ++i) {
                final GameEntry gameEntry = (GameEntry) storedGames.get(i);
                boolean b;
                if (gameEntry.getSavePath() != null && new File(gameEntry.getSavePath()).exists()) {
                    b = true;
                }
                else {
                    b = false;
                }
                if (GDCUtil.isGameInstalled(gameEntry.joinTags()) || (gameEntry.isSponsored() && b)) {
                    list.add(gameEntry);
                }
            }
        }
        return list;
    }
    
    /**
     * Collects stored games that are enabled and have a non-empty id; a null stored list yields an
     * empty list.
     */
    public static ArrayList getPlayableGames() {
        final ArrayList<GameEntry> list = new ArrayList<GameEntry>();
        final ArrayList storedGames = GameDataManager.getStoredGames();
        if (storedGames != null) {
            for (int size = storedGames.size(), i = 0; i < size; ++i) {
                final GameEntry gameEntry = (GameEntry) storedGames.get(i);
                if (gameEntry.isEnabled() && gameEntry.getProductId().length() > 0) {
                    list.add(gameEntry);
                }
            }
        }
        return list;
    }
    
    /**
     * Hides and clears the shared search field and restores the search icon. It does nothing until
     * initViews has set the field; initViews sets both statics together, so the icon is set
     * whenever the field is.
     */
    public static void resetSearch() {
        if (GDCMyDownloadActivity.searchAutoComplete != null) {
            GDCMyDownloadActivity.searchAutoComplete.setVisibility(View.GONE);
            GDCMyDownloadActivity.searchAutoComplete.clearFocus();
            GDCMyDownloadActivity.searchAutoComplete.setText(null);
            GDCMyDownloadActivity.searchIcon.setImageResource(R.drawable.gdc_style_selector_button_search);
        }
    }
    
    /**
     * Binds the drawer and toolbar views and must run after setContentView. The drawer is sized to
     * GDCUtil.screenMinSize wide. New-install mode hides the search icon, the featured section and
     * the subscription item.
     */
    private void initViews() {
        this.drawerLayout = (DrawerLayout)this.findViewById(R.id.gdc_drawer_layout_main);
        this.leftMenuLayout = (LinearLayout)this.findViewById(R.id.gdc_layout_left_menu_slider);
        this.slideFeatureLayout = (LinearLayout)this.findViewById(R.id.gdc_slide_feature_layout);
        final ViewGroup.LayoutParams layoutParams = this.leftMenuLayout.getLayoutParams();
        layoutParams.width = GDCUtil.screenMinSize;
        this.leftMenuLayout.setLayoutParams(layoutParams);
        GDCMyDownloadActivity.searchAutoComplete = (GDCGameAutoCompleteView)this.findViewById(R.id.autocomplete);
        GDCMyDownloadActivity.searchAutoComplete.setHint(R.string.gdc_string_enter_game_name);
        GDCMyDownloadActivity.searchIcon = (ImageView)this.findViewById(R.id.gdc_icon_search);
        if (GDCUtil.isNewInstall) {
            GDCMyDownloadActivity.searchIcon.setVisibility(View.GONE);
        }
        else {
            GDCMyDownloadActivity.searchIcon.setOnClickListener(new DownloadSearchClickListener(this));
        }
        (this.topShopText = (TextView)this.findViewById(R.id.gdc_tv_top_shop)).setOnClickListener(new DownloadShopClickListener(this));
        (this.menuIcon = (ImageView)this.findViewById(R.id.gdc_icon_menu)).setVisibility(View.VISIBLE);
        this.menuIcon.setOnClickListener(new DownloadToggleClickListener(this));
        this.drawerLayout.setDrawerListener(new DownloadMenuDrawerListener(this));
        this.featuredGamesText = (TextView)this.findViewById(R.id.gdc_tv_slide_menu_featured_games);
        this.settingText = (TextView)this.findViewById(R.id.gdc_tv_slide_menu_setting);
        this.unlimitedGamesButton = (Button)this.findViewById(R.id.gdc_item_slide_menu_unlimited_games);
        this.topSelectionButton = (Button)this.findViewById(R.id.gdc_item_slide_menu_top_selection);
        this.topFreeButton = (Button)this.findViewById(R.id.gdc_item_slide_menu_top_free);
        this.topPaidButton = (Button)this.findViewById(R.id.gdc_item_slide_menu_top_paid);
        this.allGamesButton = (Button)this.findViewById(R.id.gdc_item_slide_menu_categorie_all_game);
        this.categoriesButton = (Button)this.findViewById(R.id.gdc_item_slide_menu_categories);
        this.recommendedButton = (Button)this.findViewById(R.id.gdc_item_slide_menu_recommended_games);
        this.settingsLabel = (TextView)this.findViewById(R.id.gdc_tv_slide_menu_setting_setting);
        this.tutorialLabel = (TextView)this.findViewById(R.id.gdc_tv_slide_menu_setting_tutorial);
        this.exitLabel = (TextView)this.findViewById(R.id.gdc_tv_slide_menu_setting_exit);
        this.refreshLabel = (TextView)this.findViewById(R.id.gdc_tv_slide_menu_setting_refresh);
        this.myDownloadLabel = (TextView)this.findViewById(R.id.gdc_tv_slide_menu_setting_my_download);
        this.mySubscriptionLabel = (TextView)this.findViewById(R.id.gdc_tv_slide_menu_setting_my_subscription);
        this.mySubscriptionItem = this.findViewById(R.id.menu_item_my_subscription);
        this.unlimitedGamesButton.setOnTouchListener(this.menuTouchListener);
        // Each top list button is shown only when its category list exists: index 1 for top
        // selection, 0 for free, 2 for paid. Paid also stays when a "Paid tab" banner exists even
        // if its list is empty.
        if (GDCUtil.getCategoryList(1) != null) {
            this.topSelectionButton.setOnTouchListener(this.menuTouchListener);
        }
        else {
            this.topSelectionButton.setVisibility(View.GONE);
        }
        if (GDCUtil.getCategoryList(0) != null) {
            this.topFreeButton.setOnTouchListener(this.menuTouchListener);
        }
        else {
            this.topFreeButton.setVisibility(View.GONE);
        }
        final ArrayList categoryList = GDCUtil.getCategoryList(2);
        if ((categoryList == null || categoryList.size() <= 0) && GameDataManager.getBannerByPosition("Paid tab") == null) {
            this.topPaidButton.setVisibility(View.GONE);
        }
        else {
            this.topPaidButton.setOnTouchListener(this.menuTouchListener);
        }
        this.allGamesButton.setOnTouchListener(this.menuTouchListener);
        this.recommendedButton.setOnTouchListener(this.menuTouchListener);
        this.categoriesButton.setOnTouchListener(this.menuTouchListener);
        (this.collectionsButton = (Button)this.findViewById(R.id.gdc_item_slide_menu_collections)).setOnTouchListener(this.menuTouchListener);
        // The recommended button is always hidden here, although it still has the menu touch
        // listener.
        this.recommendedButton.setVisibility(View.GONE);
        if (GDCUtil.isNewInstall) {
            this.slideFeatureLayout.setVisibility(View.GONE);
            this.mySubscriptionItem.setVisibility(View.GONE);
        }
        // Runs last so the server visibility switches can hide buttons that the category checks
        // above left visible.
        this.updateMenuVisibility();
    }
    
    /**
     * Only hides buttons, never shows them, so a button hidden by initViews stays hidden whatever
     * these switches return.
     */
    private void updateMenuVisibility() {
        if (!GameDataManager.showGamesOfWeek()) {
            this.topSelectionButton.setVisibility(View.GONE);
        }
        if (!GameDataManager.isShowFreeGames()) {
            this.topFreeButton.setVisibility(View.GONE);
        }
        if (!GameDataManager.isShowPaidGames()) {
            this.topPaidButton.setVisibility(View.GONE);
        }
        if (!GameDataManager.isShowCollections()) {
            this.collectionsButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * Replaces drawer texts with localized strings; an empty result keeps the layout's own text.
     * The first nine values are parsed as HTML, the last five are set as plain text.
     */
    private void applyLocalizedStrings() {
        final String localizedString = GameDataManager.getLocalizedString("gdc_string_featured_games");
        if (!localizedString.equals("")) {
            this.featuredGamesText.setText(Html.fromHtml(localizedString));
        }
        final String localizedString2 = GameDataManager.getLocalizedString("gdc_string_more");
        if (!localizedString2.equals("")) {
            this.settingText.setText(Html.fromHtml(localizedString2));
        }
        final String localizedString3 = GameDataManager.getLocalizedString("gdc_string_mydownload_title");
        if (!localizedString3.equals("")) {
            this.myDownloadLabel.setText(Html.fromHtml(localizedString3));
        }
        final String localizedString4 = GameDataManager.getLocalizedString("gdc_string_games_of_week");
        if (!localizedString4.equals("")) {
            this.topSelectionButton.setText(Html.fromHtml(localizedString4));
        }
        final String localizedString5 = GameDataManager.getLocalizedString("gdc_string_free_games");
        if (!localizedString5.equals("")) {
            this.topFreeButton.setText(Html.fromHtml(localizedString5));
        }
        final String localizedString6 = GameDataManager.getLocalizedString("gdc_string_paid_games");
        if (!localizedString6.equals("")) {
            this.topPaidButton.setText(Html.fromHtml(localizedString6));
        }
        final String localizedString7 = GameDataManager.getLocalizedString("gdc_string_categories");
        if (!localizedString7.equals("")) {
            this.categoriesButton.setText(Html.fromHtml(localizedString7));
        }
        final String localizedString8 = GameDataManager.getLocalizedString("gdc_string_collections");
        if (!localizedString8.equals("")) {
            this.collectionsButton.setText(Html.fromHtml(localizedString8));
        }
        final String localizedString9 = GameDataManager.getLocalizedString("gdc_string_shop_categories_all_game");
        if (!localizedString9.equals("")) {
            this.allGamesButton.setText(Html.fromHtml(localizedString9));
        }
        final String localizedString10 = GameDataManager.getLocalizedString("gdc_string_settings");
        if (!localizedString10.equals("")) {
            ((TextView)this.findViewById(R.id.gdc_tv_slide_menu_setting_setting)).setText(localizedString10);
        }
        final String localizedString11 = GameDataManager.getLocalizedString("gdc_string_my_subscription");
        if (!localizedString11.equals("")) {
            this.mySubscriptionLabel.setText(localizedString11);
        }
        final String localizedString12 = GameDataManager.getLocalizedString("gdc_string_tutorial_1");
        if (!localizedString12.equals("")) {
            this.tutorialLabel.setText(localizedString12);
        }
        final String localizedString13 = GameDataManager.getLocalizedString("gdc_string_button_refresh");
        if (!localizedString13.equals("")) {
            this.refreshLabel.setText(localizedString13);
        }
        final String localizedString14 = GameDataManager.getLocalizedString("gdc_string_button_exit");
        if (!localizedString14.equals("")) {
            ((TextView)this.findViewById(R.id.gdc_tv_slide_menu_setting_exit)).setText(localizedString14);
        }
    }
    
    /**
     * Does nothing until showGameLists has built an adapter. Invalid games are removed before the
     * items are refreshed.
     */
    public void refreshAdapters() {
        if (this.gameListAdapter != null) {
            this.gameListAdapter.removeInvalidGames();
            this.gameListAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Posts handleMenuItem via DownloadItemRunnable with the view id 250 ms later; the drawer call
     * on the next line runs immediately, before the posted handler fires.
     */
    public void menuItemHandle_Click(final View view) {
        new Handler().postDelayed(new DownloadItemRunnable(this, view.getId()), 250L);
        this.drawerLayout.closeDrawer(this.leftMenuLayout);
    }
    
    /**
     * While the full-screen ad state is 1, back cancels the interstitial instead of leaving the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (GladsAdManager.getFullScreenAdState() == 1) {
            GladsAdManager.setParentActivityWithoutOrientation(this);
            GladsAdManager.cancelGladsInterstitial2();
            return;
        }
        super.onBackPressed();
    }
    
    /**
     * Rebuilds the grid manager on rotation. In landscape the longer stored screen side picks the
     * spans: below 800 gives 4, otherwise 8; portrait always gives 4. Example: 1280x720 gives 8
     * spans and 800x480 gives 8, since exactly 800 is not below 800. The manager is only applied
     * when a grid exists, and isTablet is not changed here.
     */
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        GDCUtil.logDebug((Object)"*****      GDCMyDownloadActivity  onConfigurationChanged        *****");
        if (configuration.orientation == 2) {
            int screenWidth;
            if (GDCUtil.screenWidth >= GDCUtil.screenHeight) {
                screenWidth = GDCUtil.screenWidth;
            }
            else {
                screenWidth = GDCUtil.screenHeight;
            }
            if (screenWidth < 800) {
                final GridLayoutManager layoutManager = new GridLayoutManager(this, 4, 1, false);
                layoutManager.setSpanSizeLookup(new DownloadSpanLookupSecond(this, layoutManager));
                if (this.recyclerView != null) {
                    this.recyclerView.setLayoutManager(layoutManager);
                }
            }
            else {
                final GridLayoutManager layoutManager2 = new GridLayoutManager(this, 8, 1, false);
                layoutManager2.setSpanSizeLookup(new DownloadSpanLookupThird(this, layoutManager2));
                if (this.recyclerView != null) {
                    this.recyclerView.setLayoutManager(layoutManager2);
                }
            }
        }
        else if (configuration.orientation == 1) {
            final GridLayoutManager layoutManager3 = new GridLayoutManager(this, 4, 1, false);
            layoutManager3.setSpanSizeLookup(new DownloadSpanLookupFourth(this, layoutManager3));
            if (this.recyclerView != null) {
                this.recyclerView.setLayoutManager(layoutManager3);
            }
        }
        // The ad banner is shown again after every configuration change, whichever orientation was
        // reached.
        GladsAdManager.showBannerDelayed((ViewGroup)this.findViewById(R.id.glads_banner_menu));
    }
    
    /**
     * Sets up the screen in a fixed order: environment and layout first, then the static
     * references and sourceType 5 that handlers and dialogs rely on, then the views, search data
     * and ad section. Game data is refreshed before the stored and demo lists are read and pruned,
     * and the grid is built only when something is left to show.
     */
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        GDCUtil.onActivityCreate();
        this.setContentView(R.layout.gdc_layout_mydownload);
        GDCMyDownloadActivity.activity = this;
        GDCShopActivity.lastActivity = this;
        GDCDetailBilling.sourceType = 5;
        this.initViews();
        if (GameDataManager.getCategories() != null) {
            GDCMyDownloadActivity.downloadList = GameDataManager.getCategoryGames(GameDataManager.getCategoryCount(), 0);
            GDCMyDownloadActivity.searchAutoComplete.setup(this, GDCMyDownloadActivity.downloadList);
        }
        this.pendingGames = new ArrayList();
        this.subscriptionGames = new ArrayList();
        this.bannerContainer = (ViewGroup)this.findViewById(R.id.glads_banner);
        GladsAdManager.hideGladsBanner2();
        GladsAdManager.enterSection("My_Downloads", this.bannerContainer, this, this);
        this.gameListContainer = (LinearLayout)this.findViewById(R.id.gdc_view_mydownload);
        GameDataManager.refreshIfNeeded(true);
        this.gameItems = GameDataManager.getStoredGames();
        this.demoGames = GameDataManager.getDemoGames();
        // Decides isTablet from orientation at creation: landscape with a longer side above 800
        // sets it, so 1280x720 gives true and exactly 800 gives false. Starting in portrait always
        // leaves it false.
        if (this.getResources().getConfiguration().orientation == 2) {
            int screenWidth;
            if (GDCUtil.screenWidth >= GDCUtil.screenHeight) {
                screenWidth = GDCUtil.screenWidth;
            }
            else {
                screenWidth = GDCUtil.screenHeight;
            }
            if (screenWidth > 800) {
                this.isTablet = true;
            }
        }
        // stored games that are also demos are listed only once, as demos
        for (int i = -1 + this.gameItems.size(); i >= 0; --i) {
            if (GameDataManager.containsGameId(((GameEntry) this.gameItems.get(i)).getProductId(), this.demoGames) && GDCUtil.isGameInstalled(((GameEntry) this.gameItems.get(i)).joinTags())) {
                this.gameItems.remove(i);
            }
        }
        // Demo games whose tags do not report an installation are dropped. Example: stored [A, B],
        // demos [B, C], only B installed: gameItems becomes [A] and demoGames becomes [B].
        for (int j = -1 + this.demoGames.size(); j >= 0; --j) {
            if (!GDCUtil.isGameInstalled(((GameEntry) this.demoGames.get(j)).joinTags())) {
                this.demoGames.remove(j);
            }
        }
        GDCUtil.logDebug((Object)("*** m_arlistDemoGamesDownload " + this.demoGames));
        if (this.demoGames != null) {
            GDCUtil.logDebug((Object)("*** m_arlistDemoGamesDownload " + this.demoGames.size()));
        }
        GDCUtil.logDebug((Object)("*** m_arlistGameItem " + this.gameItems));
        if (this.gameItems != null) {
            GDCUtil.logDebug((Object)("*** m_arlistGameItem.size() " + this.gameItems.size()));
        }
        // With both lists empty the grid container is hidden and the empty view is shown, and no
        // adapter is built.
        if ((this.demoGames == null || this.demoGames.size() <= 0) && (this.gameItems == null || this.gameItems.size() <= 0)) {
            this.gameListContainer.setVisibility(View.GONE);
            ((LinearLayout)this.findViewById(R.id.gdc_view_nogame)).setVisibility(View.VISIBLE);
        }
        else {
            final ArrayList list = new ArrayList();
            for (int k = 0; k < this.gameItems.size(); ++k) {
                for (int l = 0; l < list.size(); ++l) {
                    final GameEntry gameEntry = (GameEntry) this.gameItems.get(k);
                    if (gameEntry.getProductId().equalsIgnoreCase((String) list.get(l))) {
                        this.subscriptionGames.add(gameEntry);
                        break;
                    }
                    if (l == list.size() - 1 && !GameDataManager.containsGameId(gameEntry.getProductId(), this.pendingGames)) {
                        this.pendingGames.add(gameEntry);
                    }
                }
            }
            // The item listener must exist before showGameLists, which passes it to the adapter.
            this.itemClickListener = new DownloadItemTouchListener(this);
            final String localizedString = GameDataManager.getLocalizedString("gdc_string_mydownload_title");
            final String localizedString2 = GameDataManager.getLocalizedString("gdc_string_my_subscription_games");
            this.showGameLists(this.demoGames, this.gameItems, this.subscriptionGames, localizedString, localizedString2);
        }
        // A cached logo bitmap replaces the title background when present; otherwise the layout's
        // image stays.
        final Bitmap loadCachedBitmap = GDCUtil.loadCachedBitmap("GL_LOGO_SHOP");
        if (loadCachedBitmap != null) {
            (this.shopTitleBackground = (ImageView)this.findViewById(R.id.gdc_imgview_shop_title_background)).setImageBitmap(loadCachedBitmap);
        }
        this.applyLocalizedStrings();
        // Reports the screen opening with event code 228904 after the views are set up.
        GDCUtil.sendInteractionEvent(new String[] { "0", GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(228904) });
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume both pass the same static flag object to GDCUtil.
        GDCUtil.onActivityPause(this, GDCMyDownloadActivity.downloadObserver);
    }
    
    @Override
    public void onRestart() {
        GDCUtil.logDebug((Object)"****************** GDCMyDownloadActivity: onRestart ******************");
        super.onRestart();
    }
    
    /**
     * Takes a game left pending by the online shop when its flag is set, otherwise the offline
     * shop's pending game, and adds it to the adapter. Both pending slots are then cleared, so a
     * pending game is dropped without being shown when no adapter exists. The visibility of the
     * list and the empty view is then decided from the refreshed adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        DataSharingHelper.onResume(this);
        if (GDCShopActivity.selectedGame != null) {
            this.selectedGame = GDCShopActivity.selectedGame;
        }
        else {
            this.selectedGame = GDCShopOfflineActivity.pendingGame;
        }
        if (this.selectedGame != null) {
            if (this.gameListAdapter != null) {
                this.gameListAdapter.addGame(this.selectedGame);
            }
            GDCShopActivity.selectedGame = null;
            GDCShopOfflineActivity.pendingGame = null;
        }
        this.refreshAdapters();
        if (this.gameListAdapter == null || this.gameListAdapter.isEmpty()) {
            this.gameListContainer.setVisibility(View.GONE);
            ((LinearLayout)this.findViewById(R.id.gdc_view_nogame)).setVisibility(View.VISIBLE);
        }
        else {
            this.gameListContainer.setVisibility(View.VISIBLE);
            ((LinearLayout)this.findViewById(R.id.gdc_view_nogame)).setVisibility(View.GONE);
        }
        GDCUtil.onActivityResume(this, GDCMyDownloadActivity.downloadObserver);
    }
    
    @Override
    public void onStop() {
        // Checks whether another app is on top before super.onStop runs; when one is,
        // GDCUtil.isPaused is reset to false.
        final boolean otherAppOnTop = GDCUtil.isAppInBackground(this);
        super.onStop();
        GDCUtil.logError("GDCMyDownloadActivity", (Object)("onStop: " + otherAppOnTop));
        if (otherAppOnTop) {
            GDCUtil.isPaused = false;
        }
    }
    
    @Override
    public void onWindowFocusChanged(final boolean b) {
        // Every focus change also refreshes the adapters, before the framework handles the change.
        this.refreshAdapters();
        super.onWindowFocusChanged(b);
    }
}
