/*
 * Shows one list of catalog games as a grid, picked by the launching intent's "categoryType" or
 * "zones" extras, beside a slide menu that leads to other lists, other screens, refresh and exit.
 * onCreate binds the menu and builds the grid through addGameSection. Every touch on a grid item
 * goes through itemTouchListener into handleItemAction, which plays, opens details, installs or
 * bills the touched game. Billing, SMS and install screens report back by request code to
 * onActivityResult, which starts downloads or records installs in the download database. Much
 * state is static and shared with other screens: currentActivity, searchView, isForeground,
 * needsRefresh and GameDataManager's selected game, which must be set before billing or install
 * starts.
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
import android.support.v7.widget.CustomVerticalRecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.android.gdc.adapter.GameListAdapter;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.DownloadDatabaseHandler;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

import java.io.File;
import java.util.ArrayList;

/**
 * categoryType is read only in onCreate, so the list an instance shows is fixed for its life;
 * afterwards only the needsRefresh path in onResume reloads it.
 */
public class GDCCategoryListActivity extends FragmentActivity implements GameCategories {
	/**
	 * Grid of the most recently added section. addGameSection overwrites it on every call, and
	 * onConfigurationChanged re-lays out only this one.
	 */
	private CustomVerticalRecyclerView verticalRecyclerView;
	/**
	 * Vertical container from the main layout. Each section appends to it either a header plus a
	 * grid or the empty-list message.
	 */
	private LinearLayout gameListContainer;
	/**
	 * Adapter of the latest section. setGameList and refreshGameList act only on it and do nothing
	 * while it is null.
	 */
	private GameListAdapter gameListAdapter;
	/**
	 * Games of the list being shown. onResume and onWindowFocusChanged refresh the adapter only
	 * when this holds at least one entry.
	 */
	ArrayList currentGames = null;
	/**
	 * Whole catalog, loaded in onCreate. It feeds the search box and the "all_games" list.
	 */
	public ArrayList allGames = null;
	private String categoryType;
	/**
	 * Reset in onCreate from whether the extras contain "categoryType". When false, no category
	 * section is built, only a "zones" one if that extra is present.
	 */
	private boolean hasCategoryType = true;
	/**
	 * Assigned only for "category_games". onResume reloads the list by this id when needsRefresh
	 * is raised.
	 */
	private String categoryId = "";
	/**
	 * Latest created instance, assigned first thing in onCreate. handleItemAction and openBilling
	 * start their screens and receive results through it.
	 */
	public static Activity currentActivity;
	/**
	 * Shared by all instances. bindMenuViews re-binds it to the current layout's view, so it
	 * refers to whichever instance bound last.
	 */
	static GDCGameAutoCompleteView searchView;
	/**
	 * Created in onCreate before any section is built, because addGameSection passes it to each
	 * GameListAdapter.
	 */
	private android.view.View.OnTouchListener itemTouchListener;
	DrawerLayout drawerLayout;
	private TextView myDownloadText;
	boolean isLoaded = false;

	boolean refreshRequested = false;

	LinearLayout slideMenuLayout;
	private TextView featuredGamesText, settingText;
	private Button unlimitedGamesButton, allGamesButton, categoriesButton,
			collectionsButton;

	/**
	 * True only when the orientation read in onCreate equals 2 and the longer side of GDCUtil's
	 * screen size is at least 800. It selects 8 grid columns instead of 4.
	 */
	private boolean isWideScreen;
	private Button topSelectionButton;
	private Button topFreeButton;
	private Button topPaidButton;
	private Button recommendedButton;

	private TextView subscriptionText;
	private TextView tutorialText;
	private TextView refreshText;

	ImageView menuIcon;
	ImageView searchIcon;
	/**
	 * Set in onStart and cleared in onDestroy, not in onStop, so it stays true while the screen is
	 * stopped but not yet destroyed.
	 */
	public static boolean isForeground = false;
	/**
	 * Never raised within this class. The next onResume reloads the list for categoryId and lowers
	 * it again.
	 */
	public static boolean needsRefresh = false;

