/*
 * Shows one game in full, taking it from GameDataManager's current game. onCreate fills in the
 * name, price, descriptions, size, icon and screenshot pager. refreshDownloadButton then sets the
 * download button's label and style from download progress, the stored record and install state,
 * and runs again on every resume. handleMenuItem takes the ids of the download button and the
 * drawer entries; for the download button it calls handleDownloadClick, which launches the game,
 * installs a saved apk, opens a URL or starts GDCDetailBilling. The static fields activity,
 * searchView, gameList and activityState are shared across the app, and most handlers need
 * activity to have been set by onCreate.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.wrapper.DataSharingHelper;

import java.io.File;
import java.util.ArrayList;

public class GDCGameItemDetailAcitivity extends FragmentActivity implements View.OnClickListener, GameCategories {
	// UI
	private AlertDialogHandle dialog;
	/**
	 * Static and shared. onCreate fills it from every category only when GDCUtil.isNewInstall is
	 * false; otherwise it keeps its last value, which may be null, before being passed to
	 * searchView.setup.
	 */
	public static ArrayList gameList = null;

	private TextView featuredGamesLabel;
	private View myDownloadItem;
	/**
	 * Static, so it outlives this instance; initViews reassigns it on every onCreate, which is why
	 * hideSearch null-checks it.
	 */
	static GDCGameAutoCompleteView searchView;
	/**
	 * Passed to GDCUtil on every pause and resume so that the shared pause and resume handling can
	 * track this screen.
	 */
	public static MutableFlag activityState = new MutableFlag(false);

	ImageView menuIcon, searchIcon;
	private Button recommendedButton, topSelectionButton, topPaidButton, topFreeButton, unlimitedGamesButton, collectionsButton;
	private Button allGamesButton, categoriesButton;

	DrawerLayout drawerLayout;
	LinearLayout leftMenuLayout;

	private TextView refreshLabel, exitLabel, settingsTitleLabel, mySubscriptionLabel, tutorialLabel;

	private TextView myDownloadLabel, topShopLabel, moreLabel;

	ScrollView detailScrollView;
	ImageButton iconButton = null;
	private Button downloadButton = null, joinNowButton = null;

	private TextView gameNameView = null, descriptionTitleView = null,
			descriptionProfileView = null, gameSizeTitleView = null,
			descriptionView = null, descriptionView2 = null, gameSizeView = null, textLinkView = null;

	private TextView catalogView = null, priceView = null;

	// Preview
	private PreviewPagerAdapter previewAdapter;

	private ImageView previewButton, nextButton, shopTitleBackground;
	private ViewPager pager;
	private LinearLayout slideFeatureLayout, iconLoadingLayout;

	/**
	 * Static handle set to this in onCreate; the menu and download handlers start activities
	 * through it, so they must not run before onCreate.
	 */
	public static Activity activity;

	// Data
	com.solsatra.android.gdc.model.GameEntry gameItem = null;
	/**
	 * Stored record matching gameItem, looked up again on every refreshDownloadButton call; null
	 * when nothing is stored for the game.
	 */
	private com.solsatra.android.gdc.model.GameEntry installedGame = null;
	/**
	 * Set in onCreate from the game's state string, where "0" or blank counts as free;
	 * refreshDownloadButton uses it only when a stored record exists.
	 */
	private boolean isFree = false;
	private ViewGroup bannerContainer;
	boolean bannerInMenu = false;

	boolean refreshRequested = false;

	/**
	 * Filled in onCreate before the first refreshDownloadButton call, which reads screenSize.x, so
	 * that call must keep coming after it.
	 */
	private Point screenSize = null;

	ViewPager.OnPageChangeListener pageChangeListener = new PagerChangeListener(this);
	View.OnTouchListener touchListener = new DetailTouchListener(this);
	/**
	 * Registered for the download output action in onCreate and unregistered in onDestroy; the two
	 * must stay paired.
	 */
	private BroadcastReceiver downloadReceiver = new RefreshReceiver(this);


	/**
	 * Only the icon-loading id is handled: true shows the icon button and hides the spinner
	 * layout, false does the reverse, and any other id changes nothing.
	 */
	void setLoadingVisible(int loadingID, boolean bVisible) {
		switch (loadingID) {
		case R.id.gdc_layout_gamedetail_icon_loading:
			if (bVisible) {
				iconButton.setVisibility(View.VISIBLE);
				iconLoadingLayout.setVisibility(View.GONE);
			} else {
				iconButton.setVisibility(View.GONE);
				iconLoadingLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/*
	 * Handles a press on the download button: launches, installs or opens the
	 * billing screen for the game, or shows the running download.
	 */
	private void handleDownloadClick(GameEntry jamGame) {
		// On a new install with no network, the only allowed action is launching an already
		// installed game; anything else shows the network error toast.
		if (GDCUtil.isNewInstall && !GDCUtil.isNetworkConnected()) {
			if (GDCUtil.isGameInstalled(jamGame.joinTags())) {
				GDCUtil.sendInteractionEvent(new String[] {
						"0",
						GDCUtil.formatIntParam(0),
						GDCUtil.formatStringParam(jamGame.getProductId()),
						GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(jamGame)),
						GDCUtil.formatIntParam(226756)
				});
				GDCUtil.launchGame(activity, jamGame);
			} else {
				WidgetBase.showNetworkError(R.string.gdc_string_notify_network_error);
			}
		} else {
			if (jamGame != null) {
				GameEntry localGame = GameDataManager.findStoredGame(jamGame);
				boolean gameHandled = false;

				// Any nonzero progress stored under the game's product id opens a progress dialog
				// with a maximum of 100, and nothing else is tried.
				if (ApkInstallerService.getTaskProgress(jamGame.getProductId()) != 0) {
					DownloadingDialog dj = new DownloadingDialog(this, jamGame, false);
					dj.setMaxProgress(100);
					dj.show();

					gameHandled = true;
				} else {
					if (localGame != null) {

                        // localFileExists stays false when there is no save path, so no File is
                        // built from null.
                        boolean localFileExists = false;
                        if(localGame.getSavePath()!= null)
						    {localFileExists = (new File(localGame.getSavePath())
								.exists());}

						// An installed game is launched even if its apk file is also still on
						// disk, because this check comes first.
						if (GDCUtil.isGameInstalled(localGame.joinTags())) {
							GDCUtil.sendInteractionEvent(new String[] {
									"0",
									GDCUtil.formatIntParam(0),
									GDCUtil.formatStringParam(jamGame.getProductId()),
									GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(jamGame)),
									GDCUtil.formatIntParam(226756)
							});
							GDCUtil.launchGame(activity, GameDataManager.findStoredGame(jamGame));
							gameHandled = true;
						} else if (localFileExists) {
							// the apk is already downloaded: start the package installer
							Intent intent = new Intent();
							// From API 14 the dedicated install action is used with the replace
							// and not-unknown-source extras; older devices fall back to a plain
							// ACTION_VIEW on the apk.
							if (Build.VERSION.SDK_INT >= 14) {
								intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
								intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
								intent.putExtra(Intent.EXTRA_ALLOW_REPLACE, true);
								intent.putExtra("android.intent.extra.INSTALLER_PACKAGE_NAME", "com.solsatra.android.gdc");
							} else {
								intent.setAction(Intent.ACTION_VIEW);
							}
							GDCUtil.otherAppOnTop = true;
							if (Build.VERSION.SDK_INT >= 24) {
								File file = new File(localGame.getSavePath());
								intent.setDataAndType(FileProvider.getUriForFile(GDCUtil.getContext(),
										GDCUtil.getContext().getApplicationContext().getPackageName() + ".provider",
										file), "application/vnd.android.package-archive");
								intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							} else {
								intent.setDataAndType(Uri.parse("file://" + localGame.getSavePath()), "application/vnd.android.package-archive");
							}
							// The installer is started from whichever shop activity is active,
							// with request code 444, so the result goes to that activity and not
							// to this one, which finishes just after.
							if (GDCUtil.isNewInstall) {
								GDCShopOfflineActivity.activeActivity.startActivityForResult(intent, 444);
							} else {
								GDCShopActivity.currentActivity.startActivityForResult(intent, 444);
							}
							// The widget state is set before finish() so it holds the game whose
							// install was just started.
							WidgetService.currentGame = jamGame;
							WidgetService.busy = true;
							finish();
							gameHandled = true;
						}
					}
				}

				// Reached when nothing is downloading and the game is neither installed nor has a
				// saved apk, or when no stored record exists.
				if (!gameHandled) {
					// The game is stored as the current game before this screen leaves.
					GameDataManager.setCurrentGame(jamGame);
					if (jamGame.isFree()) {
						// For free games, the last event value depends on whether the game has a
						// matching tag and is installed.
						GDCUtil.sendInteractionEvent(new String[] {
								"0",
								GDCUtil.formatIntParam(0),
								GDCUtil.formatStringParam(jamGame.getProductId()),
								GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(jamGame)),
								(jamGame.hasMatchingTag()
										&& GDCUtil.isGameInstalled(jamGame.joinTags()))
										? GDCUtil.formatIntParam(226756)
										: GDCUtil.formatIntParam(269967)
						});
					} else {
						// For paid games, the last event value depends on whether the stored
						// record is premium or a subscription banner is active.
						GDCUtil.sendInteractionEvent(new String[] {
								"0",
								GDCUtil.formatIntParam(0),
								GDCUtil.formatStringParam(jamGame.getProductId()),
								GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(jamGame)),
								(localGame != null && localGame.isPremium())
										|| GameDataManager.hasSubscriptionBanner
										? GDCUtil.formatIntParam(228897)
										: GDCUtil.formatIntParam(228896)
						});
					}

					// With a subscription banner, a non-empty region and no stored record, the
					// region string is opened as a URL instead of billing.
					if (GameDataManager.hasSubscriptionBanner
							&& !jamGame.getBuyUrl().equals("")
							&& localGame == null) {
						GDCUtil.openUrl(GDCGameItemDetailAcitivity.activity, jamGame.getBuyUrl(), null);
					} else if (jamGame.hasMatchingTag()
							&& GDCUtil.isGameInstalled(jamGame.joinTags())) {
						GDCUtil.launchGame(GDCGameItemDetailAcitivity.activity, jamGame);
					} else {
						// isActive is reset before the billing activity is started by explicit
						// component name with NEW_TASK; like the install path, it starts from the
						// active shop activity.
						GDCDetailBilling.isActive = false;
						ComponentName cn = new ComponentName("com.solsatra.android.gdc",
								"com.solsatra.android.gdc.GDCDetailBilling");
						Intent intent = new Intent();
						intent.setComponent(cn);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						if(GDCUtil.isNewInstall){
							GDCShopOfflineActivity.activeActivity.startActivity(intent);
						}
						else{
							GDCShopActivity.currentActivity.startActivity(intent);
						}
					}
					// All three fallback branches end by closing this screen.
					finish();
				}
			}
		}
	}

	// Menu
	final void handleMenuItem(int id) {
		// Every interaction event here sends zeros for the category, action and note fields; only
		// the last value differs per menu item.
		String category = GDCUtil.formatIntParam(0);
		String action = GDCUtil.formatIntParam(0);
		String note = GDCUtil.formatIntParam(0);
		switch (id) {
			// The banner is hidden and any interstitial cancelled before the download is handled;
			// a null gameItem makes this a no-op.
			case R.id.gdc_btn_gamedetail_predownload2:
				GladsAdManager.hideGladsBanner2();
				GladsAdManager.setParentActivityWithoutOrientation(this);
				GladsAdManager.cancelGladsInterstitial2();
				if (this.gameItem != null) {
					handleDownloadClick(this.gameItem);
				}
				break;
		case R.id.gdc_item_slide_menu_recommended_games: {
			// CLEAR_TOP reuses an existing GDCCategoryListActivity in the task; the categoryType
			// extra names the list it shows.
			Intent intent = new Intent(activity,
					GDCCategoryListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("categoryType", "recommended");
			activity.startActivity(intent);
		}
			break;
		case R.id.gdc_item_slide_menu_top_selection: {
			GDCUtil.sendInteractionEvent(new String[] { "0", category, action, note, GDCUtil.formatIntParam(269969) });
			Intent intent = new Intent(activity,
					GDCCategoryListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("categoryType", "top_games");
			activity.startActivity(intent);
		}
			break;
		case R.id.gdc_item_slide_menu_top_free: {
			GDCUtil.sendInteractionEvent(new String[] { "0", category, action, note, GDCUtil.formatIntParam(228900) });
			Intent intent = new Intent(activity,
					GDCCategoryListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("categoryType", "free_games");
			activity.startActivity(intent);
		}
			break;
		case R.id.gdc_item_slide_menu_top_paid: {
			GDCUtil.sendInteractionEvent(new String[] { "0", category, action, note, GDCUtil.formatIntParam(228901) });
			Intent intent = new Intent(activity,
					GDCCategoryListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("categoryType", "paid_games");
			activity.startActivity(intent);
		}
			break;
		case R.id.gdc_item_slide_menu_categories:
			GDCUtil.sendInteractionEvent(new String[] { "0", category, action, note, GDCUtil.formatIntParam(269970) });
			// This intent is declared in the switch's own scope, not a braced block, so the cases
			// after it must use other variable names; REORDER_TO_FRONT brings an existing instance
			// forward.
			Intent intent = new Intent(this,
					GDCGridCatalogiesActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.gdc_item_slide_menu_collections:
			GDCUtil.sendInteractionEvent(new String[] { "0", category, action, note, GDCUtil.formatIntParam(269971) });
			Intent collectionsIntent = new Intent(activity, GDCCollectionsActivity.class);
			collectionsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			collectionsIntent.putExtra("categoryType", "collections");
			activity.startActivity(collectionsIntent);
			break;
		case R.id.gdc_item_slide_menu_categorie_all_game: {
			GDCUtil.sendInteractionEvent(new String[] { "0", category, action, note, GDCUtil.formatIntParam(228903) });
			Intent intentC = new Intent(activity,
					GDCCategoryListActivity.class);
			intentC.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intentC.putExtra("categoryType", "all_games");
			activity.startActivity(intentC);
		}
			break;

		case R.id.menu_item_tutorial:
			GladsAdManager.setParentActivityWithoutOrientation(activity);
			GladsAdManager.cancelGladsInterstitial2();
			GDCUtil.sendInteractionEvent(new String[] { "0", category, action, note, GDCUtil.formatIntParam(269973) });
			Intent i = new Intent(getApplicationContext(), GDCTutorial.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(i);
			break;
		case R.id.menu_item_refresh:
			// The flag is set on every refresh press, whatever branch follows.
			refreshRequested = true;
			GDCUtil.sendInteractionEvent(new String[] { "0", category, action, note, GDCUtil.formatIntParam(226753) });
			// Refresh is refused while the installer service is running with downloads queued;
			// when online the app is exited and GDCMainShop restarted with isRestart, and when
			// offline the offline dialog is shown.
			if (ApkInstallerService.running && ApkInstallerService.hasDownloads()) {
				GDCUtil.showCannotRefreshDialog(this);
				} else if (GDCUtil.isNetworkConnected()) {
				GDCUtil.exitApp();
				Intent refreshIntent = new Intent(this, GDCMainShop.class);
				refreshIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				refreshIntent.putExtra("isRestart", true);
				startActivity(refreshIntent);
				} else {
					Intent netIntent = new Intent(this, GDCNetworkErrorDialog.class);
				netIntent
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				netIntent
				.putExtra(
				"INTENT_EXTRA_NETWORK_ERROR_DIALOG",
				R.string.gdc_string_offline_notify);
				startActivity(netIntent);

			}

			break;

		case R.id.menu_item_mydownload:
			GDCUtil.sendInteractionEvent(new String[] { "0", category, action, note, GDCUtil.formatIntParam(228904) });
			Intent mydonload = new Intent(activity,
					GDCMyDownloadActivity.class);
			mydonload.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mydonload.putExtra("categoryType", "downloaded");
			startActivity(mydonload);
			break;
		case R.id.menu_item_setting:
			GDCUtil.sendInteractionEvent(new String[] { "0", category, action, note, GDCUtil.formatIntParam(226754) });
			Intent settings = new Intent(activity, GDCSettingsActivity.class);
			settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(settings);
			break;
		case R.id.menu_item_close:
			GDCUtil.sendInteractionEvent(new String[] { "0", category, action, note, GDCUtil.formatIntParam(228905) });
			// The returned dialog is kept in the dialog field.
			dialog = GDCUtil
					.showExitConfirmDialog(activity);

			break;
		default:
			break;
		}
	}

	// UI
	private void initViews() {

		// The drawer width is forced to GDCUtil.screenMinSize before any menu items are wired.
		drawerLayout = (DrawerLayout) findViewById(R.id.gdc_drawer_layout_main);
		leftMenuLayout = (LinearLayout) findViewById(R.id.gdc_layout_left_menu_slider);
		slideFeatureLayout = (LinearLayout) findViewById(R.id.gdc_slide_feature_layout_detail);
		ViewGroup.LayoutParams l_params = leftMenuLayout.getLayoutParams();
		l_params.width = GDCUtil.screenMinSize;
		leftMenuLayout.setLayoutParams(l_params);
		// On a new install the featured slide area is hidden, and so is the search icon further
		// down.
		if(GDCUtil.isNewInstall){
			slideFeatureLayout.setVisibility(View.GONE);
		}
		topShopLabel = (TextView) findViewById(R.id.gdc_tv_top_shop);
		topShopLabel.setOnClickListener(new ShopClickListener(this));

		searchView = (GDCGameAutoCompleteView) findViewById(R.id.autocomplete);
		searchView.setHint(R.string.gdc_string_enter_game_name);
		searchIcon = (ImageView) findViewById(R.id.gdc_icon_search);
		searchIcon.setOnClickListener(new SearchToggleListener2(this));
		menuIcon = (ImageView) findViewById(R.id.gdc_icon_menu);
		menuIcon.setVisibility(View.VISIBLE);
		menuIcon.setOnClickListener(new FavoriteClickListener(this));
		drawerLayout.setDrawerListener(new MenuDrawerListener(this));
		featuredGamesLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_featured_games);
		moreLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting);
		recommendedButton = (Button) findViewById(R.id.gdc_item_slide_menu_recommended_games);
		unlimitedGamesButton = (Button) findViewById(R.id.gdc_item_slide_menu_unlimited_games);
		topSelectionButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_selection);
		topFreeButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_free);
		topPaidButton = (Button) findViewById(R.id.gdc_item_slide_menu_top_paid);
		allGamesButton = (Button) findViewById(R.id.gdc_item_slide_menu_categorie_all_game);
		categoriesButton = (Button) findViewById(R.id.gdc_item_slide_menu_categories);

		settingsTitleLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_setting);
		myDownloadItem = findViewById(R.id.menu_item_mydownload);
		refreshLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_refresh);
		myDownloadLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_my_download);
		mySubscriptionLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_my_subscription);
		tutorialLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_tutorial);
		exitLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_exit);

		recommendedButton.setOnTouchListener(touchListener);
		// Each top list is shown only when its category list exists; Top paid is also shown when
		// no list exists but a "Paid tab" banner does.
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
		ArrayList topPaidCategories = GDCUtil.getCategoryList(2);
		if ((topPaidCategories != null && topPaidCategories.size() > 0) ||
				GameDataManager.getBannerByPosition("Paid tab") != null) {
			topPaidButton.setOnTouchListener(touchListener);
		} else {
			topPaidButton.setVisibility(View.GONE);
		}
		unlimitedGamesButton.setOnTouchListener(touchListener);
		// Attaching the listener again does not reverse the GONE set above; visibility is only
		// ever lowered here.
		topSelectionButton.setOnTouchListener(touchListener);
		allGamesButton.setOnTouchListener(touchListener);
		categoriesButton.setOnTouchListener(touchListener);
		recommendedButton.setOnTouchListener(touchListener);
		// The recommended entry is always hidden on this screen even though it has a listener.
		recommendedButton.setVisibility(View.GONE);

		collectionsButton = (Button) findViewById(R.id.gdc_item_slide_menu_collections);
		collectionsButton.setOnTouchListener(touchListener);

		if(GDCUtil.isNewInstall){searchIcon.setVisibility(View.GONE);

		}

		// Runs last so the GameDataManager section flags can hide entries that the category checks
		// above left visible.
		hideUnavailableMenuItems();
	}

	/*
	 * Hides the menu entries whose sections are turned off.
	 */
	private void hideUnavailableMenuItems() {
		// Only ever hides entries and never shows them, so calling it more than once is harmless.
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

	final void updatePageButtons() {
		// Both arrows are made visible and then hidden at the edges. For example, with getCount()
		// giving 4, maxPages is 3: page 0 hides previous, page 3 hides next, and with getCount()
		// giving 1 both hide.
		int page = pager.getCurrentItem();
		int maxPages = previewAdapter.getCount() - 1;

		previewButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);

		// hide 'previous' on first page
		if (page <= 0) {
			previewButton.setVisibility(View.GONE);
		}
		// hide 'next' on last page
		if (page >= maxPages) {
			nextButton.setVisibility(View.GONE);
		}
	}

	/*
	 * Sets the download button's title and background from the game's
	 * download and install state, then refreshes the localized labels.
	 */
	final void refreshDownloadButton() {
		// The stored record is fetched again because downloads and installs can finish while this
		// screen is in the background.
		installedGame = GameDataManager.findStoredGame(gameItem);
		// The free label is the default, and it stays in place if no branch below replaces it.
		String buttonTitle = GameDataManager.getLocalizedTextSized("gdc_string_button_free_new",
				downloadButton, 400);
		// Precedence: an active download first, then the stored record, then an installed game
		// with no record, then price; each branch also sets the matching button background.
		if (ApkInstallerService.getTaskProgress(gameItem.getProductId()) != 0) {
			buttonTitle = GameDataManager.getLocalizedString("gdc_string_downloading_button");
			downloadButton.setBackgroundResource(R.drawable.gdc_style_selector_button_downloading);
		} else if (installedGame != null) {
			// A game that is installed and has a stored record shows Play, and the secondary info
			// views are hidden.
			if (GDCUtil.isGameInstalled(installedGame.joinTags())) {
			buttonTitle = GameDataManager.getLocalizedTextSized("gdc_string_button_play",
					downloadButton, 400);
			hideInfoViews();
			downloadButton.setBackgroundResource(R.drawable.gdc_style_selector_button_play);
		} else {
				boolean localFileExists = false;
                if(installedGame.getSavePath() != null)
                {   localFileExists = (new File(installedGame.getSavePath()).exists());   }

				// A sponsored game whose apk is already saved shows Install instead of a price
				// label.
				if (installedGame.isSponsored() && localFileExists) {
					buttonTitle =GameDataManager.getLocalizedTextSized("gdc_string_button_install",
							downloadButton, 400);
					downloadButton.setBackgroundResource(R.drawable.gdc_style_selector_button_play);
					hideInfoViews();
				} else if (!isFree) {
				// For a paid game, a premium record or a subscription banner shows the download
				// label; otherwise it shows Buy.
				if (installedGame.isPremium()
						|| GameDataManager.hasSubscriptionBanner) {
					buttonTitle = GameDataManager.getLocalizedTextSized(
							"gdc_string_germany_download", downloadButton, 400);
					downloadButton.setBackgroundResource(R.drawable.gdc_style_selector_button_downloading);
				} else {
					buttonTitle = GameDataManager.getLocalizedTextSized("gdc_string_button_buy",
							downloadButton, 400);
					downloadButton.setBackgroundResource(R.drawable.gdc_style_selector_button_buy);
				}
			} else {
				buttonTitle = GameDataManager.getLocalizedTextSized("gdc_string_button_free_new",
						downloadButton, 400);
				downloadButton.setBackgroundResource(R.drawable.gdc_style_selector_button_free);
			}
			}
		} else if (GDCUtil.isGameInstalled(gameItem.joinTags())) {
			buttonTitle = GameDataManager.getLocalizedTextSized("gdc_string_button_play",
					downloadButton, 400);
			downloadButton.setBackgroundResource(R.drawable.gdc_style_selector_button_play);
		} else if (gameItem != null && !gameItem.isFree()) {
			if (GameDataManager.hasSubscriptionBanner) {
					buttonTitle = GameDataManager.getLocalizedTextSized("gdc_string_germany_download",
							downloadButton, 400);
					downloadButton.setBackgroundResource(R.drawable.gdc_style_selector_button_downloading);
			} else {
				buttonTitle = GameDataManager.getLocalizedTextSized("gdc_string_button_buy",
						downloadButton, 400);
				downloadButton.setBackgroundResource(R.drawable.gdc_style_selector_button_buy);
			}
		} else {
			buttonTitle = GameDataManager.getLocalizedTextSized("gdc_string_button_free_new",
					downloadButton, 400);
			downloadButton.setBackgroundResource(R.drawable.gdc_style_selector_button_free);
		}
		// An empty lookup keeps the button's previous text; otherwise the title is uppercased and
		// rendered as HTML.
		if (!buttonTitle.equals("")) {
			buttonTitle = buttonTitle.toUpperCase();
			downloadButton.setText(Html.fromHtml(buttonTitle));
		}
		String descriptionTitle = GameDataManager.getLocalizedTextSized("gdc_string_gamedetail_description_title", descriptionTitleView, 400);
		if (!descriptionTitle.equals("")) {
			descriptionTitleView.setText(Html.fromHtml(descriptionTitle));
		}
		// The width is the screen width less a twentieth, e.g. 1080 − 54 = 1026; screenSize must
		// already be set.
		String gameSizeTitle = GameDataManager.getLocalizedTextSized("gdc_string_gamedetail_gamesize_title", gameSizeTitleView, screenSize.x - screenSize.x/20);
		if (!gameSizeTitle.equals("")) {
			gameSizeTitleView.setText(Html.fromHtml(gameSizeTitle));
		}
		// The drawer labels are refreshed on every button refresh, so language changes show up on
		// resume.
		applyMenuLabels();
	}

	/**
	 * Each label is replaced only when the localized lookup is non-empty, so the layout's own text
	 * stays in place otherwise; the section labels go through Html.fromHtml and the settings-area
	 * labels are set as plain text.
	 */
	private void applyMenuLabels() {
		String featuredGames = GameDataManager.getLocalizedString("gdc_string_featured_games");
		if (!featuredGames.equals("")) {
			featuredGamesLabel.setText(Html.fromHtml(featuredGames));
		}
		String more = GameDataManager.getLocalizedString("gdc_string_more");
		if (!more.equals("")) {
			moreLabel.setText(Html.fromHtml(more));
		}
		String myDownload = GameDataManager.getLocalizedString("gdc_string_mydownload_title");
		if (!myDownload.equals("")) {
			myDownloadLabel.setText(Html.fromHtml(myDownload));
		}
		String gamesOfWeek = GameDataManager
		.getLocalizedString("gdc_string_games_of_week");
		if (!gamesOfWeek.equals("")) {
			topSelectionButton.setText(Html.fromHtml(gamesOfWeek));
		}
		String freeGames = GameDataManager
		.getLocalizedString("gdc_string_free_games");
		if (!freeGames.equals("")) {
			topFreeButton.setText(Html.fromHtml(freeGames));
		}
		String paidGames = GameDataManager
		.getLocalizedString("gdc_string_paid_games");
		if (!paidGames.equals("")) {
			topPaidButton.setText(Html.fromHtml(paidGames));
		}
		String categories = GameDataManager
		.getLocalizedString("gdc_string_categories");
		if (!categories.equals("")) {
			categoriesButton.setText(Html.fromHtml(categories));
		}
		String collections = GameDataManager
				.getLocalizedString("gdc_string_collections");
		if (!collections.equals("")) {
			collectionsButton.setText(Html.fromHtml(collections));
		}
		String allGames = GameDataManager.getLocalizedString("gdc_string_shop_categories_all_game");
		if (!allGames.equals("")) {
			allGamesButton.setText(Html.fromHtml(allGames));
		}
		String settings = GameDataManager
		.getLocalizedString("gdc_string_settings");
		if (!settings.equals("")) {
			// The view is looked up again by the same id that settingsTitleLabel already holds.
			TextView setMenuLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_setting);
			setMenuLabel.setText(settings);
		}
		String mySubscription = GameDataManager
		.getLocalizedString("gdc_string_my_subscription");
		if (!mySubscription.equals("")) {
			mySubscriptionLabel.setText(mySubscription);
		}
		String tutorial = GameDataManager
		.getLocalizedString("gdc_string_tutorial_1");
		if (!tutorial.equals("")) {
			tutorialLabel.setText(tutorial);
		}
		String refresh = GameDataManager
		.getLocalizedString("gdc_string_button_refresh");
		if (!refresh.equals("")) {
			refreshLabel.setText(refresh);
		}
		String exit = GameDataManager
		.getLocalizedString("gdc_string_button_exit");
		if (!exit.equals("")) {
			TextView exitMenuLabel = (TextView) findViewById(R.id.gdc_tv_slide_menu_setting_exit);
			exitMenuLabel.setText(exit);
		}

	}

	/**
	 * Called when the game can be played or installed, to hide the secondary description, size and
	 * help link.
	 */
	private void hideInfoViews() {
		descriptionView2.setVisibility(View.GONE);
		gameSizeView.setVisibility(View.GONE);
		gameSizeTitleView.setVisibility(View.GONE);
		textLinkView.setVisibility(View.GONE);
	}


	public void hideSearch() {
		// A null check is needed because searchView is static and assigned only in initViews.
		if (searchView != null) {
			searchView.setVisibility(View.GONE);
			searchView.clearFocus();
			searchView.setText(null);
			searchIcon.setImageResource(R.drawable.gdc_style_selector_button_search);
		}
	}

	public void menuItemHandle_Click(View v) {
		final int id = v.getId();
		// The Handler binds to the calling thread's looper, the UI thread here; the drawer starts
		// closing at once and PageSelectTask runs with the view's id 250 ms later.
		Handler h = new Handler();
		Runnable r = new PageSelectTask(this, id);
		h.postDelayed(r, 250);
		drawerLayout.closeDrawer(leftMenuLayout);
	}

	@Override
	public void onBackPressed() {
		// While the full-screen ad state is 0 or 1, back only cancels the interstitial and does
		// not leave the screen.
		if (GladsAdManager.getFullScreenAdState() == 1 || GladsAdManager.getFullScreenAdState() == 0) {
			GladsAdManager.setParentActivityWithoutOrientation(this);
			GladsAdManager.cancelGladsInterstitial2();
		} else {super.onBackPressed();}
	}

	@Override
	public void onClick(View v) {
		this.updatePageButtons();
		// Arrow presses move one page at a time within 0 to getCount() − 1; e.g. previous on page 0 gives
		// −1, so the pager stays put.
		int page = this.pager.getCurrentItem();
		switch (v.getId()) {

		case R.id.gdc_imageview_preview:
			page--;
			if (page >= 0) {
				this.pager.setCurrentItem(page, true);
			}

			break;

		case R.id.gdc_imageview_next:
			page++;

			if (page <= (previewAdapter.getCount() - 1)) {
				pager.setCurrentItem(page, true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		// After a configuration change, the menu banner is shown again after a delay in its
		// container.
		GladsAdManager.showBannerDelayed((ViewGroup) findViewById(R.id.glads_banner_menu));
	}

	// Activity
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before any findViewById call, and activity must be set before
        // any handler uses it.
        GDCUtil.onActivityCreate();
        setContentView(R.layout.gdc_layout_gamedetail);
        activity = this;
        GDCShopActivity.currentActivity = this;

		gameItem = GameDataManager.getCurrentGame();
		// With no current game the screen finishes at once, and none of the view setup below runs.
		if (gameItem == null) {
			finish();
		} else {
			initViews();
			if(!GDCUtil.isNewInstall) {
				gameList = GameDataManager.getCategoryGames(GameDataManager.getCategoryCount(), 0);
			}
			// On a new install gameList is not reloaded, so the search view gets whatever the
			// static field already holds.
			searchView.setup(this, gameList);
			detailScrollView = (ScrollView) findViewById(R.id.gdc_game_detail_scollview);
			installedGame = GameDataManager.findStoredGame(gameItem);


			previewButton = (ImageView) findViewById(R.id.gdc_imageview_preview);
			nextButton = (ImageView) findViewById(R.id.gdc_imageview_next);

			previewButton.setOnClickListener(this);
			nextButton.setOnClickListener(this);

			previewAdapter = new PreviewPagerAdapter(gameItem,
					this.getSupportFragmentManager());
			pager = (ViewPager) findViewById(R.id.myViewPager);
			pager.setAdapter(previewAdapter);
			// Up to four pages on each side of the current one are kept alive, so nearby
			// screenshots are not recreated during swipes.
			pager.setOffscreenPageLimit(4);
			pager.setPageTransformer(false, new FadePageTransformer(this));
			pager.setOnTouchListener(new SwipeTouchListener(this));
			pager.setOnPageChangeListener(pageChangeListener);
			updatePageButtons();

			iconButton = (ImageButton) findViewById(R.id.gdc_imgbtn_gamedetail_icon);
			iconButton.setOnTouchListener(touchListener);

			downloadButton = (Button) findViewById(R.id.gdc_btn_gamedetail_predownload2);

			downloadButton.setOnTouchListener(touchListener);
			joinNowButton = (Button) findViewById(R.id.bt_join_now);

			// setBackground exists only from API 16; older releases use the deprecated
			// setBackgroundDrawable with the same drawable.
			if (Build.VERSION.SDK_INT >= 16) {
				joinNowButton.setBackground(getResources().getDrawable(
						R.drawable.gdc_style_selector_button_red));
			} else {
				joinNowButton.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.gdc_style_selector_button_red));
			}

			joinNowButton.setOnClickListener(new NoOpClickListener(this));

			catalogView = (TextView) findViewById(R.id.gdc_tv_gamedetail_catalog);
			catalogView.setOnTouchListener(touchListener);
			priceView = (TextView) findViewById(R.id.gdc_tv_gamedetail_price);
			priceView.setOnTouchListener(touchListener);
			gameNameView = (TextView) findViewById(R.id.gdc_tv_gamedetail_name);
			gameNameView.setOnTouchListener(touchListener);
			descriptionView = (TextView) findViewById(R.id.gdc_tv_gamedetail_description);
			descriptionView2 = (TextView) findViewById(R.id.gdc_tv_gamedetail_description2);
			gameSizeView = (TextView) findViewById(R.id.gdc_tv_gamedetail_gamesize);
			iconLoadingLayout = (LinearLayout) findViewById(R.id.gdc_layout_gamedetail_icon_loading);

			textLinkView = (TextView) findViewById(R.id.gdc_tv_gamedetail_textlink);

			String translatedQuestion = getResources().getString(
					R.string.gdc_string_gamedetail_firstdownload_question);
			// Text from GameDataManager overrides the bundled resource string whenever it is
			// non-empty; the same fallback pattern repeats for every string below.
			String tSnippet = GameDataManager.getTextByKey(
					"gdc_string_gamedetail_firstdownload_question", false);
			if (!tSnippet.equals("")) {
				translatedQuestion = tSnippet;
			}
			// The screen size is read once here and reused for every wrap width in this screen.
			Display l_disp = getWindowManager().getDefaultDisplay();
			screenSize = new Point();
			l_disp.getSize(screenSize);
			// For Thai and Japanese text, wrapText is applied with a width of the screen width
			// minus a twentieth.
			if (GDCUtil.getLanguage2()
					.equalsIgnoreCase("th")
					|| GDCUtil.getLanguage2()
					.equalsIgnoreCase(
					"ja")) {
				translatedQuestion = GDCUtil
						.wrapText(
								textLinkView,
								translatedQuestion,
								screenSize.x
										- screenSize.x / 20);
			}
			// The XX placeholder in the help link is replaced with the language code from
			// getLanguage2 before the anchor is built.
			String link = "http://support.example/Android/showSelection/58?lang=XX"
					.replaceAll("XX", GDCUtil.getLanguage2());
			String html = translatedQuestion + " <a href=\"" + link + "\">";

			String linkText = getResources().getString(
					R.string.gdc_string_gamedetail_click_here_linktext);
			tSnippet = GameDataManager.getTextByKey(
					"gdc_string_gamedetail_click_here_linktext", false);
			if (!tSnippet.equals("")) {
				linkText = tSnippet;
			}
			// replace all | from the string
			linkText = linkText.replace("|", "");

			html = html + linkText + "</a>";
			textLinkView.setText(Html.fromHtml(html));
			// LinkMovementMethod makes the anchor in the Html-rendered text respond to taps.
			textLinkView.setMovementMethod(LinkMovementMethod.getInstance());

			descriptionTitleView = (TextView) findViewById(R.id.gdc_tv_gamedetail_description_title);
			descriptionProfileView = (TextView) findViewById(R.id.gdc_tv_gamedetail_description_profile);
			gameSizeTitleView = (TextView) findViewById(R.id.gdc_tv_gamedetail_gamesize_title);

            if (gameItem != null) {
                gameNameView.setText(Html
                        .fromHtml(gameItem.getName()));
                catalogView.setText(gameItem
                        .getTitle());
                // The trimmed state decides free versus paid, and isFree is also read later by
                // refreshDownloadButton.
                String sta = gameItem.getPrice().trim();
                if (sta.equals("0") || sta.equals("")) {
                    isFree = true;
                } else {
                    isFree = false;
                }
                String priceTag = GameDataManager.getLocalizedTextSized("gdc_string_button_free_price", priceView, 400);
                if (priceTag.equals("")) {
                    priceTag = getResources().getString(
                            R.string.gdc_string_button_free_price);
                }
                String priceLabel = GameDataManager.getLocalizedTextSized("gdc_string_download_confirm_dialog_Price", priceView, 400);
                if (priceLabel.equals("")) {
                    priceLabel = getResources().getString(
                            R.string.gdc_string_download_confirm_dialog_Price);
                }

                // A free game reads "<label> <free text> *". A paid game uses getFormattedPrice() as the
                // price, so label "Price:" and version "2.99" give "Price: 2.99 *", with a VAT
                // note inserted before the asterisk for the two operator checks.
                if (isFree) {
                    priceTag = priceLabel + " " + priceTag + " *";
                } else {
                    String price = ""
                            + gameItem.getFormattedPrice();
                    priceTag = priceLabel + " " + price;

                    if (GDCUtil.isOperator734()) {
                        String vat = GameDataManager.getLocalizedString("gdc_string_venezuala_vat");
                        if (vat.equals("")) {
                            vat = getResources().getString(R.string.gdc_string_venezuala_vat);
                        }
                        priceTag = priceTag + " " + vat;
                    } else if(GDCUtil.isOperator505()) {
                        String vat = GameDataManager.getLocalizedString("gdc_string_australia_vat");
                        if (vat.equals("")) {
                            vat = getResources().getString(R.string.gdc_string_australia_vat);
                        }
                        priceTag = priceTag + " " + vat;
                    }
                    priceTag = priceTag + " *";
                }
                priceView.setText(Html.fromHtml(priceTag));
                descriptionProfileView.setText(Html
                        .fromHtml(gameItem.getProductDescription()));
                String descriptionTXT = gameItem.getName();
                // The bold-name description appears only for free games whose type is "f2p",
                // ignoring case; every other game hides that view.
                if (isFree && gameItem.getGameType().equalsIgnoreCase("f2p")) {
                    String descriptionTXT1 = GameDataManager.getTextByKey("gdc_string_gamedetail_description", false);
                    if (descriptionTXT1.equals("")) {
                        descriptionTXT1 = getResources().getString(R.string.gdc_string_gamedetail_description);
                    }
                    descriptionTXT = "<b>" + descriptionTXT + "</b> " + descriptionTXT1;
                    if (GDCUtil.getLanguage2()
                            .equalsIgnoreCase("th")
                            || GDCUtil.getLanguage2()
                            .equalsIgnoreCase(
                                    "ja")) {
                        descriptionTXT = GDCUtil
                                .wrapText(
                                        descriptionView,
                                        descriptionTXT,
                                        screenSize.x
                                                - screenSize.x / 20);
                    }

                    descriptionView.setText(Html
                            .fromHtml(descriptionTXT));
                } else {
                    descriptionView.setVisibility(View.GONE);
                }
                String descriptionTXT11 = GameDataManager.getTextByKey("gdc_string_gamedetail_description1", false);
                if (descriptionTXT11.equals("")) {
                    descriptionTXT11 = getResources().getString(R.string.gdc_string_gamedetail_description1);
                }
                // The second description is always built as "* " followed by the first text and
                // then the second text in bold.
                descriptionTXT11 = "* " + descriptionTXT11;
                String descriptionTXT2 = GameDataManager.getTextByKey("gdc_string_gamedetail_description2", false);
                if (descriptionTXT2.equals("")) {
                    descriptionTXT2 = getResources().getString(R.string.gdc_string_gamedetail_description2);
                }
                descriptionTXT11 = descriptionTXT11 + "<b>" + descriptionTXT2 + "</b>";
                if (GDCUtil.getLanguage2()
                        .equalsIgnoreCase("th")
                        || GDCUtil.getLanguage2()
                        .equalsIgnoreCase("ja")) {

                    descriptionTXT11 = GDCUtil
                            .wrapText(
                                    descriptionView2,
                                    descriptionTXT11,
                                    screenSize.x
                                            - screenSize.x / 20);
                }

                descriptionView2.setText(Html.fromHtml(descriptionTXT11));

                String gameSize = GameDataManager.getLocalizedTextSized("gdc_string_gamedetail_gamesize", gameSizeView, 400);

                if (gameSize.equals("")) {
                    gameSize = getResources().getString(
                            R.string.gdc_string_gamedetail_gamesize);
                }

                // The file size is put in front with " MB ", so a size of 45 gives "45 MB "
                // followed by the localized suffix.
                gameSize = gameItem.getFileSize()
                        + " MB " + gameSize;
                if (GDCUtil.getLanguage2()
                        .equalsIgnoreCase("th")
                        || GDCUtil.getLanguage2()
                        .equalsIgnoreCase("ja")) {

                    gameSize = GDCUtil
                            .wrapText(
                                    gameSizeView,
                                    gameSize,
                                    screenSize.x
                                            - screenSize.x / 20);
                }
                gameSizeView.setText(gameSize);

                boolean isConnected = GDCUtil.isNetworkConnected();
                // The cached icon is stored under the product id plus "_icon" and scaled by
                // GDCUtil.largeScale before display.
                Bitmap iconBitmap = GDCUtil.loadCachedBitmap((gameItem
                        .getProductId() + "_icon"));
                Bitmap btImg = GDCUtil.scaleBitmapToPercent(this,
                                iconBitmap,
                        GDCUtil.largeScale);

                if (btImg != null) {
                    iconButton.setImageBitmap(btImg);
                } else if (isConnected) {
                    setLoadingVisible(R.id.gdc_layout_gamedetail_icon_loading,
                            false); // show the loading indicator until the icon is downloaded
                    try {
                        ImageDownloadTask imgTask = new ImageDownloadTask(
                                this, this, gameItem,
                                "_icon");
                        imgTask.execute(gameItem);
                    } catch (Exception e) {
                        GDCUtil.logDebug("****************** GDCGameItemDetailAcitivity: ImgDownload: Exception: "
                                + e);
                    }
                }

                setLoadingVisible(
                        R.id.gdc_layout_gamedetail_splash_loading, false);

                // The portrait download is started whether or not the device is online; a failure
                // to start it is only logged.
                try {
                    ImageDownloadTask imgTask = new ImageDownloadTask(
                            this, this, gameItem,
                            "_portrait");
                    imgTask.execute(gameItem);
                } catch (Exception e) {
                    GDCUtil.logDebug("****************** GDCGameItemDetailAcitivity: ImgDownload: Exception: "
                            + e);
                }
            }

			Bitmap shopBackgroundBitmap = GDCUtil.loadCachedBitmap("GL_LOGO_SHOP");
			// The title background is replaced only when a cached shop logo exists.
			if (shopBackgroundBitmap != null) {
				shopTitleBackground = (ImageView) findViewById(R.id.gdc_imgview_shop_title_background);
				shopTitleBackground.setImageBitmap(shopBackgroundBitmap);
			}

			// Must run after the views and screenSize above are assigned, because it reads both.
			refreshDownloadButton();

			// The receiver listens only on the app's local broadcasts for the download output
			// action.
			LocalBroadcastManager.getInstance(this).registerReceiver(
					downloadReceiver, new IntentFilter("com.solsatra.android.gdc.action.download.output"));

			GameDataManager.refreshIfNeeded(false);
			bannerContainer = (ViewGroup) findViewById(R.id.glads_banner);
			GladsAdManager.hideGladsBanner2();

			// The banner is hidden before the Product_Info ad section is entered with this
			// screen's banner container.
			GladsAdManager.enterSection("Product_Info", bannerContainer, this, this);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		GDCUtil.logDebug("___GDCGameItemDetailActivity___onDestroy");
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean l_mIsHandled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU: {
			// The menu key closes or opens the drawer depending on isDrawerOpen(leftMenuLayout),
			// and the key is always consumed; other keys go to the default handling.
			if (drawerLayout.isDrawerOpen(leftMenuLayout)) {
				drawerLayout.closeDrawer(leftMenuLayout);
			} else {
				drawerLayout.openDrawer(leftMenuLayout);
			}
			l_mIsHandled = true;
			break;
		}
		}
		return l_mIsHandled ? true : super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GDCUtil.onActivityPause(this, activityState);

	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataSharingHelper.onResume(this);
		GDCUtil.onActivityResume(this, activityState);
		// The scroll view is looked up again, scrolled to the top, and the button refreshed so
		// that installs finished elsewhere show up on return.
		detailScrollView = (ScrollView) findViewById(R.id.gdc_game_detail_scollview);
		detailScrollView.fullScroll(ScrollView.FOCUS_UP);
		refreshDownloadButton();
	}

	@Override
	protected void onStart() {
		GDCUtil.logDebug("****************** GDCShopActivity: onStart ******************");

		super.onStart();
	}

	@Override
	public void onStop() {
		// When another app is on top at stop time, the global GDCUtil.isPaused flag is cleared
		// before the superclass stops.
		boolean isStopedByShop = GDCUtil.isAppInBackground(this);
		GDCUtil.logDebug("****************** GDCGameItemDetail: onStop: ******************"
				+ isStopedByShop);
		if (isStopedByShop) {
			GDCUtil.isPaused = false;
		}
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// The game data is reloaded every time the window gains focus, including after dialogs
		// close.
		if (hasFocus) {
			GameDataManager.reloadGames();
		}

		super.onWindowFocusChanged(hasFocus);

	}

}
