/*
 * Shows one category of games in a grid, with a side drawer whose items open other store screens
 * and send interaction events. onCreate reads the category index from GameDataManager's widget id,
 * loads and sorts that category's games into a static list, and sets the title and grid column
 * count. Drawer taps are posted with a short delay and run while the drawer closes.
 * onActivityResult takes results from SMS, HTTP and card billing and from installs, records
 * purchased games in the download database, and redraws the grid. Static fields such as active and
 * activity let other classes reach the running instance; the download receiver registered in
 * onCreate is unregistered in onDestroy.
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
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

import java.util.ArrayList;

/**
 * Implements GameCategories, and keeps several static fields that outlive any single instance, so
 * a new instance sees the values left by the previous one.
 */
public class GDCNewCategoryActivity extends Activity implements GameCategories {
	private DownloadDatabaseHandler _downloadDatabaseHandler;
	private static boolean _gameInstalled = false;

	/**
	 * Static game list for the current category; loadCategories replaces it and
	 * startImageDownloads walks it by index.
	 */
	private static ArrayList categories = new ArrayList();
	private int m_initialTab = 0;
	/**
	 * Category index taken from GameDataManager.getWidgetId() in onCreate; it selects both the
	 * games loaded and the title shown.
	 */
	private int m_tabIndex;

	private ListAdapter m_gameListAdapter;
	private Context appContext;

	/**
	 * True from onCreate until onDestroy, so other classes can check whether this screen exists.
	 */
	public static Boolean active = Boolean.valueOf(false);

	/**
	 * Set to the newest instance in onCreate; handleMenuItem starts most of its screens through
	 * this reference.
	 */
	public static Activity activity;

	/**
	 * Replaced with a new dialog each time onActivityResult reports a sent SMS.
	 */
	public static SmsSendingDialog smsDialog = null;
	private static NotifyDialog billingDialog = null;
	/**
	 * Save path of the last game whose install result was accepted in onActivityResult.
	 */
	private static String lastInstalled = "";

	private static DownloadFinishDialog pendingInstall = null;
	private SmsReceiver smsReceiver;

	/**
	 * The same flag object is passed to GDCUtil in onPause and onResume, so both calls share its
	 * state.
	 */
	public static MutableFlag resumeState = new MutableFlag(false);
	DrawerLayout drawerLayout;
	LinearLayout slideMenu;
	AlertDialogHandle exitDialog;
	GridView gameGrid;
	ImageView menuIcon;
	private Button allGamesButton;

	private Button unlimitedButton;
	private Button selectionButton;
	private Button freeButton;
	private Button paidButton;
	private TextView tutorialLabel;
	private TextView exitLabel;

	private ImageView titleBackground;

	private TextView m_title;

	private TextView myDownloadLabel;
	private TextView mySubscriptionLabel;

	private TextView refreshLabel;
	private Button recommendedButton2;

	boolean busy = false;
	TabHost.OnTabChangeListener tabListener = new NewCategoryTabChangeListener(this);
	View.OnTouchListener touchListener = new NewCategoryTouchListener(this);
	View.OnTouchListener gestureListener = new NewCategoryBottomBarTouchListener(this);

	private TextView featuredLabel;
	private TextView moreLabel;
	private TextView shop;
	private View myDownload;
	private Button categoriesButton;
	private TextView settingsItem;

	private Button collectionsButton;