	/**
	 * Resolves appId to a GameEntry, then acts according to which view was touched: play, open
	 * details, or run the buy button's launch, install or billing flow. An empty tag does nothing.
	 * When no id matches in either list, nothing is done.
	 */
	void handleItemAction(int itemId, final String appId) {
		if (!appId.equalsIgnoreCase("")) {
			// Searches the catalog first. If the catalog is null, the loop below throws, the
			// exception is swallowed, and clickedGame is still null at that point.
			ArrayList games = GameDataManager.getCategoryGames(GameDataManager.getCategoryCount(), 0);
			GameEntry clickedGame;
			if (games == null || games.isEmpty())
				clickedGame = null;
			else {
				clickedGame = null;
			}

			try {
				for (int i = 0; i < games.size(); i++)
					if (((GameEntry) games.get(i)).getProductId().equalsIgnoreCase(appId)) {
						clickedGame = (GameEntry) games.get(i);
						break;
					}
			} catch (Exception e) {
			}
			{
				// This second scan over getDemoGames always runs, so its match replaces a catalog
				// match. For example, an id present in both lists ends up as the other-games
				// entry.
				games = GameDataManager.getDemoGames();
				for (int i = 0; i < games.size(); i++)
					if (((GameEntry) games.get(i)).getProductId().equalsIgnoreCase(appId)) {
						clickedGame = (GameEntry) games.get(i);
						break;
					}
			}

			if (clickedGame == null) {
				return;
			}

			// Downloaded record for the game, or null. The buy flow branches on it to choose
			// between launch, install and billing.
			final GameEntry myDownloadGame = GameDataManager
					.findStoredGame(clickedGame);

			final Handler handler = new Handler(
					currentActivity.getMainLooper());

			switch (itemId) {
			// Play button and last-played icon: record a tracking event, then launch the game.
			case R.id.gdc_imgview_last_played_game:
			case R.id.gdc_btn_gameitem_play: {
				GDCUtil.sendInteractionEvent(new String[] { "0",GDCUtil.formatIntParam(0),
						GDCUtil.formatStringParam(clickedGame.getProductId()),
						GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(clickedGame)),
						GDCUtil.formatIntParam(226756) });
				GDCUtil.launchGame(currentActivity, clickedGame);
			}

				break;

			case R.id.gdc_imgbtn_gameitem_icon:
			case R.id.gdc_tv_gameitem_name: {
				// Touches on the icon or name are ignored while the billing or local push screen
				// is active.
				if (GDCDetailBilling.isVisible || GDCLocalPushNotification.launchFlag) {
					return;
				}

				GameDataManager.setCurrentGame(clickedGame);

				final Intent intent = new Intent(currentActivity,
						GDCGameItemDetailAcitivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// The detail screen is started through GDCShopActivity.currentActivity rather than
				// currentActivity.
				GDCShopActivity.currentActivity.startActivity(intent);
			}

				break;

			case R.id.gdc_btn_gameitem_buy: {
				// Offline-mode path without a connection: launch the game if it is installed,
				// otherwise track the click and show a network toast. Either way the buy flow
				// stops here.
				if (GDCUtil.isNewInstall && !GDCUtil.isNetworkConnected()) {

					if (GDCUtil.isGameInstalled(clickedGame.joinTags())) {
						GDCUtil.sendInteractionEvent(new String[] { "0",GDCUtil.formatIntParam(0),
								GDCUtil.formatStringParam(clickedGame.getProductId()),
								 GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(clickedGame)),
								GDCUtil.formatIntParam(226756) });

						GDCUtil.launchGame(currentActivity, clickedGame);
						return;
					} else {
						GDCUtil.sendInteractionEvent(new String[] { "0",GDCUtil.formatIntParam(0),
								GDCUtil.formatStringParam(clickedGame.getProductId()),
								GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(clickedGame)),
								GDCUtil.formatIntParam(269967) });

						WidgetBase.showNetworkError(R.string.gdc_string_notify_network_error);
					}
					return;
				}

				if (GDCDetailBilling.isVisible || GDCLocalPushNotification.launchFlag) {
					return;
				}

				// A nonzero progress from ApkInstallerService for this id shows a DownloadingDialog
				// at 100 and ends the flow. Zero continues to the launch, install or billing
				// choice.
				int dbProgress = ApkInstallerService.getTaskProgress(clickedGame.getProductId());

				if (dbProgress != 0) {
					// Dialog host is the offline shop in offline mode, otherwise chosen by
					// GDCDetailBilling.sourceType. onCreate sets that to 3, so from this screen
					// currentActivity hosts it unless another screen has changed the value since.
					Activity modalActivity = GDCUtil.isNewInstall ? GDCShopOfflineActivity.activeActivity : ( GDCDetailBilling.sourceType == 2 ? currentActivity : GDCDetailBilling.sourceType == 3 ? currentActivity : GDCDetailBilling.sourceType == 4 ? GDCCollectionsActivity.currentActivity:GDCShopActivity.currentActivity);
					final DownloadingDialog dialog = new DownloadingDialog(modalActivity, clickedGame, false);
					dialog.setMaxProgress(100);
					dialog.show();

					return;
				} else {

					// The game has a download record: launch it if installed, install the saved
					// APK if the file exists, otherwise track the click and fall through to
					// billing.
					if (myDownloadGame != null) {
						// Needs both a non-null save path and an existing file; a record whose
						// file was deleted counts as missing.
						final boolean apkExists = (myDownloadGame.getSavePath() != null && new File(myDownloadGame.getSavePath()).exists());
						if (GDCUtil.isGameInstalled(myDownloadGame.joinTags())) {
							GDCUtil.sendInteractionEvent(new String[] { "0", GDCUtil.formatIntParam(0),
									GDCUtil.formatStringParam(clickedGame.getProductId()),
									GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(clickedGame)),
									GDCUtil.formatIntParam(226756) });
							GDCUtil.launchGame(currentActivity, clickedGame);
							return;
						}
						// Only tracking happens here; control then drops to openBilling below.
						if (!apkExists) {
							if (clickedGame.isFree()) {
								GDCUtil.sendInteractionEvent(new String[] { "0",GDCUtil.formatIntParam(0),
										GDCUtil.formatStringParam(clickedGame.getProductId()),
										GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(clickedGame)),
										GDCUtil.formatIntParam(269967) });

							} else {
								GDCUtil.sendInteractionEvent(new String[] { "0",GDCUtil.formatIntParam(0),
										GDCUtil.formatStringParam(clickedGame.getProductId()),
										GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(clickedGame)),
										myDownloadGame.isPremium()
												|| GameDataManager.hasSubscriptionBanner ? GDCUtil
												.formatIntParam(228897) : GDCUtil
												.formatIntParam(228896) });
							}
						} else {
							// The APK is already downloaded: hand it to the system installer
							GameDataManager.setCurrentGame(clickedGame);

							// From API 14 the install intent uses ACTION_INSTALL_PACKAGE, with
							// extras that allow replacement and name this package as the
							// installer. Older versions send ACTION_VIEW on the archive.
							Intent intent = new Intent();
							if (Build.VERSION.SDK_INT >= 14) {
								intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
								intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE,
										true);
								intent.putExtra(Intent.EXTRA_ALLOW_REPLACE,
										true);
								intent.putExtra(Intent.EXTRA_RETURN_RESULT,
										true);
								intent.putExtra(
										Intent.EXTRA_INSTALLER_PACKAGE_NAME,
										"com.solsatra.android.gdc");
							} else {
								intent.setAction(Intent.ACTION_VIEW);
							}
							GDCUtil.otherAppOnTop = true;
							if (Build.VERSION.SDK_INT >= 24) {
								File newFile = new File(
										myDownloadGame.getSavePath());
								Uri apkUri = FileProvider
										.getUriForFile(GDCUtil.getContext(),
												GDCUtil.getContext()
														.getApplicationContext()
														.getPackageName()
														+ ".provider", newFile);

								intent.setDataAndType(apkUri,
										"application/vnd.android.package-archive");
								// setFlags replaces all flags with the read grant; no flags were
								// added to this intent before.
								intent.setFlags(
										Intent.FLAG_GRANT_READ_URI_PERMISSION);
							} else {
								intent.setDataAndType(
										Uri.parse("file://"
												+ myDownloadGame.getSavePath()),
										"application/vnd.android.package-archive");
							}
							// Request code 444 returns to onActivityResult, which marks the
							// selected game installed and persists it. setCurrentGame above is
							// what that handler reads.
							currentActivity.startActivityForResult(intent,
									444);
							WidgetService.currentGame = clickedGame;
							WidgetService.busy = true;
							return;
						}

