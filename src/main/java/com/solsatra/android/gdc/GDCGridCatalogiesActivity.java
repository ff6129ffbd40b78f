/*
 * Shows the game catalog as a grid of categories, with a slide-out drawer menu and a search box,
 * and opens other shop screens from both. onCreate runs only once the main shop activity exists;
 * otherwise it starts that activity and closes itself. It then fills three parallel lists from
 * GameDataManager (ids, titles, icons), binds and labels the drawer views, attaches the ad banner,
 * and gives the grid an adapter built from the title and icon lists. A tapped grid cell's position
 * indexes the id list in openCategory. A drawer tap is passed on after a 250 ms delay to code
 * that, through the drawer action class it posts, can reach onSlideMenuItemClick. The static
 * fields currentActivity, gameList and searchAutoComplete are set here so the rest of the shop can
 * use them.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.android.gdc.model.GameList;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

import java.util.ArrayList;

/**
 * Implements GameCategories but declares no methods from it, so only its constants or default
 * members are used here.
 */
public class GDCGridCatalogiesActivity extends FragmentActivity implements GameCategories {

    private ViewGroup bannerContainer;
    ImageView searchIcon;
    ImageView menuIcon;
    DrawerLayout drawerLayout;
    LinearLayout leftMenuLayout;
    private TextView featuredGamesText;
    private TextView settingText;
    private CatalogyGridAdapter catalogAdapter;
    /**
     * Parallel list with categoryTitles and categoryIcons: index i of each describes the same
     * category, and grid positions index all three.
     */
    private ArrayList categoryIds;
    private ArrayList categoryTitles;
    private ArrayList categoryIcons;
    private Button topFreeButton;
    private Button topPaidButton;
    private Button recommendedButton;
    private Button unlimitedGamesButton;
    private Button topSelectionButton;
    private Button allGamesButton;
    private Button categoriesButton;

    private TextView myDownloadLabel;

    /**
     * Never read or written after its initialisation in this class.
     */
    boolean bannerInMenu = false;
    /**
     * Set when Refresh is chosen from the drawer and never read here.
     */
    boolean refreshRequested = false;
    /**
     * Static so other code can reach the search box; it is reassigned each time bindMenuViews
     * runs.
     */
    static GDCGameAutoCompleteView searchAutoComplete;
    /**
     * Public static list of games passed to the search box in onCreate; it is replaced on every
     * creation of this screen.
     */
    public static ArrayList gameList = null;
    private View myDownloadItem;
    private TextView mySubscriptionLabel;
    private TextView refreshLabel;
    private TextView settingsLabel;
    private TextView tutorialLabel;
    private TextView exitLabel;
    private AlertDialogHandle exitDialog;
    /**
     * Set to this in onCreate; the drawer actions start their activities from it, so they act on
     * whichever instance was created last.
     */
    public static Activity currentActivity;
    private Button collectionsButton;
    private TextView topShopText;

    /**
     * One listener instance is shared by every drawer button that gets a touch listener in
     * bindMenuViews.
     */
    View.OnTouchListener touchListener = new CatalogyTouchListener(this);

    private int getCategoryIcon(String categoryKey) {
        // Default icon for any key that none of the branches match, for example "strategy_games";
        // "racing_games" gets the racing icon instead.
        int resId = R.drawable.action;
        if (categoryKey.equals("actionarcade_games")) {
            resId = R.drawable.action;
        } else if (categoryKey.equals("casual_games")) {
            resId = R.drawable.casual;
        } else if (categoryKey.equals("cinemaandtv_games")) {
            resId = R.drawable.cinema;
        } else if (categoryKey.equals("puzzle_games")) {
            resId = R.drawable.puzzle;
        } else if (categoryKey.equals("cardscasino_games")) {
            resId = R.drawable.casino;
        } else if (categoryKey.equals("racing_games")) {
            resId = R.drawable.racing;
        } else if (categoryKey.equals("kids_games")) {
            resId = R.drawable.kids;
        } else if (categoryKey.equals("sports_games")) {
            resId = R.drawable.sports;
        } else if (categoryKey.equals("ayce_games")) {
            resId = R.drawable.ayce;
        }
        return resId;
    }
    /*
    * open category game list
    */