	/**
	 * Must run after setContentView, since every lookup here reads the inflated layout. It widens
	 * the drawer to GDCUtil.screenMinSize, wires the shop, menu icon and drawer listeners, and
	 * hides filter buttons that have no content.
	 */
	private void setupViews() {
		drawerLayout = (DrawerLayout) findViewById(R.id.gdc_drawer_layout_main);
		slideMenu = (LinearLayout) findViewById(R.id.gdc_layout_left_menu_slider);
		ViewGroup.LayoutParams slidingLayoutParams = slideMenu.getLayoutParams();
		slidingLayoutParams.width = GDCUtil.screenMinSize;
		slideMenu.setLayoutParams(slidingLayoutParams);

		shop = (TextView) findViewById(R.id.gdc_tv_top_shop);
		shop.setOnClickListener(new NewCategoryShopClickListener(this));
		menuIcon = (ImageView) findViewById(R.id.gdc_icon_menu);
		menuIcon.setVisibility(View.VISIBLE);
		menuIcon.setOnClickListener(new NewCategoryToggleClickListener(this));

		drawerLayout.setDrawerListener(new NewCategoryMenuDrawerListener(this));

		featuredLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_featured_games);
		moreLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting);

		recommendedButton2 = (Button) findViewById(R.id.gdc_item_slide_menu_recommended_games);
		unlimitedButton = (Button) findViewById(R.id.gdc_item_slide_menu_unlimited_games);
		selectionButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_selection);
		freeButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_free);
		paidButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_paid);
		allGamesButton = (Button) findViewById(R.id.gdc_item_slide_menu_categorie_all_game);
		categoriesButton = (Button) findViewById(R.id.gdc_item_slide_menu_categories);

		settingsItem = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_setting);
		tutorialLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_tutorial);
		exitLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_exit);

		myDownload = findViewById(R.id.menu_item_mydownload);

		refreshLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_refresh);
		myDownloadLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_my_download);
		mySubscriptionLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_my_subscription);

		recommendedButton2.setOnTouchListener(touchListener);

		// A null list hides the selection button; an empty but non-null list still leaves it
		// visible. The free button below follows the same rule.
		ArrayList selection = GDCUtil.getCategoryList(1);
		if (selection != null) {
			selectionButton.setOnTouchListener(touchListener);
		} else {
			selectionButton.setVisibility(View.GONE);
		}

		ArrayList free = GDCUtil.getCategoryList(0);
		if (free != null) {
			freeButton.setOnTouchListener(touchListener);
		} else {
			freeButton.setVisibility(View.GONE);
		}

		ArrayList paid = GDCUtil.getCategoryList(2);

		// The paid button needs either at least one paid game or a banner placed at "Paid tab";
		// with neither it is hidden.
		if ((paid != null && paid.size() > 0) || GameDataManager.getBannerByPosition("Paid tab") != null)
			paidButton.setOnTouchListener(touchListener);
		else
			paidButton.setVisibility(View.GONE);

		unlimitedButton.setOnTouchListener(touchListener);
		selectionButton.setOnTouchListener(touchListener);
		allGamesButton.setOnTouchListener(touchListener);
		categoriesButton.setOnTouchListener(touchListener);
		recommendedButton2.setVisibility(View.GONE);

		collectionsButton = (Button) findViewById(R.id.gdc_item_slide_menu_collections);
		collectionsButton.setOnTouchListener(touchListener);

	}

	/**
	 * Returns without effect when the grid has not been looked up yet; invalidate asks for a
	 * redraw with the new column count.
	 */
	private void setColumnCount(int count) {
		if (gameGrid == null) {
			return;
		}
		gameGrid.setNumColumns(count);
		gameGrid.invalidate();
	}

	/**
	 * Each localized string replaces the layout's text only when it is non-empty, so the layout
	 * text stays as the fallback. The first ten labels go through Html.fromHtml so markup in the
	 * string is rendered; the last five are set as plain text. getLocalizedString must not return
	 * null, since equals is called on its result.
	 */
	private void applyLabels() {
		String label;
		label = GameDataManager.getLocalizedString("gdc_string_featured_games");
		if (!label.equals(""))
			featuredLabel.setText(Html.fromHtml(label));

		label = GameDataManager.getLocalizedString("gdc_string_more");
		if (!label.equals(""))
			moreLabel.setText(Html.fromHtml(label));

		label = GameDataManager.getLocalizedString("gdc_string_mydownload_title");
		if (!label.equals(""))
			myDownloadLabel.setText(Html.fromHtml(label));

		label = GameDataManager.getLocalizedString("gdc_string_unlimited_games");
		if (!label.equals(""))
			unlimitedButton.setText(Html.fromHtml(label));

		label = GameDataManager.getLocalizedString("gdc_string_games_of_week");
		if (!label.equals(""))
			selectionButton.setText(Html.fromHtml(label));

		label = GameDataManager.getLocalizedString("gdc_string_free_games");
		if (!label.equals(""))
			freeButton.setText(Html.fromHtml(label));

		label = GameDataManager.getLocalizedString("gdc_string_paid_games");
		if (!label.equals(""))
			paidButton.setText(Html.fromHtml(label));

		label = GameDataManager.getLocalizedString("gdc_string_categories");
		if (!label.equals(""))
			categoriesButton.setText(Html.fromHtml(label));

		label = GameDataManager.getLocalizedString("gdc_string_collections");
		if (!label.equals(""))
			collectionsButton.setText(Html.fromHtml(label));

		label = GameDataManager.getLocalizedString("gdc_string_shop_categories_all_game");
		if (!label.equals(""))
			allGamesButton.setText(Html.fromHtml(label));

		label = GameDataManager.getLocalizedString("gdc_string_settings");
		if (!label.equals(""))
			settingsItem.setText(label);

		label = GameDataManager.getLocalizedString("gdc_string_my_subscription");
		if (!label.equals(""))
			mySubscriptionLabel.setText(label);

		label = GameDataManager.getLocalizedString("gdc_string_tutorial_1");
		if (!label.equals(""))
			tutorialLabel.setText(label);

		label = GameDataManager.getLocalizedString("gdc_string_button_refresh");
		if (!label.equals(""))
			refreshLabel.setText(label);

		label = GameDataManager.getLocalizedString("gdc_string_button_exit");
		if (!label.equals(""))
			exitLabel.setText(label);
	}

	/**
	 * Every branch except close sends an interaction event built from "0", three zero-formatted
	 * params and a branch-specific code in the fifth slot. Most branches then open a screen with
	 * FLAG_ACTIVITY_NEW_TASK. An id that matches no case does nothing.
	 */
	final void handleMenuItem(final int id) {

		String params = GDCUtil.formatIntParam(0);
		String params2 = GDCUtil.formatIntParam(0);
		String params3 = GDCUtil.formatIntParam(0);
		String params4 = "";
		switch (id) {
			case R.id.gdc_item_slide_menu_categories:

				params4 = GDCUtil.formatIntParam(269970);
				GDCUtil.sendInteractionEvent(new String[] {"0", params, params2, params3, params4});
				final Intent cagormyIntent = new Intent(activity, GDCGridCatalogiesActivity.class);
				cagormyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(cagormyIntent);
				break;
			case R.id.gdc_item_slide_menu_collections:

				params4 = GDCUtil.formatIntParam(269971);
				GDCUtil.sendInteractionEvent(new String[] {"0", params, params2, params3, params4});
				Intent intent = new Intent(activity, GDCCollectionsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("categoryType", "collections");
				activity.startActivity(intent);
				
				break;
			case R.id.gdc_item_slide_menu_unlimited_games:
				// Only sets the static shop flag and sends the event; this branch opens no screen.
				GDCShopActivity.showSubscription = true;

				params4 = GDCUtil.formatIntParam(269968);
				GDCUtil.sendInteractionEvent(new String[] {"0", params, params2, params3, params4});
				break;
			case R.id.gdc_item_slide_menu_top_selection:
				params4 = GDCUtil.formatIntParam(269969);
				GDCUtil.sendInteractionEvent(new String[] {"0", params, params2, params3, params4});
				// The static page is set before startActivity so the shop screen finds it already
				// in place when it starts.
				GDCShopActivity.currentPage = GDCUtil.STATE_RATIONALE;
				final Intent st = new Intent(activity, GDCShopActivity.class);
				st.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(st);
				break;
			case R.id.gdc_item_slide_menu_top_free:
				params4 = GDCUtil.formatIntParam(228900);
				GDCUtil.sendInteractionEvent(new String[] {"0", params, params2, params3, params4});
				GDCShopActivity.currentPage = GDCUtil.STATE_NORMAL;
				final Intent sf = new Intent(activity, GDCShopActivity.class);
				sf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(sf);
				break;
			case R.id.gdc_item_slide_menu_top_paid:
				params4 = GDCUtil.formatIntParam(228901);
				GDCUtil.sendInteractionEvent(new String[] {"0", params, params2, params3, params4});
				GDCShopActivity.currentPage = GDCUtil.STATE_SETTINGS;
				final Intent sp = new Intent(activity, GDCShopActivity.class);
				sp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(sp);
				break;
			case R.id.gdc_item_slide_menu_categorie_all_game:
				params4 = GDCUtil.formatIntParam(228903);
				GDCUtil.sendInteractionEvent(new String[] {"0", params, params2, params3, params4});
				// The category count is stored as the widget id before the launch, so it is
				// already set when the next screen starts; this activity's own onCreate reads the
				// same value through getWidgetId.
				GameDataManager.setWidgetId(GameDataManager.getCategoryCount());
				final Intent allGameIntent = new Intent(activity, GDCCategoryAllGamesActivity.class);
				allGameIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				allGameIntent.putExtra("INTENT_EXTRA_TAB_INDEX", 0);
				activity.startActivity(allGameIntent);
				break;
			case R.id.menu_item_my_subscription:
				GDCShopActivity.showSubscription = true;
				params4 = GDCUtil.formatIntParam(269972);
				GDCUtil.sendInteractionEvent(new String[] {"0", params, params2, params3, params4});
				break;
			case R.id.menu_item_mydownload:
				params4 = GDCUtil.formatIntParam(228904);
				GDCUtil.sendInteractionEvent(new String[] {"0", params, params2, params3, params4});
				Intent downloadIntent = new Intent(activity, GDCMyDownloadActivity.class);
				downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(downloadIntent);
				break;
			case R.id.menu_item_tutorial:

				params4 = GDCUtil.formatIntParam(269973);
				GDCUtil.sendInteractionEvent(new String[] {"0", params, params2, params3, params4});
				Intent tutorialIntent = new Intent(getApplicationContext(), GDCTutorial.class);
				tutorialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(tutorialIntent);

				break;
			case R.id.menu_item_setting:
				params4 = GDCUtil.formatIntParam(226754);
				GDCUtil.sendInteractionEvent(new String[] {"0", params, params2, params3, params4});
				final Intent settingIntent = new Intent(activity, GDCSettingsActivity.class);
				settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(settingIntent);
				break;

			case R.id.menu_item_refresh:
				params4 = GDCUtil.formatIntParam(226753);
				GDCUtil.sendInteractionEvent(new String[] {"0", params, params2, params3, params4});

				// Refreshing is refused while the installer service is running with pending
				// downloads, so they are not cut off by the restart below.
				if (ApkInstallerService.running && ApkInstallerService.hasDownloads()) {
					GDCUtil.showCannotRefreshDialog(this);

				} else {
					if (GDCUtil.isNetworkConnected()) {
						// When online, the app is exited and GDCMainShop is started again with
						// isRestart set. When offline, the network error dialog is shown with the
						// offline message resource instead.
						GDCUtil.exitApp();
						Intent i = new Intent(this, GDCMainShop.class);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("isRestart", true);
						startActivity(i);
					} else {
						Intent networkErrorDialogIntent = new Intent(this, GDCNetworkErrorDialog.class);
						networkErrorDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						networkErrorDialogIntent.putExtra("INTENT_EXTRA_NETWORK_ERROR_DIALOG", R.string.gdc_string_offline_notify);
						startActivity(networkErrorDialogIntent);

					}
				}
				break;

			case R.id.menu_item_close:

				// The returned dialog handle is kept in a field and replaced on each close
				// request.
				exitDialog = GDCUtil.showExitConfirmDialog(activity);

				break;
		}
	}

	/**
	 * Starts one IconCacheTask per category entry and passes its list index. The network is
	 * checked before each entry, so entries after a lost connection are skipped. An exception from
	 * one task's start is logged, and the loop goes on to the next entry. A null list starts
	 * nothing.
	 */
	final void startImageDownloads() {
		if (categories != null) {
			int len = categories.size();
			for (int t = 0; t < len; t++) {

				GameEntry item = (GameEntry) categories.get(t);
				if (GDCUtil.isNetworkConnected()) {
					try {
						new IconCacheTask(this, appContext, item, t).execute(new GameEntry[] { item });
					} catch (Exception e) {
						GDCUtil.logDebug((Object) ("****************** GDCNewCategoryActivity: ImgDownload: Exception: " + e));
					}
				}
			}
		}
	}

	/**
	 * Replaces the shared static list and then sorts it by name in place, so any index-based
	 * reader sees the sorted order.
	 */
	private void loadCategories(int selection) {
		categories = GameDataManager.getCategoryGames(selection, 0);
		GDCUtil.sortGamesByName(categories);
	}

	/**
	 * Marks the current game enabled and premium but not sponsored, and stores the given path as
	 * its image path before saving it through addGame. A null current game throws here; both
	 * callers wrap the call in try.
	 */
	public void processPurchase(String savePath) {
		GameEntry entry = GameDataManager.getCurrentGame();

		DownloadDatabaseHandler downloadDatabaseHandler = new DownloadDatabaseHandler(this);
		entry.setEnabled(true);
		entry.setPremium(true);
		entry.setSponsored(false);
		entry.setImagePath(savePath);
		downloadDatabaseHandler.addGame(entry);

		GameDataManager.refreshIfNeeded(true);
	}

	/**
	 * The action is posted 250 ms later on a Handler made on the calling thread, while closeDrawer
	 * starts at once, so the drawer begins closing before the chosen screen opens.
	 */
	public void menuItemHandle_Click(View view) {
		int viewId = view.getId();
		Handler handler = new Handler();
		handler.postDelayed(new NewCategoryItemRunnable(this,viewId), 250);
		drawerLayout.closeDrawer(slideMenu);

	}

	/**
	 * Dispatches on request code: 111 for SMS, 222 for HTTP billing, 333 for card billing, 444 for
	 * install, and 555 or 666 for a redraw only. super.onActivityResult runs after every case.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		GDCUtil.logDebug((Object) ("GDCCategoryAllGamesActivity: ***** onActivityResult()  requestCode " + requestCode + " resultCode " + resultCode));
		switch (requestCode) {
			case 111:
				GDCUtil.logDebug((Object) "GDCCategoryAllGamesActivity: onActivityResult: SEND_SMS_ID: ");
				SMSSender.isSending = false;
				// resultCode 1 counts as sent. Any other value shows the type 2 billing notice
				// below.
				Boolean smsWasSent = resultCode == 1;
				GDCUtil.logDebug((Object) ("GDCCategoryAllGamesActivity : smsWasSent: " + smsWasSent));
				if (smsWasSent) {
					smsDialog = new SmsSendingDialog(this, 4);
					if (!smsDialog.isShowing()) {
						smsDialog.show();
					}
					SmsSendingDialog.pendingUrl = "";
					IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
					// The receiver is unregistered first so it is never registered twice when
					// several SMS results arrive.
					SmsReceiver.unregister(this, smsReceiver);
					registerReceiver(smsReceiver, intentFilter);
					break;
				}
				billingDialog = new NotifyDialog(this, 2, 0);
				if (billingDialog.isShowing()) {
					break;
				}
				billingDialog.show();
				break;
			case 222:
				GDCUtil.logDebug((Object) "GDCShopActivity: onActivityResult: HTTP_BILLING: ");
				GDCUtil.logDebug((Object) ("GDCShopActivity : resultCode: " + resultCode));
				if (resultCode == 1) {
					try {
						// Requires free external storage of the game's size plus 1 MB. For
						// example, a 120 MB game needs 121 MB. On failure the storage error is
						// shown and the purchase is not recorded.
						if (!GDCUtil.checkExternalStorage(GameDataManager.getCurrentGame().getFileSizeMb() + 1L)) {
							WidgetBase.showNetworkError(R.string.gdc_string_external_storage_error);
							break;
						}
						// The billing URL is saved as the game's path even when empty; the detail
						// screen opens only for a non-empty URL. Any exception, including a null
						// URL, is printed and the case ends.
						String downloadUrl1 = HTTPBilling.downloadUrl.trim();
						processPurchase(downloadUrl1);
						if (downloadUrl1 != null && downloadUrl1.length() > 0) {
							GDCUtil.showGameDetail(this, GameDataManager.getCurrentGame(), false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resultCode == 2) {
					billingDialog = new NotifyDialog(this, 2, 0);
					if (billingDialog.isShowing()) {
						break;
					}
					billingDialog.show();
				}
				break;
			case 333:
				GDCUtil.logDebug((Object) "GDCCategoryAllGamesActivity: onActivityResult: CREDIT_CARD_BILLING: ");
				GDCUtil.logDebug((Object) ("GDCCategoryAllGamesActivity : resultCode: " + resultCode));
				if (resultCode == 1) {
					try {
						if (!GDCUtil.checkExternalStorage(GameDataManager.getCurrentGame().getFileSizeMb() + 1L)) {
							WidgetBase.showNetworkError(R.string.gdc_string_external_storage_error);
							break;
						}
						// Same flow as the HTTP case, but the path comes from
						// PayTypeWO.resultData.
						String downloadUrl2 = PayTypeWO.resultData.trim();
						processPurchase(downloadUrl2);
						if (downloadUrl2 != null && downloadUrl2.length() > 0) {
							GDCUtil.showGameDetail(this, GameDataManager.getCurrentGame(), false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (resultCode == 2) {
					billingDialog = new NotifyDialog(this, 2, 0);
					if (billingDialog.isShowing()) {
						break;
					}
					billingDialog.show();
				}
				break;
			case 444:
				GDCUtil.logDebug((Object) "GDCCategoryAllGamesActivity: onActivityResult: REQUEST_INSTALL: ");
				// Only an OK result with a current game counts. The updated flag makes this run
				// once per game: it persists the change, remembers the save path and refreshes the
				// small widget views.
				if (resultCode == Activity.RESULT_OK && GameDataManager.getCurrentGame() != null) {
					if (!GameDataManager.getCurrentGame().isUpdated()) {
						GDCUtil.logDebug((Object) "REQUEST_INSTALL: setGameInstalled: true");
						GameDataManager.getCurrentGame().setUpdated(true);
						_downloadDatabaseHandler = new DownloadDatabaseHandler(this);
						_downloadDatabaseHandler.updateGame(GameDataManager.getCurrentGame());
						lastInstalled = GameDataManager.getCurrentGame().getSavePath();
						GDCWidgetSmallView.refreshViews();
					}
				}
				// The grid is redrawn after any install result, accepted or not.
				gameGrid.invalidateViews();
				break;

			case 555:
			case 666:
				gameGrid.invalidateViews();
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * While the full-screen ad state is 1, back dismisses the interstitial and keeps this screen
	 * open. Otherwise the screen closes, the widget id is reset to -1, and the billing source type
	 * is set to 1 in place of the 3 set in onCreate.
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
		GDCUtil.logDebug((Object) "*****      GDCNewCategoryActivity  onConfigurationChanged        *****");
		// Landscape (orientation 2) uses two columns when the longer screen side is at least 800
		// px, and one otherwise. For example, 1280x720 gives 1280 and two columns, while 780x480
		// gives one. Portrait (orientation 1) always uses one column.
		if (newConfig.orientation == 2) {
			int maxDim = GDCUtil.screenWidth >= GDCUtil.screenHeight ? GDCUtil.screenWidth : GDCUtil.screenHeight;
			if (maxDim < 800) {
				setColumnCount(1);
			} else {
				setColumnCount(2);
			}
		} else if (newConfig.orientation == 1) {
			setColumnCount(1);
		}
		// The banner is shown again after the column change.
		GladsAdManager.showBannerDelayed((ViewGroup) findViewById(R.id.glads_banner_menu));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GDCUtil.onActivityCreate();

		// Sets the process-wide default handler, replacing whichever handler was installed before.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, this.getClass().getName()));

		// Created before any billing result can arrive, since onActivityResult and onDestroy both
		// use it.
		smsReceiver = new SmsReceiver(this);
		// Registered through LocalBroadcastManager, so only broadcasts sent in this process with
		// this action reach the receiver.
		LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, new IntentFilter("com.solsatra.android.gdc.action.download.output"));
		active = Boolean.valueOf(true);
		GDCNewCategoryActivity.activity = this;
		GDCShopActivity.lastActivity = this;
		// Marks this screen as the billing source while it is open; onBackPressed changes it to 1.
		GDCDetailBilling.sourceType = 3;

		GDCUtil.logDebug((Object) "******** GDCNewCategoryActivity onCreate**********");
		setContentView(R.layout.gdc_layout_catetory_allgames);
		this.appContext = getApplicationContext();
		setupViews();

		m_initialTab = getIntent().getIntExtra("INTENT_EXTRA_TAB_INDEX", 0);

		m_tabIndex = GameDataManager.getWidgetId();

		// Needs m_tabIndex first; the title below reads the same index.
		loadCategories(m_tabIndex);
		gameGrid = (GridView) this.findViewById(R.id.gdc_gridview_category_allgames_gamelist);
		gameGrid.setAdapter(m_gameListAdapter);

		m_title = (TextView) this.findViewById(R.id.gdc_tv_category_allgames_title);
		m_title.setText(GameDataManager.getCategoryTitleAt(m_tabIndex));

		// load shop logo
		Bitmap shopLogo = GDCUtil.loadCachedBitmap("GL_LOGO_SHOP");
		// The logo is applied only when a cached bitmap exists; otherwise the layout's default
		// background stays.
		if (shopLogo != null) {
			titleBackground = (ImageView) this.findViewById(R.id.gdc_imgview_shop_title_background);
			titleBackground.setImageBitmap(shopLogo);
		}
		applyLabels();
		// Uses the same column rules as onConfigurationChanged, applied to the orientation at
		// creation.
		int orientation = getResources().getConfiguration().orientation;
		if (orientation == 2) {
			int maxDim = GDCUtil.screenWidth >= GDCUtil.screenHeight ? GDCUtil.screenWidth : GDCUtil.screenHeight;
			if (maxDim < 800) {
				setColumnCount(1);
			} else {
				setColumnCount(2);
			}
		} else if (orientation == 1) {
			setColumnCount(1);
		}
		// Only category index 0 sends an open event.
		if (m_tabIndex == 0) {
			GDCUtil.sendInteractionEvent(
					new String[] {"0", GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(228902)});
		}
	}

	/**
	 * Clears the active flag and unregisters the local receiver from the same
	 * LocalBroadcastManager it was registered with, along with the SMS receiver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		active = Boolean.valueOf(false);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
		SmsReceiver.unregister(this, smsReceiver);
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// the menu key toggles the side menu
		if (keyCode != 82)
			return super.onKeyUp(keyCode, event);

		// Consumes the menu key by returning true; every other key goes to super.
		if (drawerLayout.isDrawerOpen(slideMenu)) {
			drawerLayout.closeDrawer(slideMenu);
		} else {
			drawerLayout.openDrawer(slideMenu);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume through the shared resumeState flag.
		GDCUtil.onActivityPause(this, resumeState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		GDCUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	public void onRestart() {
		GDCUtil.logDebug((Object) "****************** GDCNewCategoryActivity: onRestart ******************");
		super.onRestart();
	}

	@Override
	public void onResume() {
		GDCUtil.logError("GDCNewCategoryActivity", (Object) ("onResume: "));
		super.onResume();
		// Rebinds the visible grid items so download and install states show their latest values
		// when the screen returns.
		if (gameGrid != null) {
			gameGrid.invalidateViews();
		}
		GDCUtil.onActivityResume(this, resumeState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop() {
		// When another app is in front at stop time, GDCUtil.isPaused is cleared before
		// super.onStop runs.
		boolean isOtherAppOnTop = GDCUtil.isAppInBackground(this);
		GDCUtil.logError("GDCNewCategoryActivity", (Object) ("onStop: " + isOtherAppOnTop));
		if (isOtherAppOnTop) {
			GDCUtil.isPaused = false;
		}
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Redraws the grid each time the window regains focus, such as when a dialog over it
		// closes.
		if (hasFocus) {
			gameGrid.invalidateViews();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Receives the local download output broadcasts.
	 */
	private BroadcastReceiver downloadReceiver = new NewCategoryStatusReceiver(this);
}