						// Reached only when a record exists, the app is not installed and the APK
						// file is missing.
						GameDataManager.setCurrentGame(clickedGame);
						openBilling(clickedGame);
					} else {
						// No download record: track the click, then try the external store, then a
						// direct launch, and finally billing, in that order.
						if (clickedGame.isFree()) {
							GDCUtil.sendInteractionEvent(new String[] { "0",GDCUtil.formatIntParam(0),
									GDCUtil.formatStringParam(clickedGame.getProductId()),
									GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(clickedGame)),
									(clickedGame.hasMatchingTag() && GDCUtil
											.isGameInstalled(clickedGame.joinTags()) ? GDCUtil
											.formatIntParam(226756) : GDCUtil.formatIntParam(269967)) });
						} else {
							GDCUtil.sendInteractionEvent(new String[] { "0",GDCUtil.formatIntParam(0),
									GDCUtil.formatStringParam(clickedGame.getProductId()),
									GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(clickedGame)),
									(GameDataManager.hasSubscriptionBanner ? GDCUtil
											.formatIntParam(228897) : GDCUtil
											.formatIntParam(228896)) });
						}

						// With hasSubscriptionBanner set and a non-empty buy URL, the store link replaces
						// billing; an empty one falls through.
						if (GameDataManager.hasSubscriptionBanner) {
							String buyUrl = clickedGame.getBuyUrl();
							if (!buyUrl.equals("")) {
								GDCUtil.openUrl(currentActivity, buyUrl, null);
								return;
							}
						}

						// Launchable games that are already installed are started directly instead
						// of billed.
						if (clickedGame.hasMatchingTag()) {
							boolean subscriptionValid = GDCUtil.isGameInstalled(clickedGame.joinTags());
							if (subscriptionValid) {
								GDCUtil.launchGame(currentActivity, clickedGame);
								return;
							}
						}
						GameDataManager.setCurrentGame(clickedGame);
						openBilling(clickedGame);
					}
				}
			}

				break;
			default:
				break;
			}
		}
	}

	private AlertDialogHandle closeDialog;
	private SmsReceiver smsReceiver;
	private DownloadDatabaseHandler gameStore;

	/**
	 * Stores the game as selected and clears GDCDetailBilling.isActive, then starts GDCDetailBilling by
	 * explicit component with request code 555. A null entry is ignored.
	 */
	private void openBilling(GameEntry gameEntry) {
		if (gameEntry != null) {
			GameDataManager.setCurrentGame(gameEntry);
			GDCDetailBilling.isActive = false;
			ComponentName comp = new ComponentName("com.solsatra.android.gdc",
					"com.solsatra.android.gdc.GDCDetailBilling");
			Intent i = new Intent();
			i.setComponent(comp);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			currentActivity.startActivityForResult(i, 555);
		}
	}

	/**
	 * Appends one section to gameListContainer: a header titled sectionTitle above a vertical grid
	 * of list. The condition binds as (non-empty list) || !allowsDeletion, so a centered bold
	 * message replaces the grid only when allowsDeletion is true and list is null or empty.
	 * allowsDeletion is also passed to GameListAdapter.
	 */
	private void addGameSection(final ArrayList list, final String sectionTitle,
			final boolean allowsDeletion) {
		final View adapter = getLayoutInflater().inflate(
				R.layout.gdc_layout_gamelist_new, null);

		if (list != null && list.size() != 0 || !allowsDeletion) {
			adapter.findViewById(
					R.id.gdc_layout_games_list_view).setVisibility(
					View.VISIBLE);

			// Columns are 4 normally and 8 on wide screens. For example, a 1280x720 landscape
			// display flagged in onCreate gets 8.
			int spanCount = 4;

			if (isWideScreen) {
				spanCount = 8;
			}

			final GridLayoutManager mLayoutManager = new GridLayoutManager(
					this, spanCount, 1, false);
			((CustomHorizontalRecyclerView) adapter
					.findViewById(R.id.recycler_view))
					.setVisibility(View.GONE);
			// The inflated layout holds both a horizontal and a vertical recycler. Only the
			// vertical one is used, and it replaces the verticalRecyclerView field.
			verticalRecyclerView = (CustomVerticalRecyclerView) adapter
					.findViewById(R.id.recycler_view_vertical);
			verticalRecyclerView.setVisibility(View.VISIBLE);
			verticalRecyclerView.setHasFixedSize(true);
			verticalRecyclerView.setLayoutManager(mLayoutManager);

			gameListAdapter = new GameListAdapter(this, list, "", false,
					itemTouchListener, allowsDeletion);
			verticalRecyclerView.setAdapter(gameListAdapter);

			final View header = getLayoutInflater().inflate(
					R.layout.gdc_layout_gamelist_category_header, null);
			final TextView titleTV = (TextView) header
					.findViewById(R.id.gdc_layout_gamelist_category_header_title);

			// For Arabic, the header title is pinned to the right edge of its RelativeLayout
			// parent.
			if (GDCUtil.getLanguage2().equalsIgnoreCase("ar")) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTV
						.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				titleTV.setLayoutParams(params);
			}
			titleTV.setText(sectionTitle);
			header.findViewById(
					R.id.gdc_layout_gamelist_category_header_more_games)
					.setVisibility(View.GONE);

			// The header is added before the grid so it sits above it in the vertical container.
			gameListContainer.addView(header);
			gameListContainer.addView(adapter);
		} else {
			// The empty-downloads message fills the container, using the localized string rendered
			// as HTML.
			TextView msgText = new TextView(this);

			msgText.setLayoutParams(new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			msgText.setText(Html.fromHtml(GameDataManager
					.getLocalizedString("gdc_string_my_download_no_game")));
			msgText.setGravity(Gravity.CENTER);
			msgText.setTypeface(msgText.getTypeface(),
					android.graphics.Typeface.BOLD);
			msgText.setTextColor(getResources().getColor(R.color.setting_black));
			gameListContainer.addView(msgText);
		}
	}

	/**
	 * Non-deletable section. Because allowsDeletion is false, the grid is built even for a null or
	 * empty list.
	 */
	private void addGameList(final ArrayList list, final String sectionTitle) {
		addGameSection(list, sectionTitle, false);
	}

	android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener = new ListPageChangeListener(this);

	View.OnTouchListener touchListener = new ListTouchListener(this);

	/**
	 * Runs the action of the slide-menu item with the given id; menuItemHandle_Click calls it
	 * after a 250 ms delay. Most items record a tracking event, then start a list screen with a
	 * categoryType extra or start another screen. Ids not listed do nothing. The three tracking
	 * fields hold the same formatIntParam(0) value for every item.
	 */
	final void onSlideMenuItemClick(final int itemId) {

		final String event = GDCUtil.formatIntParam(0);
		final String param1 = GDCUtil.formatIntParam(0);
		final String param2 = GDCUtil.formatIntParam(0);
		Intent i;
		switch (itemId) {
		case R.id.gdc_item_slide_menu_top_selection:
			GDCUtil.sendInteractionEvent(new String[] { "0",event, param1, param2,
					GDCUtil.formatIntParam(269969) });
			// Reopens this class with a new categoryType; onCreate of the started instance builds
			// the matching list.
			i = new Intent(this, GDCCategoryListActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("categoryType", "top_games");
			startActivity(i);
			break;

		case R.id.gdc_item_slide_menu_top_free:
			GDCUtil.sendInteractionEvent(new String[] { "0",event, param1, param2,
					GDCUtil.formatIntParam(228900) });
			i = new Intent(this, GDCCategoryListActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("categoryType", "free_games");
			startActivity(i);
			break;

		case R.id.gdc_item_slide_menu_top_paid:
			GDCUtil.sendInteractionEvent(new String[] { "0",event, param1, param2,
					GDCUtil.formatIntParam(228901) });
			i = new Intent(this, GDCCategoryListActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("categoryType", "paid_games");
			startActivity(i);
			break;
		// Unlike its neighbours, this item records no tracking event, and bindMenuViews always
		// hides its button.
		case R.id.gdc_item_slide_menu_recommended_games:
			i = new Intent(this, GDCCategoryListActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("categoryType", "recommended");
			startActivity(i);
			break;
		case R.id.gdc_item_slide_menu_categories:
			GDCUtil.sendInteractionEvent(new String[] { "0",event, param1, param2,
					GDCUtil.formatIntParam(269970) });
			i = new Intent(this, GDCGridCatalogiesActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);

			break;

		case R.id.gdc_item_slide_menu_collections:
			GDCUtil.sendInteractionEvent(new String[] { "0",event, param1, param2,
					GDCUtil.formatIntParam(269971) });

			// Started from currentActivity rather than this, with a "collections" extra.
			i = new Intent(currentActivity, GDCCollectionsActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			i.putExtra("categoryType", "collections");
			currentActivity.startActivity(i);
			break;

		case R.id.gdc_item_slide_menu_categorie_all_game:
			GDCUtil.sendInteractionEvent(new String[] { "0",event, param1, param2,
					GDCUtil.formatIntParam(228903) });
			i = new Intent(this, GDCCategoryListActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("categoryType", "all_games");
			startActivity(i);
			break;

		case R.id.menu_item_mydownload:
			GDCUtil.sendInteractionEvent(new String[] { "0",event, param1, param2,
					GDCUtil.formatIntParam(228904) });

			i = new Intent(this, GDCMyDownloadActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("categoryType", "downloaded");
			startActivity(i);
			break;

		case R.id.menu_item_setting:
			GDCUtil.sendInteractionEvent(new String[] { "0",event, param1, param2,
					GDCUtil.formatIntParam(226754) });

			i = new Intent(this, GDCSettingsActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;

		case R.id.menu_item_tutorial:
			GDCUtil.sendInteractionEvent(new String[] { "0",event, param1, param2,
					GDCUtil.formatIntParam(269973) });

			i = new Intent(getApplicationContext(), GDCTutorial.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			break;

		case R.id.menu_item_refresh:
			// This flag is raised before the checks below, whichever branch then runs.
			refreshRequested = true;
			GDCUtil.sendInteractionEvent(new String[] { "0",event, param1, param2,
					GDCUtil.formatIntParam(226753) });

			// While ApkInstallerService runs with pending downloads, only a downloading dialog is
			// shown and nothing is reset.
			if (ApkInstallerService.running && ApkInstallerService.hasDownloads()) {
				GDCUtil.showCannotRefreshDialog(this);
			} else {
				// Online: this screen finishes, shared data is reset and the main shop restarts
				// with isRestart. Offline: a network error dialog shows the offline string.
				if (GDCUtil.isNetworkConnected()) {
					finish();

					GDCUtil.exitApp();

					i = new Intent(this, GDCMainShop.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("isRestart", true);
					startActivity(i);
				} else {
					i = new Intent(this, GDCNetworkErrorDialog.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("INTENT_EXTRA_NETWORK_ERROR_DIALOG",
							R.string.gdc_string_offline_notify);
					startActivity(i);
				}
			}
			break;

		case R.id.menu_item_close:
			GDCUtil.sendInteractionEvent(new String[] { "0",event, param1, param2,
					GDCUtil.formatIntParam(228905) });

			// The exit dialog is kept in closeDialog.
			closeDialog = GDCUtil.showExitConfirmDialog(this);
			break;
		}
	}

	/**
	 * Finds every slide-menu and toolbar view, wires their listeners, and sets each item's
	 * visibility from the loaded category lists, offline mode and GameDataManager's show flags.
	 * Menu buttons get touchListener, while the search icon, menu icon and top-shop text get click
	 * listeners. It runs in onCreate and again on every onResume, so visibility is recomputed each
	 * time the screen returns.
	 */
	private void bindMenuViews() {
		drawerLayout = ((DrawerLayout) findViewById(R.id.gdc_drawer_layout_main));
		slideMenuLayout = (LinearLayout) findViewById(R.id.gdc_layout_left_menu_slider);
		ViewGroup.LayoutParams params = this.slideMenuLayout.getLayoutParams();
		// The drawer width is set in pixels to GDCUtil.screenMinSize.
		int width = GDCUtil.screenMinSize;
		params.width = width;
		slideMenuLayout.setLayoutParams(params);
		this.topShopText = (TextView) findViewById(R.id.gdc_tv_top_shop);
		this.topShopText.setOnClickListener(new android.view.View.OnClickListener() {
			public final void onClick(View view) {
				// The top-shop text just finishes this screen, returning to whatever lies below it
				// in the task.
				GDCCategoryListActivity.this.finish();
			}
		});

		GDCCategoryListActivity.searchView = (GDCGameAutoCompleteView) findViewById(R.id.autocomplete);
		GDCCategoryListActivity.searchView
				.setHint(R.string.gdc_string_enter_game_name);
		this.searchIcon = (ImageView) findViewById(R.id.gdc_icon_search);
		this.searchIcon
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View view) {
						// Toggle: a hidden search box is shown, made focusable and its dropdown
						// opened. A visible one is hidden, unfocused and cleared. The icon flips
						// to match either way.
						if (GDCCategoryListActivity.searchView.getVisibility() == View.GONE) {
							GDCCategoryListActivity.searchView
									.setVisibility(View.VISIBLE);
							GDCCategoryListActivity.searchView
									.setFocusable(true);
							GDCCategoryListActivity.searchView
									.setFocusableInTouchMode(true);

							GDCGameAutoCompleteView autoCompleteView = GDCCategoryListActivity.searchView;

							autoCompleteView.showDropDown();
							searchIcon
									.setImageResource(R.drawable.gdc_style_selector_button_search_close);
						} else {
							GDCCategoryListActivity.searchView
									.setVisibility(View.GONE);
							GDCCategoryListActivity.searchView.clearFocus();
							GDCCategoryListActivity.searchView
									.setText((CharSequence) null);
							searchIcon
									.setImageResource(R.drawable.gdc_style_selector_button_search);
						}
					}
				});
		this.menuIcon = (ImageView) findViewById(R.id.gdc_icon_menu);
		this.menuIcon.setVisibility(View.VISIBLE);
		this.menuIcon
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View view) {
						// Calls drawerLayout.openDrawer on the slide menu, the same call onKeyUp makes when
						// isDrawerOpen reports false.
						GDCCategoryListActivity.this.drawerLayout
								.openDrawer(GDCCategoryListActivity.this.slideMenuLayout);
					}
				});
		this.drawerLayout.setDrawerListener(new ListDrawerListener(this));
		this.featuredGamesText = ((TextView) findViewById(R.id.gdc_tv_slide_menu_featured_games));
		this.settingText = ((TextView) findViewById(R.id.gdc_tv_slide_menu_setting));

		this.unlimitedGamesButton = ((Button) findViewById(R.id.gdc_item_slide_menu_unlimited_games));
		this.topSelectionButton = ((Button) findViewById(R.id.gdc_item_slide_menu_top_selection));
		this.topFreeButton = ((Button) findViewById(R.id.gdc_item_slide_menu_top_free));
		this.topPaidButton = ((Button) findViewById(R.id.gdc_item_slide_menu_top_paid));
		this.allGamesButton = ((Button) findViewById(R.id.gdc_item_slide_menu_categorie_all_game));
		this.recommendedButton = (Button) findViewById(R.id.gdc_item_slide_menu_recommended_games);

		this.myDownloadItem = findViewById(R.id.menu_item_mydownload);
		this.myDownloadText = ((TextView) findViewById(R.id.gdc_tv_slide_menu_setting_my_download));

		this.categoriesButton = ((Button) this
				.findViewById(R.id.gdc_item_slide_menu_categories));
		this.categoriesButton.setOnTouchListener(this.touchListener);

		this.subscriptionText = ((TextView) findViewById(R.id.gdc_tv_slide_menu_setting_my_subscription));
		this.tutorialText = ((TextView) findViewById(R.id.gdc_tv_slide_menu_setting_tutorial));

		this.recommendedButton.setOnTouchListener(this.touchListener);

		// The free and top-selection items stay only when their category list is non-null. The
		// paid item stays when its list is non-empty or a "Paid tab" banner exists; for example,
		// an empty paid list with no such banner hides it.
		if (GDCUtil.getCategoryList(0) != null)
			this.topFreeButton.setOnTouchListener(this.touchListener);
		else {
			this.topFreeButton.setVisibility(View.GONE);
		}
		ArrayList paidGames = GDCUtil.getCategoryList(2);
		if ((paidGames != null && paidGames.size() > 0)
				|| GameDataManager.getBannerByPosition("Paid tab") != null) {
			this.topPaidButton.setOnTouchListener(this.touchListener);
		} else {
			this.topPaidButton.setVisibility(View.GONE);
		}
		if (GDCUtil.getCategoryList(1) != null) {
			this.topSelectionButton.setOnTouchListener(this.touchListener);
		} else {
			this.topSelectionButton.setVisibility(View.GONE);
		}

		this.unlimitedGamesButton.setOnTouchListener(this.touchListener);
		// This only re-attaches the listener; it does not undo a GONE set above.
		this.topSelectionButton.setOnTouchListener(this.touchListener);
		this.allGamesButton.setOnTouchListener(this.touchListener);

		this.refreshText = ((TextView) findViewById(R.id.gdc_tv_slide_menu_setting_refresh));
		this.collectionsButton = ((Button) findViewById(R.id.gdc_item_slide_menu_collections));
		this.collectionsButton.setOnTouchListener(this.touchListener);

		this.dividerView = findViewById(R.id.gdc_tv_slide_menu_view_line);

		// The recommended item is always hidden, whatever the data.
		this.recommendedButton.setVisibility(View.GONE);
		// Offline mode hides the featured header, every catalog item and the divider. The
		// downloads item and the settings part stay.
		if (GDCUtil.isNewInstall) {
			this.featuredGamesText.setVisibility(View.GONE);
			this.unlimitedGamesButton.setVisibility(View.GONE);
			this.topSelectionButton.setVisibility(View.GONE);
			this.allGamesButton.setVisibility(View.GONE);
			this.categoriesButton.setVisibility(View.GONE);
			this.topFreeButton.setVisibility(View.GONE);
			this.topPaidButton.setVisibility(View.GONE);
			this.recommendedButton.setVisibility(View.GONE);
			this.collectionsButton.setVisibility(View.GONE);
			this.dividerView.setVisibility(View.GONE);
			this.unlimitedGamesButton.setVisibility(View.GONE);
			if (this.separatorView != null) {
				this.separatorView.setVisibility(View.GONE);
			}
		}

		// Runs last, so GameDataManager's flags can only hide more items; nothing after this makes
		// them visible again.
		hideUnavailableMenuItems();
	}

	/**
	 * Hides the week, free, paid and collections items when GameDataManager's show flags are
	 * false. It never makes an item visible.
	 */
	private void hideUnavailableMenuItems() {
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

	private View myDownloadItem;
	private ViewGroup bannerContainer;
	private TextView topShopText;
	private View dividerView;
	private View separatorView;

	/**
	 * Replaces menu labels with strings from GameDataManager's localized table. A lookup that
	 * returns the empty string leaves the layout's own text in place. Most labels are rendered as
	 * HTML, but settings, subscription, tutorial, refresh and exit are set as plain text.
	 */
	private void applyMenuLabels() {
		String val = GameDataManager.getLocalizedString("gdc_string_featured_games");
		if (!val.equals(""))
			this.featuredGamesText.setText(Html.fromHtml(val));
		val = GameDataManager.getLocalizedString("gdc_string_more");
		if (!val.equals("")) {
			this.settingText.setText(Html.fromHtml(val));
		}

		val = GameDataManager.getLocalizedString("gdc_string_mydownload_title");
		if (!val.equals(""))
			this.myDownloadText.setText(Html.fromHtml(val));

		val = GameDataManager.getLocalizedString("gdc_string_games_of_week");

		if (!val.equals(""))
			this.topSelectionButton.setText(Html.fromHtml(val));

		val = GameDataManager.getLocalizedString("gdc_string_free_games");

		if (!val.equals(""))
			this.topFreeButton.setText(Html.fromHtml(val));

		val = GameDataManager.getLocalizedString("gdc_string_paid_games");

		if (!val.equals(""))
			this.topPaidButton.setText(Html.fromHtml(val));

		val = GameDataManager.getLocalizedString("gdc_string_categories");

		if (!val.equals(""))
			this.categoriesButton.setText(Html.fromHtml(val));

		val = GameDataManager.getLocalizedString("gdc_string_collections");

		if (!val.equals(""))
			this.collectionsButton.setText(Html.fromHtml(val));

		val = GameDataManager.getLocalizedString("gdc_string_shop_categories_all_game");

		if (!val.equals("")) {
			this.allGamesButton.setText(Html.fromHtml(val));
		}

		val = GameDataManager.getLocalizedString("gdc_string_settings");

		if (!val.equals("")) {
			((TextView) findViewById(R.id.gdc_tv_slide_menu_setting_setting))
					.setText(val);
		}

		val = GameDataManager.getLocalizedString("gdc_string_my_subscription");

		if (!val.equals("")) {
			this.subscriptionText.setText(val);
		}

		val = GameDataManager.getLocalizedString("gdc_string_tutorial_1");

		if (!val.equals("")) {
			this.tutorialText.setText(val);
		}
		val = GameDataManager.getLocalizedString("gdc_string_button_refresh");
		if (!val.equals("")) {
			this.refreshText.setText(val);
		}

		val = GameDataManager.getLocalizedString("gdc_string_button_exit");

		if (!val.equals("")) {
			((TextView) findViewById(R.id.gdc_tv_slide_menu_setting_exit))
					.setText(val);
		}
	}

	/**
	 * Records the selected game in the download database as enabled, premium and not sponsored,
	 * stores url through setImagePath, and flags downloads as changed. It fetches nothing itself;
	 * onActivityResult starts the download afterwards when url is non-empty. A game must already
	 * be selected.
	 */
	public void startDownload(String url) {
		final GameEntry freeGameEntry = GameDataManager.getCurrentGame();
		final DownloadDatabaseHandler store = new DownloadDatabaseHandler(this);
		freeGameEntry.setEnabled(true);
		freeGameEntry.setPremium(true);
		freeGameEntry.setSponsored(false);
		freeGameEntry.setImagePath(url);
		store.addGame(freeGameEntry);
		GameDataManager.refreshIfNeeded(true);
	}

	/**
	 * Swaps the adapter's data. Ignored when list is null or no section has been built yet.
	 */
	public void setGameList(ArrayList list) {
		if ((list == null) || (this.gameListAdapter == null)) {
			return;
		}
		this.gameListAdapter.setGames(list);
	}

	/**
	 * Also retitles the first header found in the container, with the same Arabic right alignment
	 * as addGameSection.
	 */
	public void setGameListWithTitle(ArrayList list,
			String sectionTitle) {
		setGameList(list);
		final TextView titleTV = (TextView) gameListContainer
				.findViewById(R.id.gdc_layout_gamelist_category_header_title);

		if (GDCUtil.getLanguage2().equalsIgnoreCase("ar")) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleTV
					.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			titleTV.setLayoutParams(params);
		}
		titleTV.setText(sectionTitle);
	}

	/**
	 * Same hide path as the search icon toggle. Skipped while no instance has bound searchView.
	 */
	public void hideSearch() {
		if (GDCCategoryListActivity.searchView != null) {
			GDCCategoryListActivity.searchView.setVisibility(View.GONE);
			GDCCategoryListActivity.searchView.clearFocus();
			GDCCategoryListActivity.searchView.setText((CharSequence) null);
			searchIcon
					.setImageResource(R.drawable.gdc_style_selector_button_search);
		}
	}

	/**
	 * Click entry point for menu items. The item's action is posted to run 250 ms later on the
	 * current thread's looper, while drawerLayout.closeDrawer is called on the slide menu at once.
	 */
	public void menuItemHandle_Click(final View view) {
		final int id = view.getId();
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				GDCCategoryListActivity.this.onSlideMenuItemClick(id);
			}
		}, 250L);
		this.drawerLayout.closeDrawer(slideMenuLayout);
	}

	/**
	 * Redraws every cell of the adapter. Does nothing before a section exists.
	 */
	public void refreshGameList() {
		if (this.gameListAdapter != null) {
			this.gameListAdapter.refresh();
		}
	}

	/**
	 * Static and shared by every instance; each failed billing or SMS result replaces it with a
	 * new dialog.
	 */
	private static NotifyDialog errorDialog = null;

	/**
	 * Progress dialog shown after a successful SMS send, while smsReceiver is registered for
	 * incoming SMS.
	 */
	public static SmsSendingDialog smsDialog = null;
	/**
	 * Save path of the last game whose install returned RESULT_OK; empty until then.
	 */
	public static String lastInstalledGame = "";

	/**
	 * Despite their names, the first parameter is the request code and the second the result code.
	 * Billing results (222 HTTP, 333 card) start a download on success, 111 follows an SMS send,
	 * and 444 follows the install intent from handleItemAction. Every code, handled or not, then
	 * reaches the superclass.
	 */
	@Override
	public void onActivityResult(final int resultCode, int resultCode2,
			Intent data) {

		GDCUtil.logDebug("GDCCategoryListActivity: ***** onActivityResult()  requestCode "
				+ resultCode + " resultCode " + resultCode2);

		switch (resultCode) {
		case 222:

			GDCUtil.logDebug("GDCCategoryListActivity: onActivityResult: HTTP_BILLING: ");
			GDCUtil.logDebug("GDCCategoryListActivity : resultCode: "
					+ resultCode2);

			// On success, the selected game needs its file size plus one byte of free space. The
			// trimmed HTTPBilling URL is recorded, and a non-empty one starts the download. Any
			// exception, such as no selected game, is printed and ignored.
			if (resultCode2 == 1) {
				try {

					long lengthFound = GameDataManager.getCurrentGame().getFileSizeMb();

					if (GDCUtil.checkExternalStorage(lengthFound + 1)) {
						String url = HTTPBilling.downloadUrl.trim();

						startDownload(url);

						if (url != null && url.length() > 0) {
							GDCUtil.showGameDetail(currentActivity,
									GameDataManager.getCurrentGame(), false);
						}
					} else {
						WidgetBase.showNetworkError(R.string.gdc_string_external_storage_error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Result 2 shows NotifyDialog(this, 2, 0). Any other failure checks for updates and
				// opens GDCAutoUpdate when an update is available and mandatory.
				if (resultCode2 == 2) {
					errorDialog = new NotifyDialog(this, 2, 0);

					if (!errorDialog.isShowing()) {
						errorDialog.show();
					}
				} else {
					if (FeedManager.isNewVersionAvailable() && FeedManager.updateMandatory) {
						Intent intent = new Intent(this, GDCAutoUpdate.class);

						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						startActivity(intent);
					} else {
						FeedManager.runWithUpdateCheck(currentActivity, null);
					}
				}
			}

			break;

		case 333:

			GDCUtil.logDebug("GDCCategoryListActivity: onActivityResult: CREDIT_CARD_BILLING: ");
			GDCUtil.logDebug("GDCCategoryListActivity : resultCode: "
					+ resultCode2);

			if (resultCode2 == 1) {
				try {

					long lengthFound = GameDataManager.getCurrentGame().getFileSizeMb();

					if (GDCUtil.checkExternalStorage(lengthFound + 1)) {
						// Same flow as request 222, but the URL comes from PayTypeWO.resultData.
						String url = PayTypeWO.resultData.trim();

						startDownload(url);

						if (url != null && url.length() > 0) {
							GDCUtil.showGameDetail(currentActivity,
									GameDataManager.getCurrentGame(), false);
						}
					} else {
						WidgetBase.showNetworkError(R.string.gdc_string_external_storage_error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				if (resultCode2 == 2) {
					errorDialog = new NotifyDialog(this, 2, 0);

					if (!errorDialog.isShowing()) {
						errorDialog.show();
					}
				} else {
					if (FeedManager.isNewVersionAvailable() && FeedManager.updateMandatory) {
						Intent intent = new Intent(this, GDCAutoUpdate.class);

						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						startActivity(intent);
					} else {
						FeedManager.runWithUpdateCheck(currentActivity, null);
					}
				}
			}

			break;

		case 111:
			GDCUtil.logDebug("GDCCategoryListActivity: onActivityResult: SEND_SMS_ID: ");
			// The sending flag is cleared whatever the result.
			SMSSender.isSending = false;
			boolean smsWasSent = resultCode2 == 1;

			GDCUtil.logDebug("GDCCategoryListActivity : smsWasSent: "
					+ smsWasSent);

			// On success, SmsSendingDialog.pendingUrl is reset and smsReceiver is registered for SMS_RECEIVED
			// broadcasts while a progress dialog shows.
			if (smsWasSent) {
				smsDialog = new SmsSendingDialog(this, 4);

				if (!smsDialog.isShowing()) {
					smsDialog.show();
				}

				SmsSendingDialog.pendingUrl = "";
				IntentFilter filter = new IntentFilter(
						"android.provider.Telephony.SMS_RECEIVED");

				SmsReceiver.unregister(this, smsReceiver);
				registerReceiver(smsReceiver, filter);
			} else {
				errorDialog = new NotifyDialog(this, 2, 0);

				if (!errorDialog.isShowing()) {
					errorDialog.show();
				}
			}
			break;

		case 444:

			GDCUtil.logDebug("GDCCategoryListActivity: onActivityResult: REQUEST_INSTALL: ");

			// Only a RESULT_OK for a selected game not yet marked installed is recorded. The game
			// is flagged installed, its row is updated through a new DownloadDatabaseHandler kept
			// in gameStore, and its save path is stored as the installed path. A repeated result
			// changes nothing.
			if ((resultCode2 == Activity.RESULT_OK)
					&& (GameDataManager.getCurrentGame() != null)
					&& (!GameDataManager.getCurrentGame().isUpdated())) {
				GDCUtil.logDebug("REQUEST_INSTALL: setGameInstalled: true");

				GameDataManager.getCurrentGame().setUpdated(true);

				gameStore = new DownloadDatabaseHandler(this);
				gameStore.updateGame(GameDataManager.getCurrentGame());
				lastInstalledGame = GameDataManager.getCurrentGame().getSavePath();
				GameDataManager.activateGame(GameDataManager.getCurrentGame(),
						lastInstalledGame);
			}

			break;
		}

		super.onActivityResult(resultCode, resultCode2, data);
	}

	/**
	 * While the full-screen ad state is 1, Back cancels the interstitial and keeps this screen;
	 * otherwise Back behaves normally.
	 */
	public void onBackPressed() {
		if (GladsAdManager.getFullScreenAdState() == 1) {
			GladsAdManager.setParentActivityWithoutOrientation(this);
			GladsAdManager.cancelGladsInterstitial2();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Without a live GDCMainShop activity, it starts the main shop and finishes before any view or
	 * receiver is set up. Otherwise it binds the layout and menu, lets the intent extras pick
	 * which list to build, enters ad sections for some lists, and sets up the download receiver
	 * and the search box. The intent is expected to carry extras.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned before the GDCMainShop check, so the static points here even when this instance
		// finishes at once.
		currentActivity = this;

		if (GDCMainShop.activity == null) {
			startActivity(new Intent(getApplicationContext(),
					GDCMainShop.class));
			finish();
		} else {

			GDCShopActivity.lastActivity = this;

			setContentView(R.layout.gdc_layout_main_categories);

			// sourceType 3 makes currentActivity the host of the buy flow's download dialog.
			GDCDetailBilling.sourceType = 3;

			bindMenuViews();
			bannerContainer = (ViewGroup) findViewById(R.id.glads_banner);
			applyMenuLabels();

			// The whole catalog is loaded before the list choice because "all_games" and the
			// search box both use it.
			allGames = GameDataManager.getCategoryGames(GameDataManager.getCategoryCount(),
					0);

			Bundle bundle = getIntent().getExtras();

			if (bundle.containsKey("categoryType")) {
				this.categoryType = bundle.getString("categoryType");
				this.hasCategoryType = true;
			} else {
				this.categoryType = "";
				this.hasCategoryType = false;
			}
			// Calls handleItemAction on action up, with the view's String tag as the game id.
			// Returning false leaves the touch unconsumed, so the view still handles it.
			this.itemTouchListener = new android.view.View.OnTouchListener() {
				public final boolean onTouch(View view,
						MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						GDCCategoryListActivity.this.handleItemAction(
								view.getId(),
								(String) view.getTag());
					}
					return false;
				}
			};

			// isWideScreen is decided only here; onConfigurationChanged later changes the column
			// count without updating it.
			Configuration config = getResources().getConfiguration();
			if (config.orientation == 2) {
				int width = GDCUtil.screenWidth;
				int height = GDCUtil.screenHeight;
				// For example, 1280x720 gives a longer side of 1280, which is at least 800, so the
				// grid gets 8 columns; 640x360 stays at 4.
				int largestSide = width >= height ? width : height;
				if (largestSide >= 800) {
					this.isWideScreen = true;
				}
			}

			// The horizontal grid is hidden and the vertical container shown.
			findViewById(
					R.id.gdc_layout_shop_content_include_horizontal_grid_id)
					.setVisibility(View.GONE);
			gameListContainer = ((LinearLayout) findViewById(R.id.gdc_layout_shop_content_include_vertical_grid_id));
			gameListContainer.setVisibility(View.VISIBLE);

			if (this.hasCategoryType) {

				// Each categoryType maps to a data source and a title. The top, free, paid, all
				// and downloaded lists also hide the banner and enter a named ad section. An
				// unrecognized type builds nothing.
				if (categoryType.equals("category_games")) {

					categoryId = bundle.getString("categoryId");
					currentGames = GameDataManager
							.getCategoryGamesById(categoryId);

					String catName = GameDataManager.getCategoryNameById(categoryId);

					addGameList(currentGames, catName);
				} else {
					if (categoryType.equals("top_games")) {
						currentGames = GDCUtil
								.getCategoryList(1);

						addGameList(
								currentGames,
								getString(R.string.gdc_string_games_of_week));

						GladsAdManager.hideGladsBanner2();
						GladsAdManager.enterSection("Game_Of_Week",
								bannerContainer, null, this);
					} else {
						if (categoryType.equals("free_games")) {
							currentGames = GDCUtil
									.getCategoryList(0);

							addGameList(
									currentGames,
									getString(R.string.gdc_string_Free_games));

							GladsAdManager.hideGladsBanner2();
							GladsAdManager.enterSection("Free_Games",
									bannerContainer, null, this);
						} else {
							if (categoryType.equals("paid_games")) {
								currentGames = GDCUtil
										.getCategoryList(2);

								addGameList(
										currentGames,
										getString(R.string.gdc_string_Paid_games));

								GladsAdManager.hideGladsBanner2();
								GladsAdManager.enterSection("Paid_Games",
										bannerContainer, null, this);
							} else {
								if (categoryType
										.equals("new_games")) {
									currentGames = GameDataManager
											.getCategoryGamesById("new_games");

									addGameList(
											currentGames,
											getString(R.string.gdc_string_new_games));

								} else {
									if (categoryType
											.equals("all_games")) {
										currentGames = this.allGames;
										addGameList(
												this.allGames,
												getString(R.string.gdc_string_shop_categories_all_game));

										GladsAdManager.hideGladsBanner2();
										GladsAdManager.enterSection(
												"All_Games", bannerContainer,
												this, this);
									} else {
										if (categoryType
												.equals("recommended")) {
											this.currentGames = GDCShopActivity
													.recommendedGames;

											addGameList(
													currentGames,
													getString(R.string.gdc_string_recommended_games));
										} else {
											if (GDCCategoryListActivity.this.categoryType
													.equals("downloaded")) {
												// Downloads are flagged as changed before they are
												// read, and this is the only section built as
												// deletable.
												GameDataManager.refreshIfNeeded(true);
												currentGames = GameDataManager
														.getStoredGames();

												addGameSection(
														currentGames,
														getString(R.string.gdc_string_mydownload_title),
														true);

												GladsAdManager
														.hideGladsBanner2();
												GladsAdManager
														.enterSection(
																"My_Downloads",
																bannerContainer,
																this, this);
											} else {
												if (categoryType
														.equals("subscription_games")) {
													currentGames = GameDataManager
															.getFilteredGames(true);

													addGameList(
															currentGames,
															getString(R.string.gdc_string_unlimited_games));
												}
											}
										}
									}
								}
							}
						}
					}
				}

			}
			// A "zones" extra adds its own section after any category section: the subscription
			// games for "ayce_games", otherwise the category with that id.
			if (bundle.containsKey("zones")) {

				String zone = bundle.getString("zones");

				if (zone.equals("ayce_games")) {
					currentGames = GameDataManager.getFilteredGames(true);
					addGameList(currentGames,
							getString(R.string.gdc_string_unlimited_games));
				} else {
					currentGames = GameDataManager.getCategoryGamesById(zone);
					String catName = GameDataManager.getCategoryNameById(zone);

					addGameList(currentGames, catName);
				}
			}

			// Created here but registered only after a successful SMS send.
			this.smsReceiver = new SmsReceiver(this);

			// Download output broadcasts reach downloadReceiver through the local broadcast
			// manager; onDestroy unregisters it.
			IntentFilter filter = new IntentFilter(
					"com.solsatra.android.gdc.action.download.output");
			LocalBroadcastManager.getInstance(this).registerReceiver(
					this.downloadReceiver, filter);

			// bindMenuViews above has already bound searchView, so this setup must come after it.
			searchView.setup(this, allGames);
		}
	}

	private BroadcastReceiver downloadReceiver = new ListDownloadStatusReceiver(this);

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				this.downloadReceiver);
		SmsReceiver.unregister(this, smsReceiver);
		super.onDestroy();

		// Cleared here rather than in onStop.
		isForeground = false;
	}


	/**
	 * Menu key: calls closeDrawer when isDrawerOpen reports true for the slide menu, otherwise openDrawer, and
	 * returns false. Other keys go to the superclass.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (this.drawerLayout.isDrawerOpen(this.slideMenuLayout)) {
				this.drawerLayout.closeDrawer(this.slideMenuLayout);
			} else {
				this.drawerLayout.openDrawer(this.slideMenuLayout);
			}
			return false;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results go to GDCUtil after the superclass has seen them.
		GDCUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads by categoryId, which holds an id only for "category_games". The flag is then
		// lowered, so one raise gives one reload.
		if (needsRefresh) {
			currentGames = GameDataManager.getCategoryGamesById(categoryId);

			String catName = GameDataManager.getCategoryNameById(categoryId);
			setGameListWithTitle(currentGames, catName);

			needsRefresh = false;
		}
		// The menu is rebuilt on every resume, so category data or flags changed in the meantime
		// show up in the drawer.
		bindMenuViews();

		if (currentGames != null && currentGames.size() != 0) {
			refreshGameList();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		isForeground = true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The adapter is refreshed on every focus change while the list is non-empty.
		if (currentGames != null && currentGames.size() != 0) {
			refreshGameList();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Rebuilds the grid's layout manager for the new orientation: 4 columns in portrait and in
	 * landscape below 800, 8 at 800 or more. It then reattaches the adapter and re-shows the
	 * banner. Only the last built section's grid changes. For example, landscape on 854x480 has a
	 * longer side of 854, so 8 columns.
	 */
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		GDCUtil.logDebug("*****        onConfigurationChanged        *****");

		int spanCount = 4;

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int width = GDCUtil.screenWidth;
			int height = GDCUtil.screenHeight;
			int largestSide = width >= height ? width : height;
			if (largestSide < 800) {
				spanCount = 4;

				verticalRecyclerView
						.setLayoutManager(new GridLayoutManager(
								this, spanCount));

				// Small landscape screens also give the grid match_parent RelativeLayout params.
				RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				verticalRecyclerView.setLayoutParams(lps);
			} else {
				spanCount = 8;

				verticalRecyclerView
						.setLayoutManager(new GridLayoutManager(
								this, spanCount));
			}

		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			spanCount = 4;
			verticalRecyclerView
					.setLayoutManager(new GridLayoutManager(
							this, spanCount));
		}

		// The adapter is reattached after the layout manager swap.
		verticalRecyclerView.setAdapter(gameListAdapter);

		GladsAdManager
				.showBannerDelayed((ViewGroup) findViewById(R.id.glads_banner_menu));
	}
}
