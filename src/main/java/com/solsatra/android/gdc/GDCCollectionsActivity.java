/*
 * Builds a screen of horizontal game rows, one per catalogue category except the one named
 * preload_games, plus a slide-out drawer whose entries open other screens of the app. Taps on game
 * items go through handleItemAction, which turns a zone key into a GameEntry and then launches the
 * game, installs a saved APK, shows download progress or opens billing, depending on install
 * state, download progress and price. Billing, SMS and install screens report back through
 * onActivityResult, which starts downloads, shows error dialogs or marks a game installed in the
 * download database. Several fields are static and shared with other code; onCreate sets
 * currentActivity, and the item and menu handlers start screens through it, so both depend on
 * onCreate having run first.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CustomHorizontalRecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.android.gdc.adapter.GameListAdapter;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.model.GameList;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.DownloadDatabaseHandler;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GDCCollectionsActivity extends FragmentActivity implements GameCategories{

	private Button recommendedButton;
	/**
	 * Counts only the category rows actually added; addCategoryRow uses its parity to give rows 0,
	 * 2, 4 and so on a white background.
	 */
	private int rowCount = 0;
	/**
	 * One GameListAdapter per added row, appended in the same order the rows are added to the
	 * layout.
	 */
	List categoryAdapters = new ArrayList();

	/**
	 * When true, onConfigurationChanged shows the banner in glads_banner_menu instead of
	 * glads_banner.
	 */
	boolean bannerInMenu = false;
	List pendingList = null;
	private boolean isSmsPending = false;
	/**
	 * Set once handleItemAction has shown a download progress dialog or sent an install intent.
	 */
	private boolean installPending = false;

	private View.OnTouchListener itemTouchListener;
	private SmsReceiver smsReceiver;

	private DownloadDatabaseHandler gameStore;
	private Button unlimitedGamesButton;
	private Button gamesOfWeekButton;
	private Button freeGamesButton;
	private Button paidGamesButton;
	private Button collectionsButton;
	private Button categoriesButton;
	private Button allGamesButton;
	private TextView myDownloadLabel;
	private TextView featuredGamesLabel;
	private TextView settingsLabel;
	private TextView settingsTitleLabel;
	private TextView tutorialLabel;
	private TextView exitLabel;
	private TextView shopTopLabel, mySubscriptionLabel;
	private TextView refreshLabel;
	private View myDownloadItem;
	
	/**
	 * Set by the refresh menu item before its download and network checks, so it is true even when
	 * the refresh is refused.
	 */
	boolean refreshRequested = false;
	/**
	 * Holds the games at index getCategoryCount(), assigned in onCreate and passed to the search
	 * box.
	 */
	public static ArrayList gameList = null;
	private static NotifyDialog progressDialog = null;
	public static SmsSendingDialog smsSendingDialog = null;
	private boolean isLargeScreen = false;
	private AlertDialogHandle exitDialog;
	/**
	 * Static; onActivityResult overwrites it with the installed game's save path.
	 * handleItemAction's parameter of the same name hides it inside that method.
	 */
	public static String categoryZone = "";
	
	/**
	 * Set in onCreate; the item and menu handlers start activities and dialogs through it rather
	 * than through this.
	 */
	public static android.app.Activity currentActivity;

	/**
	 * Shared by the drawer buttons in bindMenuViews; game rows get itemTouchListener instead.
	 */
	View.OnTouchListener touchListener = new ItemTouchListener(GDCCollectionsActivity.this);

	private static DownloadFinishDialog helper = null;
	static ImageView searchIcon;
	static GDCGameAutoCompleteView searchAutoComplete;
	DrawerLayout drawerLayout;
	LinearLayout leftMenuLayout;
	ImageView menuIcon;

	/**
	 * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so it only
	 * hears broadcasts sent within this app.
	 */
	private BroadcastReceiver downloadReceiver = new DownloadStatusReceiver2(GDCCollectionsActivity.this);

	/**
	 * Acts on a tapped control for the game identified by categoryZone. An empty key does nothing
	 * at all. The eight genre keys below are category screens rather than games: they open
	 * GDCCategoryListActivity with the key as the "zones" extra and return before any game lookup.
	 */
	void handleItemAction(int itemId, String categoryZone){

		if(!categoryZone.equalsIgnoreCase("")){
			if(categoryZone.equalsIgnoreCase("actionarcade_games") || categoryZone.equalsIgnoreCase("casual_games") || categoryZone.equalsIgnoreCase("cinemaandtv_games") || categoryZone.equalsIgnoreCase("puzzle_games")
				|| categoryZone.equalsIgnoreCase("cardscasino_games") || categoryZone.equalsIgnoreCase("racing_games") || categoryZone.equalsIgnoreCase("kids_games") || categoryZone.equalsIgnoreCase("sports_games")) {
				Intent intent = new Intent(currentActivity, GDCCategoryListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("zones", categoryZone);
				currentActivity.startActivity(intent);
				return;
			}

			// Picks the game whose product id equals the key, first from the list at index
			// getCategoryCount() (the same list onCreate gives to search), then from the demo
			// games. A demo match replaces an earlier match, and with no match at all the first
			// game of the first list stays selected. Example: key "x" missing from the first list
			// but present among the demo games gives the demo entry.
			ArrayList gameList =  GameDataManager.getCategoryGames(GameDataManager.getCategoryCount(), 0);
			GameEntry gameEntry = null;
			if(gameList != null && !gameList.isEmpty()){
				gameEntry = (GameEntry)gameList.get(0);
			}
			try {
	       		for(int i=0; i<gameList.size(); i++) {
					if(((GameEntry)gameList.get(i)).getProductId().equalsIgnoreCase(categoryZone)) {
						gameEntry = (GameEntry)gameList.get(i);
						break;
					}
	       		}
			} catch (Exception localException) {
			}

			ArrayList demoGameList =  GameDataManager.getDemoGames();
	       	for(int i=0; i<demoGameList.size(); i++) {
				if(((GameEntry)demoGameList.get(i)).getProductId().equalsIgnoreCase(categoryZone)) {
					gameEntry = (GameEntry)demoGameList.get(i);
					break;
				}
	       	}

	       	// ge is the stored download record for this game, or null; its save path tells whether
	       	// an APK file is already on disk.
	       	GameEntry ge = GameDataManager.findStoredGame(gameEntry);
			new Handler(currentActivity.getMainLooper());
			
			switch(itemId){
				// Play buttons and the last-played image always track and launch, with no install
				// or network checks.
				case R.id.gdc_btn_gameitem_play:
				case R.id.gdc_imgview_last_played_game:
					
					GDCUtil.sendInteractionEvent(new String[]{"0", GDCUtil.formatIntParam(0), GDCUtil.formatStringParam(gameEntry.getProductId()),GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gameEntry)), GDCUtil.formatIntParam(226756)});
					GDCUtil.launchGame(currentActivity, gameEntry);
					break;

				case R.id.gdc_btn_gameitem_buy:

					// On a fresh install with no network, buy can only launch a game that is
					// already installed; otherwise it tracks and shows a network-error toast.
					// Either way it returns without opening billing.
					if(GDCUtil.isNewInstall && !GDCUtil.isNetworkConnected()){
						if (GDCUtil.isGameInstalled(gameEntry.joinTags())) {
							GDCUtil.sendInteractionEvent(new String[]{"0", GDCUtil.formatIntParam(0), GDCUtil.formatStringParam(gameEntry.getProductId()),GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gameEntry)), GDCUtil.formatIntParam(226756)});
							GDCUtil.launchGame(currentActivity, gameEntry);
						} else {
							GDCUtil.sendInteractionEvent(new String[]{"0", GDCUtil.formatIntParam(0), GDCUtil.formatStringParam(gameEntry.getProductId()),GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gameEntry)), GDCUtil.formatIntParam(269967)});
							WidgetBase.showNetworkError(R.string.gdc_string_notify_network_error);
						}
						return;
					}else if(!GDCDetailBilling.isVisible && !GDCLocalPushNotification.launchFlag){

						// A non-zero task progress for this product id means a download is already
						// under way, so only a progress dialog (maximum 100) is shown.
						if (ApkInstallerService.getTaskProgress(gameEntry.getProductId()) != 0) {

							Activity mActivity = currentActivity;
							// The dialog attaches to the screen the billing flow came from: the
							// offline shop on a fresh install, otherwise chosen by
							// GDCDetailBilling.sourceType (2 or 3 the category list, 4 this
							// activity, any other value the online shop). onCreate sets sourceType
							// to 4.
							if(GDCUtil.isNewInstall)
								mActivity = GDCShopOfflineActivity.activeActivity;
							else{
								if(GDCDetailBilling.sourceType == 2)
									mActivity = GDCCategoryListActivity.currentActivity;
								else if(GDCDetailBilling.sourceType == 3)
									mActivity = GDCCategoryListActivity.currentActivity;
								else if(GDCDetailBilling.sourceType == 4)
									mActivity = currentActivity;
								else
									mActivity = GDCShopActivity.currentActivity;
							}
														
							DownloadingDialog progress = new DownloadingDialog(mActivity, gameEntry, false);
							progress.setMaxProgress(100);

							progress.show();

		        			installPending = true;
							
						}else if(ge != null){

							// installed only means the saved APK file exists; whether the package
							// is installed is checked separately by isGameInstalled.
							boolean installed = false;
							if(ge.getSavePath() != null && new File(ge.getSavePath()).exists()){
								installed = true;
							}

							if (GDCUtil.isGameInstalled(ge.joinTags())) {
								GDCUtil.sendInteractionEvent(new String[]{"0", GDCUtil.formatIntParam(0), GDCUtil.formatStringParam(gameEntry.getProductId()),GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gameEntry)), GDCUtil.formatIntParam(226756)});
								GDCUtil.launchGame(currentActivity, gameEntry);
							} else {
								if (installed) {
									// APK already downloaded -> install it
									GameDataManager.setCurrentGame(gameEntry);
									Intent installIntent = new Intent();
									// API 14 and later use ACTION_INSTALL_PACKAGE, which allows
									// replacing an existing package and names this app as
									// installer; older versions fall back to ACTION_VIEW on the
									// APK.
									if (Build.VERSION.SDK_INT >= 14){
										installIntent.setAction(android.content.Intent.ACTION_INSTALL_PACKAGE);
										installIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
										installIntent.putExtra(Intent.EXTRA_ALLOW_REPLACE, true);
										installIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
										installIntent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, "com.solsatra.android.gdc");
									}else{
										installIntent.setAction(android.content.Intent.ACTION_VIEW);
									}
									GDCUtil.otherAppOnTop = true;
									if (Build.VERSION.SDK_INT >= 24) {
										File file = new File(ge.getSavePath());
										Uri uriForFile = FileProvider.getUriForFile(GDCUtil.getContext(), GDCUtil.getContext().getApplicationContext().getPackageName() + ".provider", file);
										installIntent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
										installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									} else
										installIntent.setDataAndType(Uri.parse("file://" + ge.getSavePath()),"application/vnd.android.package-archive");

									// Request code 444 brings the installer's result back to
									// onActivityResult, which marks the game updated and activates
									// it.
									currentActivity.startActivityForResult(installIntent, 444);

									WidgetService.currentGame = gameEntry;
									WidgetService.busy = true;

									installPending = true;
									
								} else {

	                                // Free games are tracked with one event code; paid games with
	                                // another, replaced by a third when the stored game is premium
	                                // or a subscription banner exists.
	                                if (gameEntry.isFree()) {
	                                    // free game
	                                    GDCUtil.sendInteractionEvent(new String[]{"0", GDCUtil.formatIntParam(0), GDCUtil.formatStringParam(gameEntry.getProductId()),GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gameEntry)), GDCUtil.formatIntParam(269967)});
	                                } else {
	                                    String[] strArray = new String[]{"0", GDCUtil.formatIntParam(0), GDCUtil.formatStringParam(gameEntry.getProductId()),
	                                    		GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gameEntry)), GDCUtil.formatIntParam(228896)};
	                                    // paid game
	                                    if (ge.isPremium() || GameDataManager.hasSubscriptionBanner) {
	                                        strArray[4] = GDCUtil.formatIntParam(228897);
	                                    }
	                                    GDCUtil.sendInteractionEvent(strArray);
	                                }

								GameDataManager.setCurrentGame(gameEntry);

								openBillingScreen(gameEntry);

	                            return;
								}
							}
						}else{ // check for paid or free game
							// With no stored record, the tap is tracked by price, and then the
							// first of these applies: the subscription page opens when a banner
							// exists and the region is non-empty, an installed matching game
							// launches, or billing opens.
							if (gameEntry.isFree()) {

	                            // free game
	                            String sGameName = GDCUtil.formatStringParam(gameEntry.getProductId());
	                            String sCategoryName = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gameEntry));
	                            String[] strArray = new String[]{"0", GDCUtil.formatIntParam(0), sGameName, sCategoryName, GDCUtil.formatIntParam(269967)};
	                            // A free game that is already installed is tracked with the launch
	                            // event code rather than the free-download one.
	                            if (gameEntry.hasMatchingTag() && GDCUtil.isGameInstalled(gameEntry.joinTags())) {
	                                strArray[4] = GDCUtil.formatIntParam(226756);
	                            }
	                            GDCUtil.sendInteractionEvent(strArray);
	                        } else {
	                            String sGameName = GDCUtil.formatStringParam(gameEntry.getProductId());
	                            String sCategoryName = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(gameEntry));
	                            String[] strArray = new String[]{"0",  GDCUtil.formatIntParam(0), sGameName, sCategoryName, GDCUtil.formatIntParam(228896)};
	                            if (GameDataManager.hasSubscriptionBanner) {
	                                strArray[4] = GDCUtil.formatIntParam(228897);
	                            }
	                            GDCUtil.sendInteractionEvent(strArray);
	                        }

	                        // getBuyUrl is passed to openUrl as the page to open; an empty one
	                        // skips this step.
	                        if(GameDataManager.hasSubscriptionBanner && !gameEntry.getBuyUrl().equals("")){
	                            GDCUtil.openUrl(currentActivity, gameEntry.getBuyUrl(), null);
	                            return;
	                        }

	                        if (gameEntry.hasMatchingTag() && GDCUtil.isGameInstalled(gameEntry.joinTags())) {
	                            GDCUtil.launchGame(currentActivity, gameEntry);
	                            return;
	                        }

	                        // open billing screen
							GameDataManager.setCurrentGame(gameEntry);

							openBillingScreen(gameEntry);
						}
					}
					break;

				case R.id.gdc_tv_gameitem_name:
				// Name and icon taps open the detail screen for this game, with the same guard
				// against a visible billing screen or a push launch, and the current game set
				// first so the detail screen has it.
				case R.id.gdc_imgbtn_gameitem_icon:

					if(!GDCDetailBilling.isVisible && !GDCLocalPushNotification.launchFlag){

						GameDataManager.setCurrentGame(gameEntry);
						Intent intent = new Intent(currentActivity, GDCGameItemDetailAcitivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					break;
				default:
					return;
			}
		}
	}

	/**
	 * Null entries are ignored. Clears GDCDetailBilling.isActive, then starts that screen by
	 * explicit component name with request code 555 through currentActivity.
	 */
	private void openBillingScreen(GameEntry gameEntry){
    	if(gameEntry != null){
            GameDataManager.setCurrentGame(gameEntry);

    		GDCDetailBilling.isActive = false;
			ComponentName componentName = new ComponentName("com.solsatra.android.gdc", "com.solsatra.android.gdc.GDCDetailBilling");
			Intent intent = new Intent();
			intent.setComponent(componentName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			currentActivity.startActivityForResult(intent, 555);
        }
	}

    /**
     * Adds a header and a one-row horizontal recycler for category categoryIdx to gdc_collections.
     * A null or empty category adds nothing and leaves rowCount unchanged, so the white stripes
     * follow the visible rows, not the category indices.
     */
    private void addCategoryRow(int categoryIdx){

    	ArrayList gameArray;

    	gameArray =  GameDataManager.getCategoryGames(categoryIdx, 0);

    	if(gameArray == null || gameArray.size() == 0)
    		return;

    	LinearLayout list = (LinearLayout) findViewById(R.id.gdc_collections);
        View categoryRow = LayoutInflater.from(this).inflate(R.layout.gdc_layout_gamelist, null);


        if(rowCount%2==0){
        	RelativeLayout listHolder= (RelativeLayout) categoryRow.findViewById(R.id.gdc_layout_games_list_view);
        	listHolder.setBackgroundColor(getResources().getColor(R.color.gdc_white));
        }

        GDCUtil.logDebug("nmn....."+gameArray.size());
        GridLayoutManager  recyclerViewLm;
        // GridLayoutManager(context, 1 span, orientation 0 = horizontal, reverseLayout); for
        // Arabic the layout is reversed so items run right to left, and the header title is moved
        // to the right edge further down.
        if(GDCUtil.getLanguage2().equalsIgnoreCase("ar")) {
        	recyclerViewLm= new GridLayoutManager(this, 1, 0, true);
        }else
        	recyclerViewLm= new GridLayoutManager(this, 1, 0, false);
        
        CustomHorizontalRecyclerView recyclerView = (CustomHorizontalRecyclerView) categoryRow.findViewById(R.id.recycler_view);

       
        // Each adapter receives itemTouchListener, so onCreate must create that listener before
        // calling this method.
        recyclerView.setRows(1);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(recyclerViewLm);


        // The same category id feeds both the adapter and the header's display name.
        String categoryId = GameDataManager.getCategoryIdAt(categoryIdx);
        GameListAdapter recyclerViewAF;
        	recyclerViewAF = new GameListAdapter(this, gameArray, categoryId, true, true, itemTouchListener);

        categoryAdapters.add(recyclerViewAF);
        recyclerView.setAdapter(recyclerViewAF);


        
        View header = LayoutInflater.from(this).inflate(R.layout.gdc_layout_gamelist_category_header, null);
        if(rowCount%2==0)header.setBackgroundColor(getResources().getColor(R.color.gdc_white));
        TextView title = (TextView)header.findViewById(R.id.gdc_layout_gamelist_category_header_title);
        if(GDCUtil.getLanguage2().equalsIgnoreCase("ar")){
        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams)title.getLayoutParams();
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        title.setLayoutParams(titleLp);
        }
        String categoryName = GameDataManager.getCategoryNameById(categoryId);
        
        title.setText(categoryName);
        // The header is added before its row, so each category takes two consecutive children of
        // the list.
        list.addView(header);
        list.addView(categoryRow);

        rowCount ++;
	}



    /**
     * Dispatches a drawer item's view id to a screen. All three tracking values are formatIntParam(0),
     * so menu events differ only in their final event code.
     */
    final void handleMenuItem(int itemId){

    	Intent intent;
    	String categoryZone = GDCUtil.formatIntParam(0);
    	String categoryName = GDCUtil.formatIntParam(0);
    	String gameName = GDCUtil.formatIntParam(0);
    	GDCUtil.formatIntParam(228899);
    	switch(itemId){
    	// Reopens the shop (the offline variant on a fresh install) with
    	// GDC_CONS_EXTRA_DOWNLOADING_CANNOT_REFRESH set to true, then finishes this activity so it
    	// is not left behind the shop.
    	case R.id.gdc_imgview_shop_title_background:
			if(GDCUtil.isNewInstall)
				intent = new Intent(this, GDCShopOfflineActivity.class);
			else
				intent = new Intent(this, GDCShopActivity.class);
			
			intent.putExtra("GDC_CONS_EXTRA_DOWNLOADING_CANNOT_REFRESH", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			break;
			
    	// The category-list entries differ only in the categoryType extra: recommended, top_games,
    	// free_games, paid_games, all_games and downloaded; the recommended entry is the only one
    	// not tracked.
    	case R.id.gdc_item_slide_menu_recommended_games:
    		intent = new Intent(currentActivity, GDCCategoryListActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		intent.putExtra("categoryType", "recommended");
    		currentActivity.startActivity(intent);
    		break;
    	case R.id.gdc_item_slide_menu_top_selection:
    		GDCUtil.sendInteractionEvent(new String[]{"0",  categoryZone, gameName, categoryName, GDCUtil.formatIntParam(269969)});
    		intent = new Intent(currentActivity, GDCCategoryListActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		intent.putExtra("categoryType", "top_games");
    		currentActivity.startActivity(intent);
    		break;

    	case R.id.gdc_item_slide_menu_top_free:
    		GDCUtil.sendInteractionEvent(new String[]{"0",  categoryZone, gameName, categoryName, GDCUtil.formatIntParam(228900)});
	    	intent = new Intent(currentActivity, GDCCategoryListActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		intent.putExtra("categoryType", "free_games");
    		currentActivity.startActivity(intent);
	    	break;
    	case R.id.gdc_item_slide_menu_top_paid:
    		GDCUtil.sendInteractionEvent(new String[]{"0",  categoryZone, gameName, categoryName, GDCUtil.formatIntParam(228901)});
	    	intent = new Intent(currentActivity, GDCCategoryListActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		intent.putExtra("categoryType", "paid_games");
    		currentActivity.startActivity(intent);
	    	break;
    	case R.id.gdc_item_slide_menu_categories:
    		GDCUtil.sendInteractionEvent(new String[]{"0",  categoryZone, gameName, categoryName, GDCUtil.formatIntParam(269970)});
    		// Uses REORDER_TO_FRONT, so an existing categories grid is brought forward instead of
    		// the stack being cleared as for the list screens.
    		intent = new Intent(currentActivity, GDCGridCatalogiesActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    		currentActivity.startActivity(intent);
    		break;
    	case R.id.gdc_item_slide_menu_categorie_all_game:
    		GDCUtil.sendInteractionEvent(new String[]{"0",  categoryZone, gameName, categoryName, GDCUtil.formatIntParam(228903)});
    		intent = new Intent(currentActivity, GDCCategoryListActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		intent.putExtra("categoryType", "all_games");
    		currentActivity.startActivity(intent);
    		break;
    	case R.id.menu_item_mydownload:
    		GDCUtil.sendInteractionEvent(new String[]{"0",  categoryZone, gameName, categoryName, GDCUtil.formatIntParam(228904)});
    		intent = new Intent(currentActivity, GDCMyDownloadActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		intent.putExtra("categoryType", "downloaded");
    		currentActivity.startActivity(intent);
    		break;
    	case R.id.menu_item_setting:
    		GDCUtil.sendInteractionEvent(new String[]{"0",  categoryZone, gameName, categoryName, GDCUtil.formatIntParam(226754)});
	    	intent = new Intent(currentActivity, GDCSettingsActivity.class);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	currentActivity.startActivity(intent);
	    	break;
    	case R.id.menu_item_tutorial:
    		GDCUtil.sendInteractionEvent(new String[]{"0",  categoryZone, gameName, categoryName, GDCUtil.formatIntParam(269973)});
    		intent = new Intent(this.getApplicationContext(), GDCTutorial.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		currentActivity.startActivity(intent);
    		break;
    	case R.id.menu_item_refresh:
    		refreshRequested = true;
    		GDCUtil.sendInteractionEvent(new String[]{"0",  categoryZone, gameName, categoryName, GDCUtil.formatIntParam(226753)});

    		// Refresh is refused while the installer service has downloads. With network it
    		// prepares a restart and relaunches GDCMainShop with isRestart; without network it
    		// shows the offline-notice dialog.
    		if (ApkInstallerService.running && ApkInstallerService.hasDownloads()) {
    			GDCUtil.showCannotRefreshDialog(this);
    			return;
			}
    		if(GDCUtil.isNetworkConnected()){

    			GDCUtil.exitApp();

    			intent = new Intent(this, GDCMainShop.class);
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		intent.putExtra("isRestart", true);
        		startActivity(intent);
    		}else{
        		intent = new Intent(this, GDCNetworkErrorDialog.class);
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		intent.putExtra("INTENT_EXTRA_NETWORK_ERROR_DIALOG", R.string.gdc_string_offline_notify);
        		startActivity(intent);
    		}
    		break;
    	case R.id.menu_item_close:
    		GDCUtil.sendInteractionEvent(new String[]{"0",  categoryZone, gameName, categoryName, GDCUtil.formatIntParam(228905)});
    		// The returned dialog is kept in exitDialog.
    		exitDialog = GDCUtil.showExitConfirmDialog(currentActivity);
    		break;
    	}

    }



	/**
	 * Static so it can be called without an instance. It does nothing until bindMenuViews has
	 * assigned the search view; otherwise it hides the box, clears focus and text, and restores
	 * the search icon.
	 */
	public static void hideSearch(){
		if(searchAutoComplete != null) {
			searchAutoComplete.setVisibility(View.GONE);
			searchAutoComplete.clearFocus();
			searchAutoComplete.setText(null);
			searchIcon.setImageResource(R.drawable.gdc_style_selector_button_search);
		}
	}

	/**
	 * Collects category keys, skipping the category named preload_games, and appends the localized
	 * all-games label. Example: categories [preload_games, a, b] give [key of a, key of b,
	 * all-games label]. When no categories are loaded the list is empty and gets no label.
	 */
	private ArrayList buildCategoryNames(){
		ArrayList ids = new ArrayList();
		ArrayList gameLists = GameDataManager.getCategories();

		if (gameLists != null) {
			int size = gameLists.size();
			for(int i=0; i<size; i++) {
				String name = ((GameList)gameLists.get(i)).getName();
				String catName = ((GameList)gameLists.get(i)).getKey();
				if(!name.equals("preload_games")){
					ids.add(catName);
				}
			}
			ids.add(getResources().getString(R.string.gdc_string_shop_categories_all_game));
		}
		return ids;
	}

	/**
	 * Must run after setContentView because every view is looked up in the inflated layout. It
	 * also assigns the static search views that onCreate's searchAutoComplete.setup and hideSearch
	 * use.
	 */
	private void bindMenuViews() {

		drawerLayout = (DrawerLayout) findViewById(R.id.gdc_drawer_layout_main);

		//============== get the left menu view
		leftMenuLayout = (LinearLayout) findViewById(R.id.gdc_layout_left_menu_slider);
		ViewGroup.LayoutParams leftParams = leftMenuLayout.getLayoutParams();
		// The drawer width comes from GDCUtil.screenMinSize rather than from the layout.
		leftParams.width = GDCUtil.screenMinSize;
		leftMenuLayout.setLayoutParams(leftParams);

		//============== get the top view
		//============== add listeners
		shopTopLabel = (TextView) findViewById(R.id.gdc_tv_top_shop);
		shopTopLabel.setOnClickListener(new ShopNavigationClickListener(GDCCollectionsActivity.this));

		searchAutoComplete = (GDCGameAutoCompleteView) findViewById(R.id.autocomplete);
		searchAutoComplete.setHint(R.string.gdc_string_enter_game_name);

		searchIcon = (ImageView) findViewById(R.id.gdc_icon_search);
		searchIcon.setOnClickListener(new SearchToggleClickListener(GDCCollectionsActivity.this));

		menuIcon = (ImageView) findViewById(R.id.gdc_icon_menu);
		menuIcon.setVisibility(View.VISIBLE);
		menuIcon.setOnClickListener(new ToggleClickListener(GDCCollectionsActivity.this));
		drawerLayout.setDrawerListener(new DrawerSlideListener(GDCCollectionsActivity.this));

		featuredGamesLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_featured_games);
		settingsLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting);

		unlimitedGamesButton = (Button) findViewById(R.id.gdc_item_slide_menu_unlimited_games);
		gamesOfWeekButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_selection);
		freeGamesButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_free);
		paidGamesButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_paid);
		categoriesButton = (Button) findViewById(R.id.gdc_item_slide_menu_categories);
		allGamesButton = (Button) findViewById(R.id.gdc_item_slide_menu_categorie_all_game);

		settingsTitleLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_setting);
		tutorialLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_tutorial);
		exitLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_exit);
		myDownloadItem = findViewById(R.id.menu_item_mydownload);
		myDownloadLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_my_download);
		mySubscriptionLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_my_subscription);

		unlimitedGamesButton.setOnTouchListener(touchListener);
		gamesOfWeekButton.setOnTouchListener(touchListener);
		recommendedButton = (Button) findViewById(R.id.gdc_item_slide_menu_recommended_games);
		freeGamesButton.setOnTouchListener(touchListener);
		// The paid button stays when there are games of type 2 or a "Paid tab" banner exists, and
		// is hidden otherwise; hideUnavailableMenuItems can still hide it afterwards.
		ArrayList paidGamesList = GDCUtil.getCategoryList(2);

		if((paidGamesList != null &&  paidGamesList.size() > 0) || GameDataManager.getBannerByPosition("Paid tab") != null){
			paidGamesButton.setOnTouchListener(touchListener);
		}else{
			paidGamesButton.setVisibility(View.GONE);
		}

		categoriesButton.setOnTouchListener(touchListener);
		allGamesButton.setOnTouchListener(touchListener);
		recommendedButton.setOnTouchListener(touchListener);
		refreshLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_refresh);

		// The recommended button gets its touch listener but is always hidden here.
		recommendedButton.setVisibility(View.GONE);

		// Collections button
		collectionsButton = (Button) findViewById(R.id.gdc_item_slide_menu_collections);

		collectionsButton.setOnTouchListener(touchListener);

		hideUnavailableMenuItems();
	}

	/**
	 * Only hides buttons and never shows one, so calling it can't undo a hide made in
	 * bindMenuViews.
	 */
	private void hideUnavailableMenuItems() {
		if(!GameDataManager.showGamesOfWeek()){
			gamesOfWeekButton.setVisibility(View.GONE);
		}

		if(!GameDataManager.isShowFreeGames()){
			freeGamesButton.setVisibility(View.GONE);
		}

		if(!GameDataManager.isShowPaidGames()){
			paidGamesButton.setVisibility(View.GONE);
		}

		if(!GameDataManager.isShowCollections()){
			collectionsButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces layout text with catalogue strings wherever getLocalizedString returns a non-empty
	 * value; otherwise the layout's own text stays. Drawer entries are parsed as HTML, while the
	 * settings-section labels are set as plain text. Needs the views that bindMenuViews assigns.
	 */
	private void applyMenuLabels() {
		String featuredGames = GameDataManager.getLocalizedString("gdc_string_featured_games");
		if(!featuredGames.equals(""))
			featuredGamesLabel.setText(Html.fromHtml(featuredGames));

		String settings = GameDataManager.getLocalizedString("gdc_string_more");
		if(!settings.equals(""))
			settingsLabel.setText(Html.fromHtml(settings));

		String myDownload = GameDataManager.getLocalizedString("gdc_string_mydownload_title");
		if(!myDownload.equals(""))
			myDownloadLabel.setText(Html.fromHtml(myDownload));

		String gamesOfWeek = GameDataManager.getLocalizedString("gdc_string_games_of_week");
		if(!gamesOfWeek.equals(""))
			gamesOfWeekButton.setText(Html.fromHtml(gamesOfWeek));

		String freeGames = GameDataManager.getLocalizedString("gdc_string_free_games");
		if(!freeGames.equals(""))
			freeGamesButton.setText(Html.fromHtml(freeGames));

		String paidGames = GameDataManager.getLocalizedString("gdc_string_paid_games");
		if(!paidGames.equals(""))
			paidGamesButton.setText(Html.fromHtml(paidGames));

		String categories = GameDataManager.getLocalizedString("gdc_string_categories");
		if(!categories.equals(""))
			categoriesButton.setText(Html.fromHtml(categories));

		String collections = GameDataManager.getLocalizedString("gdc_string_collections");
		if(!collections.equals(""))
			collectionsButton.setText(Html.fromHtml(collections));

		String allGames = GameDataManager.getLocalizedString("gdc_string_shop_categories_all_game");
		if(!allGames.equals(""))
			allGamesButton.setText(Html.fromHtml(allGames));

		String setting = GameDataManager.getLocalizedString("gdc_string_settings");
		if(!setting.equals(""))
			((TextView) findViewById(R.id.gdc_tv_slide_menu_setting_setting)).setText(setting);
		
		String mySub = GameDataManager.getLocalizedString("gdc_string_my_subscription");
		if(!mySub.equals(""))
			mySubscriptionLabel.setText(mySub);

		String tutorial = GameDataManager.getLocalizedString("gdc_string_tutorial_1");
		if(!tutorial.equals(""))
			tutorialLabel.setText(tutorial);

		String refresh = GameDataManager.getLocalizedString("gdc_string_button_refresh");
		if(!refresh.equals(""))
			refreshLabel.setText(refresh);

		String exit = GameDataManager.getLocalizedString("gdc_string_button_exit");
		if(!exit.equals(""))
			((TextView) findViewById(R.id.gdc_tv_slide_menu_setting_exit)).setText(exit);
	}


	/**
	 * Needs a non-null current game; handleItemAction sets it before billing opens. It marks the
	 * game enabled, premium and not sponsored, stores downloadUrl through setImagePath, saves it
	 * in the download database and then calls refreshIfNeeded(true).
	 */
	public void startDownload(String downloadUrl){
		GameEntry currentGame = GameDataManager.getCurrentGame();
		DownloadDatabaseHandler dB = new DownloadDatabaseHandler(this);
		currentGame.setEnabled(true);
		
		currentGame.setPremium(true);
		currentGame.setSponsored(false);

		currentGame.setImagePath(downloadUrl);
		dB.addGame(currentGame); 
		
		GameDataManager.refreshIfNeeded(true);
	}

	public void menuItemHandle_Click(View v) {

    	// Posts an ItemSelectRunnable carrying the clicked view's id, to run 250 ms later on the
    	// main thread.
    	new Handler().postDelayed(new ItemSelectRunnable(GDCCollectionsActivity.this, v.getId()), 250);
		drawerLayout.closeDrawer(leftMenuLayout);
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    	GDCUtil.logDebug("GDCCollectionsActivity: ***** onActivityResult()  requestCode "+requestCode+" resultCode "+resultCode);

    	switch (requestCode) {

	    	// Result 1 means billing succeeded: it needs free space of the file size plus one
	    	// byte, records the billing's download URL and starts the download only if that URL is
	    	// non-empty. Result 2 shows the error dialog, and any other result goes to the update
	    	// check, which opens GDCAutoUpdate when a mandatory update exists.
	    	case 222:
	    		GDCUtil.logDebug("GDCCollectionsActivity: onActivityResult: "+"HTTP_BILLING: ");
				GDCUtil.logDebug("GDCCollectionsActivity : resultCode: "+resultCode);

	    		if(resultCode == 1){// start downloading
    		        try {
	    		        	if(!GDCUtil.checkExternalStorage(GameDataManager.getCurrentGame().getFileSizeMb()+1)){
	    		        		WidgetBase.showNetworkError(R.string.gdc_string_external_storage_error);
	    		        		// This break leaves the switch, skipping the download while still
	    		        		// reaching super.onActivityResult.
	    		        		break;
	    		        	}
    		        	
						String downloadUrl = HTTPBilling.downloadUrl.trim();
						// startDownload saves the game even when the trimmed URL is empty; only
						// the actual download depends on the length check.
						startDownload(downloadUrl);
						if(downloadUrl != null && downloadUrl.length() > 0) {
							GDCUtil.showGameDetail(currentActivity, GameDataManager.getCurrentGame(), false);
						}
    		        } catch (Exception e1) {
    		            e1.printStackTrace();
    		        }
	    		}else if(resultCode == 2) { // show error dialog
	    			progressDialog = new NotifyDialog(this, 2, 0);
					if(!progressDialog.isShowing())
						progressDialog.show();
	    		} else {
	    			if(FeedManager.isNewVersionAvailable() && FeedManager.updateMandatory){
	    	    		Intent intent = new Intent(this, GDCAutoUpdate.class);
	    	    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	            startActivity(intent);
	    	    	}else{
	    	    		FeedManager.runWithUpdateCheck(currentActivity, null);
	    	    	}
	    		}
	    		
	    		break;

	    	case 333:
	    		GDCUtil.logDebug("GDCCollectionsActivity: onActivityResult: "+"CREDIT_CARD_BILLING: ");
				GDCUtil.logDebug("GDCCollectionsActivity : resultCode: "+resultCode);

	    		// Same handling as request 222, except the download URL comes from
	    		// PayTypeWO.resultData.
	    		if(resultCode == 1){// start downloading
    		        try {
	    		        	if(!GDCUtil.checkExternalStorage(GameDataManager.getCurrentGame().getFileSizeMb()+1)){
	    		        		WidgetBase.showNetworkError(R.string.gdc_string_external_storage_error);
	    		        		break;
	    		        	}
    		        	
						String downloadUrl = PayTypeWO.resultData.trim();
						startDownload(downloadUrl);
						if(downloadUrl != null && downloadUrl.length() > 0){
							GDCUtil.showGameDetail(currentActivity, GameDataManager.getCurrentGame(), false);
						}
    		        } catch (Exception e) {
    		            e.printStackTrace();
    		        }
	    		}else if(resultCode == 2) { // show error dialog
	    			progressDialog = new NotifyDialog(this, 2, 0);
					if(!progressDialog.isShowing())
						progressDialog.show();
	    		} else {
		    		if(FeedManager.isNewVersionAvailable() && FeedManager.updateMandatory){
		    			Intent intent = new Intent(this, GDCAutoUpdate.class);
		    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    			startActivity(intent);
		    		}else{
			    		FeedManager.runWithUpdateCheck(currentActivity, null);
			    	}
	    		}

	    		break;

	    	case 111:
	    		GDCUtil.logDebug("GDCCollectionsActivity: onActivityResult: "+"SEND_SMS_ID: ");
	    		// Clears SMSSender.isSending whatever the result. On success it shows a waiting
	    		// dialog, clears SmsSendingDialog.pendingUrl and registers smsReceiver for incoming SMS; on
	    		// failure it shows the error dialog.
	    		SMSSender.isSending = false;
	    		Boolean smsWasSent = resultCode == 1;
	    		GDCUtil.logDebug("GDCCollectionsActivity : smsWasSent: "+smsWasSent);

	    		if(smsWasSent){
	    			smsSendingDialog = new SmsSendingDialog(this, 4);

	    			if(!smsSendingDialog.isShowing())
	    				smsSendingDialog.show();

	    			SmsSendingDialog.pendingUrl = "";

	    			SmsReceiver.unregister(this, smsReceiver);
	    			IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
	    			registerReceiver(smsReceiver, filter);

	    		}else{ // display sms error
					progressDialog = new NotifyDialog(this, 2, 0);

					if(!progressDialog.isShowing())
						progressDialog.show();
	    		}
	    		break;

	    	case 444:
	    		GDCUtil.logDebug("GDCCollectionsActivity: onActivityResult: "+"REQUEST_INSTALL: ");
	    		// resultCode -1 is Activity.RESULT_OK. Only a current game not yet marked updated
	    		// is processed, so a repeated result doesn't save or activate it again.
	    		if(resultCode == -1 && GameDataManager.getCurrentGame() != null && !GameDataManager.getCurrentGame().isUpdated()){

	    			GDCUtil.logDebug("REQUEST_INSTALL: "+"setGameInstalled: true");
	    			GameDataManager.getCurrentGame().setUpdated(true);
	    			gameStore = new DownloadDatabaseHandler(GDCCollectionsActivity.this);
					gameStore.updateGame(GameDataManager.getCurrentGame());
					
					// The static categoryZone is reused to carry the save path into activateGame.
					categoryZone = GameDataManager.getCurrentGame().getSavePath();
					GameDataManager.activateGame(GameDataManager.getCurrentGame(), categoryZone);
				}
	    		
	    		break;
    	}
        // Reached after every case, including the early breaks for low storage.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

		// While the full-screen ad state is 1, back cancels the interstitial instead of leaving
		// the screen.
		if (GladsAdManager.getFullScreenAdState() == 1) {
			GladsAdManager.setParentActivityWithoutOrientation(this);
			GladsAdManager.cancelGladsInterstitial2();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		GDCUtil.logDebug("*** onConfigurationChanged ***");
		super.onConfigurationChanged(newConfig);
		// Shows the banner again after a configuration change, in the container chosen by
		// bannerInMenu.
		if(bannerInMenu){
			GladsAdManager.showBannerDelayed((ViewGroup) findViewById(R.id.glads_banner_menu));
		}else{
			GladsAdManager.showBannerDelayed((ViewGroup) findViewById(R.id.glads_banner));
		}
	}
	 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GDCUtil.logDebug("****************** GDCCollectionsActivity: onCreate ******************");
		super.onCreate(savedInstanceState);
		GDCUtil.onActivityCreate();
		// Marks this screen as billing source 4, which handleItemAction maps back to this activity
		// when choosing where to show the download dialog.
		GDCDetailBilling.sourceType = 4;

		// Replaces the default handler for uncaught exceptions on all threads, not only for this
		// activity.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getName()));
		currentActivity = this;

		GDCShopActivity.lastActivity = this;

		setContentView(R.layout.gdc_layout_collections);
		GDCUtil.calculateScreenMetrics();
		int orientation = getResources().getConfiguration().orientation;
		// Only landscape can be large: the longer screen side must be at least 800. Example:
		// 1280x720 and 800x480 are large, 640x360 is not. Portrait is always false, and other
		// orientations keep the default false.
		if( orientation == Configuration.ORIENTATION_LANDSCAPE){
			int longestDimension = GDCUtil.screenWidth;
			if (longestDimension < GDCUtil.screenHeight)
				longestDimension = GDCUtil.screenHeight;
			if (longestDimension < 800) {
				isLargeScreen = false;
			}
			else {
				isLargeScreen = true;
			}
		}
		else if(orientation == Configuration.ORIENTATION_PORTRAIT){
			isLargeScreen = false;
		}

		buildCategoryNames();

		// Created before the rows are added because addCategoryRow passes it to every adapter.
		itemTouchListener = new CollectionsItemTouchListener(this);

		smsReceiver = new SmsReceiver(GDCCollectionsActivity.this);

		LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, new IntentFilter("com.solsatra.android.gdc.action.download.output"));

		// Passes the category index itself, so skipping preload_games leaves a gap in the indices
		// while rowCount counts only the rows added.
		for(int i=0; i<GameDataManager.getCategories().size(); i++){
			if(!GameDataManager.getCategories().get(i).getName().equals("preload_games")){
				addCategoryRow(i);
			}
		}

		// Must come before searchAutoComplete.setup, which uses the view that bindMenuViews
		// assigns.
		bindMenuViews();

		gameList = GameDataManager.getCategoryGames(GameDataManager.getCategoryCount(), 0);
		searchAutoComplete.setup(this, gameList);
		applyMenuLabels();

		GladsAdManager.hideGladsBanner2();

		// Hides any previous banner before entering the "Collections" ad section with this
		// screen's glads_banner container.
		GladsAdManager.enterSection("Collections", (ViewGroup) findViewById(R.id.glads_banner), null, GDCCollectionsActivity.this);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
		SmsReceiver.unregister(this, smsReceiver);
		super.onDestroy();
	}


	 @Override
	 public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		 super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		 // Lets GDCUtil act on the results after the framework has handled them.
		 GDCUtil.onRequestPermissionsResult(GDCCollectionsActivity.this, requestCode, permissions, grantResults);
	 }

	 @Override
	protected void onResume() {
		super.onResume();
	 }

}