    void openCategory(int ignored, int position) {
        // Debug log of the tapped grid position only; it has no effect on navigation.
        GDCUtil.logDebug((Object) ("===================== Ngu" + position
                + "------------------------"));

        // Ask an already running category list to refresh itself
        GDCUtil.logDebug((Object) ("-----nvc---ProcessClickEvent----:" + GDCCategoryListActivity.isForeground));
        // If the category list screen is already in front, its static flag is raised so it reloads
        // when it is brought forward again by the intent below.
        if (GDCCategoryListActivity.isForeground)
            GDCCategoryListActivity.needsRefresh = true;
        Intent i = new Intent(this,
                GDCCategoryListActivity.class);
        // Reuses an existing category list instance rather than stacking a second one.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("categoryType", "category_games");
        // The position works only because categoryIds and the adapter's lists were built in the
        // same loop, so cell 3 maps to the fourth id that is not preload_games.
        i.putExtra("categoryId", (String) (categoryIds.get(position)));
        startActivity(i);

    }

    final void onSlideMenuItemClick(int id) {
        Intent intent;

        // The same zero-formatted value fills the tab, source and window slots of every
        // interaction event below; only the last element differs from case to case.
        String tabParam = GDCUtil.formatIntParam(0);
        String sourceParam = GDCUtil.formatIntParam(0);
        String windowParam = GDCUtil.formatIntParam(0);
        GDCUtil.formatIntParam(228899);

        // Dispatches on the clicked view's id. The category-list cases call finish(), which
        // removes this screen from the back stack; downloads, collections, settings, tutorial and
        // exit leave it in place.
        switch (id) {
            case R.id.menu_item_mydownload:
                GDCUtil.sendInteractionEvent(new String[]{"0", tabParam, sourceParam, windowParam, GDCUtil.formatIntParam(228904)});
                intent = new Intent(currentActivity, GDCMyDownloadActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("categoryType", "downloaded");
                currentActivity.startActivity(intent);
                break;
            // The only navigation case that sends no interaction event; this button is also hidden
            // in bindMenuViews.
            case R.id.gdc_item_slide_menu_recommended_games:
                GDCUtil.logDebug((Object) ("-----nvc-------:" + "---- go to here"));
                intent = new Intent(currentActivity, GDCCategoryListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("categoryType", "recommended");
                currentActivity.startActivity(intent);
                finish();
                break;
            case R.id.gdc_item_slide_menu_top_selection:
                GDCUtil.sendInteractionEvent(new String[]{"0", tabParam, sourceParam, windowParam, GDCUtil.formatIntParam(269969)});
                intent = new Intent(currentActivity, GDCCategoryListActivity.class);
                // Same flag value as the one named at the downloads case.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("categoryType", "top_games");
                currentActivity.startActivity(intent);
                finish();
                break;
            case R.id.gdc_item_slide_menu_top_free:
                GDCUtil.sendInteractionEvent(new String[]{"0", tabParam, sourceParam, windowParam, GDCUtil.formatIntParam(228900)});
                intent = new Intent(currentActivity, GDCCategoryListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("categoryType", "free_games");
                currentActivity.startActivity(intent);
                finish();
                break;
            case R.id.gdc_item_slide_menu_top_paid:
                GDCUtil.logDebug((Object) ("-----nvc-------:" + "---- go to here"));
                GDCUtil.sendInteractionEvent(new String[]{"0", tabParam, sourceParam, windowParam, GDCUtil.formatIntParam(228901)});
                intent = new Intent(currentActivity, GDCCategoryListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("categoryType", "paid_games");
                currentActivity.startActivity(intent);
                finish();
                break;
            case R.id.gdc_item_slide_menu_collections:
                GDCUtil.sendInteractionEvent(new String[]{"0", tabParam, sourceParam, windowParam, GDCUtil.formatIntParam(269971)});
                intent = new Intent(currentActivity, GDCCollectionsActivity.class);
                // Uses a different flag from the category-list cases and does not finish this
                // screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("categoryType", "collections");
                currentActivity.startActivity(intent);
                break;
            case R.id.gdc_item_slide_menu_categorie_all_game:
                GDCUtil.sendInteractionEvent(new String[]{"0", tabParam, sourceParam, windowParam, GDCUtil.formatIntParam(228903)});
                intent = new Intent(currentActivity, GDCCategoryListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("categoryType", "all_games");
                currentActivity.startActivity(intent);
                finish();
                break;
            case R.id.menu_item_refresh:
                refreshRequested = true;

                GDCUtil.sendInteractionEvent(new String[]{"0", tabParam, sourceParam, windowParam, GDCUtil.formatIntParam(226753)});

                // Refresh is refused while the installer service is running and still has
                // downloads, so nothing is restarted under them.
                if (ApkInstallerService.running && ApkInstallerService.hasDownloads()) {
                    GDCUtil.showCannotRefreshDialog(this);
                    break;
                }

                // When online, this screen closes, the app exit routine runs, and the main shop is
                // started in a new task with isRestart=true. When offline, control falls through
                // to the network error dialog instead.
                if (GDCUtil.isNetworkConnected()) {
                    finish();
                    GDCUtil.exitApp();
                    intent = new Intent(this, GDCMainShop.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isRestart", true);
                    startActivity(intent);
                    break;
                }
                intent = new Intent(this, GDCNetworkErrorDialog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("INTENT_EXTRA_NETWORK_ERROR_DIALOG", R.string.gdc_string_offline_notify);
                startActivity(intent);
                break;
            case R.id.menu_item_setting:
                GDCUtil.sendInteractionEvent(new String[]{"0", tabParam, sourceParam, windowParam, GDCUtil.formatIntParam(226754)});
                intent = new Intent(currentActivity, GDCSettingsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
                break;
            case R.id.menu_item_tutorial:
                GDCUtil.sendInteractionEvent(new String[]{"0", tabParam, sourceParam, windowParam, GDCUtil.formatIntParam(269973)});
                intent = new Intent(getApplicationContext(), GDCTutorial.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
                break;
            case R.id.menu_item_close:
                GDCUtil.sendInteractionEvent(new String[]{"0", tabParam, sourceParam, windowParam, GDCUtil.formatIntParam(228905)});
                // The returned dialog is stored, but this class never reads it afterwards.
                exitDialog = GDCUtil.showExitConfirmDialog(currentActivity);
                break;
        }
    }

    /*
    *load menu view
    */
    private void bindMenuViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.gdc_drawer_layout_main);
        leftMenuLayout = (LinearLayout) findViewById(R.id.gdc_layout_left_menu_slider);

        ViewGroup.LayoutParams params = leftMenuLayout.getLayoutParams();
        // Sets the drawer width to GDCUtil.screenMinSize, which was computed elsewhere.
        params.width = GDCUtil.screenMinSize;
        leftMenuLayout.setLayoutParams(params);

        topShopText = (TextView)findViewById(R.id.gdc_tv_top_shop);
        topShopText.setOnClickListener(new BackToShopClickListener(this));

        // Assigning the static field here means hideSearch and the setup call in onCreate need
        // bindMenuViews to have run first.
        searchAutoComplete = (GDCGameAutoCompleteView) findViewById(R.id.autocomplete);
        searchAutoComplete.setHint(R.string.gdc_string_enter_game_name);

        searchIcon = (ImageView) findViewById(R.id.gdc_icon_search);
        searchIcon.setOnClickListener(new SearchToggleClickListener2(this));

        menuIcon = (ImageView) findViewById(R.id.gdc_icon_menu);
        menuIcon.setVisibility(View.VISIBLE);
        menuIcon.setOnClickListener(new MenuToggleClickListener(this));

        drawerLayout.setDrawerListener(new MenuDrawerListener2(this));

        featuredGamesText = (TextView) findViewById(R.id.gdc_tv_slide_menu_featured_games);
        settingText = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting);

        //slide menu item
        recommendedButton = (Button) findViewById(R.id.gdc_item_slide_menu_recommended_games);
        unlimitedGamesButton = (Button) findViewById(R.id.gdc_item_slide_menu_unlimited_games);
        topSelectionButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_selection);
        topFreeButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_free);
        topPaidButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_paid);
        categoriesButton = (Button) findViewById(R.id.gdc_item_slide_menu_categories);
        allGamesButton = (Button) findViewById(R.id.gdc_item_slide_menu_categorie_all_game);

        settingsLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_setting);
        tutorialLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_tutorial);
        exitLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_exit);
        myDownloadItem = findViewById(R.id.menu_item_mydownload);
        myDownloadLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_my_download);
        mySubscriptionLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_my_subscription);
        refreshLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_refresh);

        unlimitedGamesButton.setOnTouchListener(touchListener);
        // A tab whose list is null is hidden rather than given a listener;
        // applySlideMenuVisibility may also hide tabs that pass this check.
        if (GDCUtil.getCategoryList(1) != null) {
            topSelectionButton.setOnTouchListener(touchListener);
        } else {
            topSelectionButton.setVisibility(View.GONE);
        }

        if (GDCUtil.getCategoryList(0) != null) {
            topFreeButton.setOnTouchListener(touchListener);
        } else {
            topFreeButton.setVisibility(View.GONE);
        }

        ArrayList paidList = GDCUtil.getCategoryList(2);
        // The paid tab stays visible when its list has at least one entry, or when a banner exists
        // for the "Paid tab" position even though the list is empty or null.
        if ( (paidList != null && paidList.size() > 0) ||
                (GameDataManager.getBannerByPosition("Paid tab") != null) ) {
            topPaidButton.setOnTouchListener(touchListener);
        } else {
            topPaidButton.setVisibility(View.GONE);
        }

        allGamesButton.setOnTouchListener(touchListener);
        recommendedButton.setOnTouchListener(touchListener);
        categoriesButton.setOnTouchListener(touchListener);
        // The recommended button still gets the touch listener but is always hidden.
        recommendedButton.setVisibility(View.GONE);

        collectionsButton = (Button) findViewById(R.id.gdc_item_slide_menu_collections);
        collectionsButton.setOnTouchListener(touchListener);

        // Must run after the data checks above: it can only hide buttons and never makes visible
        // one that an empty list already hid.
        applySlideMenuVisibility();
    }

    /**
     * Applies GameDataManager's show flags. A tab is visible only if both its data check and its
     * flag allow it.
     */
    private void applySlideMenuVisibility() {
        if (!GameDataManager.showGamesOfWeek()) {
            topSelectionButton.setVisibility(View.GONE);
        }

        if (!GameDataManager.isShowFreeGames()) {
            topFreeButton.setVisibility(View.GONE);
        }

        if (!GameDataManager.isShowPaidGames()) {
            topPaidButton.setVisibility(View.GONE);
        }

        if (!GameDataManager.isShowCollections()) {
            collectionsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Overrides layout text with localized strings. An empty result leaves the layout's default
     * text in place, so a missing translation never blanks a label.
     */
    private void applyMenuLabels() {

        String text = GameDataManager.getLocalizedString("gdc_string_featured_games");
        if (!text.equals("")) {
            // Menu headings and tab buttons are parsed as HTML. The setting, subscription,
            // tutorial, refresh and exit labels further down are set as plain text.
            featuredGamesText.setText(Html.fromHtml(text));
        }

        text = GameDataManager.getLocalizedString("gdc_string_more");
        if (!text.equals("")) {
            settingText.setText(Html.fromHtml(text));
        }

        String string = GameDataManager.getLocalizedString("gdc_string_mydownload_title");
        if (!string.equals("")) {
            myDownloadLabel.setText(Html.fromHtml(string));
        }

        text = GameDataManager.getLocalizedString("gdc_string_games_of_week");
        if (!text.equals("")) {
            topSelectionButton.setText(Html.fromHtml(text));
        }

        text = GameDataManager.getLocalizedString("gdc_string_free_games");
        if (!text.equals("")) {
            topFreeButton.setText(Html.fromHtml(text));
        }

        text = GameDataManager.getLocalizedString("gdc_string_paid_games");
        if (!text.equals("")) {
            topPaidButton.setText(Html.fromHtml(text));
        }

        text = GameDataManager.getLocalizedString("gdc_string_categories");
        if (!text.equals("")) {
            categoriesButton.setText(Html.fromHtml(text));
        }

        text = GameDataManager.getLocalizedString("gdc_string_collections");
        if (!text.equals("")) {
            collectionsButton.setText(Html.fromHtml(text));
        }

        text = GameDataManager.getLocalizedString("gdc_string_shop_categories_all_game");
        if (!text.equals("")) {
            allGamesButton.setText(Html.fromHtml(text));
        }

        text = GameDataManager.getLocalizedString("gdc_string_settings");
        if (!text.equals("")) {
            settingsLabel.setText(text);
        }

        text = GameDataManager.getLocalizedString("gdc_string_my_subscription");
        if (!text.equals("")) {
            mySubscriptionLabel.setText(text);
        }

        text = GameDataManager.getLocalizedString("gdc_string_tutorial_1");
        if (!text.equals("")) {
            tutorialLabel.setText(text);
        }

        text = GameDataManager.getLocalizedString("gdc_string_button_refresh");
        if (!text.equals("")) {
            refreshLabel.setText(text);
        }

        text = GameDataManager.getLocalizedString("gdc_string_button_exit");
        if (!text.equals("")) {
            exitLabel.setText(text);
        }
    }

    private void loadCategories() {
        categoryIds = new ArrayList();
        categoryTitles = new ArrayList();
        categoryIcons = new ArrayList();

        // A null result leaves all three lists empty, so the grid shows no cells.
        ArrayList categories = GameDataManager.getCategories();

        if (categories != null) {
            int total = categories.size();
            for (int i = 0; i < total; i++) {
                // The id passed to the category screen comes from getName, and the displayed title
                // comes from getKey.
                String id = ((GameList)categories.get(i)).getName();
                String title = ((GameList)categories.get(i)).getKey();
                // Dropping preload_games here, before any list gets an entry, keeps the three
                // lists the same length and aligned by index.
                if (!id.equals("preload_games")) {
                    categoryIds.add(id);
                    categoryTitles.add(title);
                    int icon = getCategoryIcon(id);
                    categoryIcons.add(icon);
                }
            }
        }
    }

    /**
     * Does nothing before bindMenuViews has set searchAutoComplete; otherwise it hides and empties
     * the box and restores the search button icon.
     */
    public void hideSearch() {
        if (searchAutoComplete != null) {
            searchAutoComplete.setVisibility(View.GONE);
            searchAutoComplete.clearFocus();
            searchAutoComplete.setText(null);
            searchIcon.setImageResource(R.drawable.gdc_style_selector_button_search);
        }

    }

    // Handles the clicked slide menu item after a short delay and closes the drawer
    public void menuItemHandle_Click(View view) {
        int id = view.getId();
        // The 250 ms delay lets the drawer call below run before the menu action is processed; the
        // Handler posts to the looper of the thread this runs on.
        new Handler().postDelayed(new CatalogyDelayedClickRunnable(this, id), 250L);
        drawerLayout.closeDrawer(leftMenuLayout);
    }

    @Override
    public void onBackPressed() {
        // While the full-screen ad state is 1, Back cancels the interstitial and keeps this screen
        // open; only in other states does Back behave normally.
        if (GladsAdManager.getFullScreenAdState() == 1) {
            GladsAdManager.setParentActivityWithoutOrientation(this);
            GladsAdManager.cancelGladsInterstitial2();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a main shop instance this screen cannot work, so it starts the main shop and
        // finishes itself before any views are built.
        if (GDCMainShop.activity == null) {
            Intent intent = new Intent(this.getApplicationContext(), com.solsatra.android.gdc.GDCMainShop.class);
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.gdc_layout_gridview_catalogies);
            currentActivity = this;
            GDCShopActivity.lastActivity = this;

            // Order matters: the lists must be filled before the adapter is made, and the views
            // must be bound before they are labelled and before searchAutoComplete.setup runs.
            loadCategories();
            bindMenuViews();
            applyMenuLabels();

            // Hides any earlier banner before this screen's banner container is registered for the
            // "Categories" section.
            GladsAdManager.hideGladsBanner2();
            bannerContainer = (ViewGroup) this.findViewById(R.id.glads_banner);
            GladsAdManager.enterSection("Categories", bannerContainer, this, this);

            // Fetches the games for the current category count with a second argument of 0, then
            // publishes them through the static gameList that feeds search suggestions.
            gameList = GameDataManager.getCategoryGames(GameDataManager.getCategoryCount(), 0);
            GDCUtil.logDebug((Object) ("-----nvc-------:" + gameList.size()));
            searchAutoComplete.setup(this, gameList);

            // The adapter gets only icons and titles; the ids stay here, and the item click
            // listener resolves them through openCategory.
            catalogAdapter = new CatalogyGridAdapter(this, categoryIcons, categoryTitles);
            GridView gridView = (GridView) findViewById(R.id.gdc_gridview_catalogies);
            gridView.setAdapter(catalogAdapter);
            gridView.setOnItemClickListener(new CatalogyItemClickListener(this));
        }
    }

    @Override
    protected void onResume() {
        // Does nothing beyond the superclass behaviour; the screen state is set up only in
        // onCreate.
        super.onResume();
    }

}
