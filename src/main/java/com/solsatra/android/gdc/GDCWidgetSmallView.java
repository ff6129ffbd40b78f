/*
 * Runs a home-screen widget with four game slots. It builds one shared RemoteViews with broadcast
 * click intents, fills each slot with a game icon, tag badges and buttons, and pushes the result
 * to every GDCWidgetProviderSmall instance. refresh must run before anything else, because it
 * creates remoteViews and every other method writes into that object. Data comes in through
 * onRefreshData or onClick: each sets the static games list and calls onAttach, which draws the
 * icons and then relies on refreshViews, onUpdate and updateFeed to finish. Taps come back as
 * GDC_WIDGET_SOLSATRA_* actions to handleIntent, which logs an interaction event and hands the
 * work to FeedManager runnables.
 */
package com.solsatra.android.gdc;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.model.TextFields;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;

import java.io.File;
import java.util.ArrayList;

public class GDCWidgetSmallView extends WidgetBase
{
	/**
	 * Shared layout state for every widget instance. refresh replaces it with a fresh object, so
	 * any method that runs before refresh would dereference null.
	 */
	protected static RemoteViews remoteViews = null;
	/**
	 * Slot view ids, indexed 0 to 3. This array and the five that follow are parallel: index i of
	 * each must name a view in slot i+1, so keep their order and length in step.
	 */
	static final int iconViewIds[] = { R.id.gdc_imgview_widget_smallview_icon1, R.id.gdc_imgview_widget_smallview_icon2, R.id.gdc_imgview_widget_smallview_icon3, R.id.gdc_imgview_widget_smallview_icon4 };

	/**
	 * Play buttons per slot. refreshViews hides these when a shop banner occupies the slot.
	 */
	private static final int gameButtonIds[] = { R.id.gdc_btn_widget_smallview_game1, R.id.gdc_btn_widget_smallview_game2, R.id.gdc_btn_widget_smallview_game3, R.id.gdc_btn_widget_smallview_game4 };

	private static final int installButtonIds[] = { R.id.gdc_btn_install_widget_smallview_game1, R.id.gdc_btn_install_widget_smallview_game2, R.id.gdc_btn_install_widget_smallview_game3, R.id.gdc_btn_install_widget_smallview_game4 };

	/**
	 * Placeholder spinners per slot. setGameSlotVisible always shows these when it hides the icon,
	 * and the reverse.
	 */
	private static final int loadingViewIds[] = { R.id.gdc_imgview_widget_smallview_loading1, R.id.gdc_imgview_widget_smallview_loading2, R.id.gdc_imgview_widget_smallview_loading3, R.id.gdc_imgview_widget_smallview_loading4 };

	/**
	 * The badge per slot. loadTagBitmaps picks its bitmap and the new-tag rule decides its
	 * visibility.
	 */
	static final int tagViewIds[] = { R.id.gdc_imgview_widget_smallview_tag1, R.id.gdc_imgview_widget_smallview_tag2, R.id.gdc_imgview_widget_smallview_tag3, R.id.gdc_imgview_widget_smallview_tag4 };

	static final int freeTagViewIds[] = { R.id.gdc_imgview_widget_smallview_tagfree1, R.id.gdc_imgview_widget_smallview_tagfree2, R.id.gdc_imgview_widget_smallview_tagfree3, R.id.gdc_imgview_widget_smallview_tagfree4 };

	/**
	 * Games for the four slots, stored as GameEntry values. onRefreshData fills it from the widget
	 * list and onClick from the fallback list; both then call onAttach to draw it.
	 */
	private static ArrayList games = null;

	/**
	 * Banners of size "small_4", loaded in onAttach. In refreshViews, a non-null entry at index i
	 * replaces the game buttons of slot i.
	 */
	static TextFields[] shopItems = null;

	/**
	 * Swaps a slot between its icon and its loading spinner. Hiding also clears both badges, but
	 * showing does not restore them, so callers must set tag visibility afterwards.
	 */
	void setGameSlotVisible(int pos, boolean visible)
	{
		if (visible)
		{
			remoteViews.setViewVisibility(iconViewIds[pos], View.VISIBLE);
			remoteViews.setViewVisibility(loadingViewIds[pos], View.GONE);
		}
		else
		{
			remoteViews.setViewVisibility(iconViewIds[pos], View.GONE);
			remoteViews.setViewVisibility(loadingViewIds[pos], View.VISIBLE);
			remoteViews.setViewVisibility(tagViewIds[pos], View.GONE);
			remoteViews.setViewVisibility(freeTagViewIds[pos], View.GONE);
		}

	}

	/**
	 * Decides what a tap on slot pos does, trying each step in order: if the game is installed,
	 * launch it; if a saved gift file exists on disk, open the shop with that file; for a non-F2P
	 * game, open the gift dialog; with a subscription banner on a paid game that has a region,
	 * open the region URL; otherwise open the shop on that game. When isNewInstall is set, it
	 * reloads data if online or shows the offline notice instead, and it returns false.
	 */
	boolean openGameDetail(Context context, int pos)
	{
		boolean showShop = false;
		GDCUtil.logError("GDCWidgetSmallView", (Object) "****************** openGameDetail ******************");
		// onPause sets isNewInstall and onStop clears it, so this branch applies while the widget
		// is paused.
		if (GDCUtil.isNewInstall)
		{
			if (GDCUtil.isNetworkConnected())
			{
				setEnabled(true);
				GameDataManager.refreshUpdateDate();
			}
			else
			{
				showNetworkError(R.string.gdc_string_offline_notify);
			}
		}
		else
		{
			showShop = true;
			if (games != null && games.size() > pos)
			{
				GameEntry game = (GameEntry) games.get(pos);
				// The stored copy is checked first, because its save path and tags describe what
				// is on the device, while game is the feed entry.
				GameEntry gameSaved = GameDataManager.findStoredGame(game);
				boolean hasLocalGift = false;
				if (gameSaved != null)
				{
					if (gameSaved.getSavePath() != null && new File(gameSaved.getSavePath()).exists()) hasLocalGift = true;
					if (GDCUtil.isGameInstalled(gameSaved.joinTags()))
					{
						GDCUtil.launchGame(context, game);
						showShop = false;
					}
					else if (hasLocalGift)
					{
						GameDataManager.setCurrentGame(game);
						Intent intent = new Intent(context, GDCShopActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.putExtra("INTENT_EXTRA_WIDGET", true);
						intent.putExtra("INTENT_EXTRA_WIDGET_FILEPATH", gameSaved.getSavePath());
						GDCShopActivity.installPending = true;
						context.startActivity(intent);
						showShop = false;
					}
				}
				else if (GDCUtil.isGameInstalled(game.joinTags()))
				{
					GDCUtil.launchGame(context, game);
					showShop = false;
				}

				if (showShop == true)
				{
					// All earlier routes have failed here, so the game is neither installed nor
					// backed by a local gift file.
					if (game.isNonF2p())
					{
						if (GDCShopActivity.isAlive == true)
						{
							// A running shop activity is closed first so that the gift dialog does
							// not sit on top of it.
							GDCShopActivity.currentActivity.finish();
						}

						Intent intent = new Intent(context, GDCDownloadGiftDialog.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						GDCDownloadGiftDialog.giftItem = game;
						context.startActivity(intent);
					}
					else if (GameDataManager.hasSubscriptionBanner && !game.getBuyUrl().equals("") && !game.isFree())
					{
						GDCUtil.openUrl(appContext, game.getBuyUrl(), Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					else
					{
						GameDataManager.setCurrentGame(game);
						openShopActivity(context);
					}
				}
			}
			// the click is always consumed once data is available
			showShop = true;
		}
		return showShop;
	}

	/**
	 * Opens the shop in a cleared task and raises openedFromWidget, so the shop can tell that it
	 * came from the widget without a gift file.
	 */
	private static void openShopActivity(Context context)
	{
		Intent intent = new Intent(context, GDCShopActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("INTENT_EXTRA_WIDGET", true);
		GDCShopActivity.openedFromWidget = true;
		GDCShopActivity.openProductPageFromWidget = true;
		context.startActivity(intent);
	}

	/**
	 * Sets the badges again and decides, for each slot, between game buttons and a shop banner,
	 * then pushes the layout. Nothing at all happens unless at least four games are loaded.
	 */
	public static void refreshViews()
	{
		loadTagBitmaps();
		if (games != null && games.size() >= 4)
		{
			GDCUtil.refreshInstalledGames();
			for (int i = 0; i < 4; i++)
			{
				// A null banner entry means the slot keeps its game buttons. Any non-null entry
				// hides both the play button and the install button for that slot.
				if (shopItems[i] == null)
				{
					String strGameLaunchText = GameDataManager.getLocalizedString("gdc_string_button_play");
					if (strGameLaunchText == null) strGameLaunchText = appContext.getResources().getString(R.string.gdc_string_button_play);
					String strGameInstallText = GameDataManager.getLocalizedString("gdc_string_button_install");
					if (strGameInstallText == null) strGameInstallText = appContext.getResources().getString(R.string.gdc_string_button_install);
					GameEntry game = (GameEntry) games.get(i);
					if (game != null)
					{

						// The new-tag rule: a non-F2P game always shows its badge; any other game
						// shows it only if it is new, has no gift file at its save path and is not
						// installed. For example, a new game whose gift file already exists hides
						// the badge.
						File gameGiftFile = new File(game.getSavePath());
						/* Show new tag if game is new */
						if (game.isNonF2p() || (GameDataManager.isNewGame(game.getProductId()) && (gameGiftFile.exists() == false && !GDCUtil.isGameInstalled(game.joinTags()))))
						{
							remoteViews.setViewVisibility(tagViewIds[i], View.VISIBLE);
						}
						else
						{
							remoteViews.setViewVisibility(tagViewIds[i], View.GONE);
						}
					}
				}
				else
				{
					remoteViews.setViewVisibility(gameButtonIds[i], View.GONE);
					remoteViews.setViewVisibility(installButtonIds[i], View.GONE);
				}
			}
			// Update the widget via the remote views
			ComponentName gdcWidget = new ComponentName(appContext, GDCWidgetProviderSmall.class);
			// A ComponentName update reaches every placed instance of the small widget at once,
			// not just one widget id.
			widgetManager.updateAppWidget(gdcWidget, remoteViews);
		}
	}

	private void reset()
	{

	}

	/**
	 * Picks a badge bitmap for each slot from resources that match the saved DEVICE_LANG, so the
	 * badge text follows that language. If no locale resources are found, it uses the app's own
	 * resources.
	 */
	private static void loadTagBitmaps()
	{
		Bitmap freeTag = null;
		if (GDCUtil.screenWidth <= 240)
		{
		}
		else if (GDCUtil.screenWidth <= 320)
		{
		}
		else if (GDCUtil.screenWidth <= 480)
		{
		}
		else if (GDCUtil.screenWidth <= 720)
		{
		}
		else
		{
		}

		Resources locRes = GameDataManager.getLocaleResources(GDCUtil.getSaveDataString("DEVICE_LANG"));
		if (locRes == null)
		{
			locRes = appContext.getResources();
		}
		// These drawables are cast straight to BitmapDrawable, so each tag resource must be a
		// plain bitmap or a ClassCastException is thrown here.
		freeTag = ((BitmapDrawable) locRes.getDrawable(R.drawable.gdc_free_tag1)).getBitmap();
		Bitmap giftTag = ((BitmapDrawable) locRes.getDrawable(R.drawable.gdc_gift_tag)).getBitmap();
		Bitmap newTag = ((BitmapDrawable) locRes.getDrawable(R.drawable.gdc_new_tag_small)).getBitmap();
		Bitmap freeTag2 = ((BitmapDrawable) locRes.getDrawable(R.drawable.gdc_free_tag)).getBitmap();

		if (games != null && games.size() >= 4)
		{
			for (int i = 0; i < 4; i++)
			{

				// Each slot is wrapped on its own, so a failing entry only leaves that slot's
				// badge unchanged and the other slots still get theirs.
				try
				{
					// The gift tag is checked before the new tag, so a non-F2P game that is also
					// new still gets the gift tag.
					if (((GameEntry) games.get(i)).isNonF2p() == true)
					{
						remoteViews.setImageViewBitmap(tagViewIds[i], giftTag);
					}
					else if (GameDataManager.isNewGame(((GameEntry) games.get(i)).getProductId()))
					{
						remoteViews.setImageViewBitmap(tagViewIds[i], newTag);
					}
					else
					{
						remoteViews.setImageViewBitmap(tagViewIds[i], freeTag);
					}
					// The second badge view always gets the same bitmap. Only the visibility set
					// elsewhere decides whether it shows.
					remoteViews.setImageViewBitmap(freeTagViewIds[i], freeTag2);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * Pushes the current remoteViews to every small widget instance. If the push throws, it waits
	 * 100 ms (1000 / 10) and drops that update without retrying.
	 */
	@Override
	public void onUpdate()
	{
		try
		{
			ComponentName gdcWidget = new ComponentName(appContext, GDCWidgetProviderSmall.class);
			widgetManager.updateAppWidget(gdcWidget, remoteViews);
		}
		catch (Exception e)
		{
			try
			{
				Thread.sleep(1000 / 10);
			}
			catch(Exception e1)
			{}
		}

	}

	/**
	 * Redraws every slot from games, then finishes with refreshViews, onUpdate and updateFeed.
	 * updateFeed writes its text after onUpdate has already pushed the layout, so that text
	 * reaches the screen with the next updateAppWidget call.
	 */
	@Override
	public void onAttach(Context context)
	{
		GDCUtil.logError("GDCWidgetSmallView", (Object) "****************** loadWidget ******************");
		
		// This loads a native library into the process each time the widget attaches.
		System.loadLibrary("GLAdsV2");

		GDCUtil.saveData("RELOAD_IMAGE", (Object) "0");
		loadTagBitmaps();

		String strGameLaunchText = GameDataManager.getLocalizedString("gdc_string_button_play");
		if (strGameLaunchText == null || strGameLaunchText.equals(""))
		{
			strGameLaunchText = context.getResources().getString(R.string.gdc_string_button_play);
		}

		String strGameInstallText = GameDataManager.getLocalizedString("gdc_string_button_install");
		if (strGameInstallText == null || strGameInstallText.equals(""))
		{
			strGameInstallText = context.getResources().getString(R.string.gdc_string_button_install);
		}

		// Banners must be loaded before refreshViews runs below, because that method reads
		// shopItems by slot index.
		shopItems = GameDataManager.getBannersBySize("small_4");
		if (games != null)
		{
			int size = games.size();
			for (int i = 0; i < size; i++)
			{
				// Each slot starts with its spinner shown. The offline branch shows the slot again
				// at once, while the online branch leaves it to ImageLoadTask2.
				setGameSlotVisible(i, false);
				GameEntry game = (GameEntry) games.get(i);
				GameEntry gameSaved = GameDataManager.findStoredGame(game);

				if (GDCUtil.isNetworkConnected())
				{
					try
					{
						// Downloads run asynchronously with the slot index, so results can land in
						// any order and fill slot i on their own.
						new ImageLoadTask2(this, context, game, i).execute(game);
					}
					catch (Exception e)
					{
						GDCUtil.logDebug((Object) ("****************** GDCWidgetSmallViewLayout: ImgDownload: Exception: " + e));
					}
				}
				else
				{
					// Cached icons are stored under the product id plus "_icon", and are scaled to
					// height 50 so that all four slots line up.
					Bitmap prodBmp = GDCUtil.loadCachedBitmap(game.getProductId() + "_icon");
					if (prodBmp != null)
					{
						remoteViews.setImageViewBitmap(iconViewIds[i], GDCUtil.scaleBitmapToHeight(context, prodBmp, 50));
						File gameGiftFile = new File(game.getSavePath());
						if (game.isNonF2p() || (GameDataManager.isNewGame(game.getProductId()) && (gameGiftFile.exists() == false && !GDCUtil.isGameInstalled(game.joinTags()))))
						{
							remoteViews.setViewVisibility(tagViewIds[i], View.VISIBLE);
						}
						else
						{
							remoteViews.setViewVisibility(tagViewIds[i], View.GONE);
						}
					}
					else
					{
						// With no cached bitmap the slot still becomes visible, showing the
						// default icon, so offline users never see a spinner that does not stop.
						remoteViews.setImageViewResource(iconViewIds[i], R.drawable.gdc_image_view_game_icon_default);
					}

					setGameSlotVisible(i, true);
				}

			} // end for int i=0
		} // end if games
		refreshViews();
		onUpdate();
		updateFeed();
	}

	/**
	 * show true hides the full-widget loading overlay and false shows it. The change only reaches
	 * the screen at the next onUpdate.
	 */
	@Override
	public void onToggle(boolean show)
	{
		if (show)
		{
			remoteViews.setViewVisibility(R.id.gdc_layout_widget_smallview_main_loading, View.GONE);
		}
		else
		{
			remoteViews.setViewVisibility(R.id.gdc_layout_widget_smallview_main_loading, View.VISIBLE);
		}
	}

	/**
	 * Handles the widget's own broadcast actions. It returns true for any action with the
	 * GDC_WIDGET_SOLSATRA_ prefix, except an online refresh, which returns false after enabling
	 * the widget. While pendingState is non-zero, every intent is refused with false.
	 */
	@Override
	public boolean handleIntent(Context context, Intent intent)
	{
		boolean handled = false;

		if (pendingState != 0)
		{
			return false;
		}

		String action = intent.getAction();
		int pos;
		GDCUtil.logError("GDCWidgetSmallView", (Object) ("****************** widgetRecive ******************" + action));

		if (!cancelled && action != null && action != null && action.startsWith("GDC_WIDGET_SOLSATRA_"))
		{

			if (action.equals("GDC_WIDGET_SOLSATRA_SHOP"))
			{
				// Shop and refresh taps are not about a game, so they send zeros in the position,
				// URL and category fields of the interaction event.
				GDCUtil.sendInteractionEvent(new String[] { "0", GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(269963) } );
				FeedManager.runWithUpdateDialog(this, context, new GdcStartRunnable(this, context));
			}
			else if (action.equals("GDC_WIDGET_SOLSATRA_REFRESH"))
			{
				GDCUtil.sendInteractionEvent(new String[] { "0", GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(226753) } );
				// A refresh is refused while the installer service still has downloads, because a
				// reload would reset the game list under them.
				if (ApkInstallerService.running && ApkInstallerService.hasDownloads())
				{
					GDCUtil.showCannotRefreshDialog(context);
				}
				else
				{
					if (GDCUtil.isNetworkConnected())
					{
						setEnabled(true);
						if (GDCShopActivity.isAlive == true)
						{
							GDCShopActivity.currentActivity.finish();
						}
						// Returning false here, after setEnabled(true), leaves the rest of the
						// refresh to the caller.
						return false;
					}
					else
					{
						showNetworkError(R.string.gdc_string_offline_notify);
					}
				}
			}
			else if (action.equals("GDC_WIDGET_SOLSATRA_SETTING"))
				FeedManager.runWithUpdateDialog(this, context, new ShopSettingsLauncher(this, context));
			else if (action.equals("GDC_WIDGET_SOLSATRA_LAUNCH1") || action.equals("GDC_WIDGET_SOLSATRA_GAME1"))
			{
				// Slot numbers in actions are 1-based, so the game comes from index pos - 1. For
				// example, LAUNCH1 and GAME1 both read games[0].
				pos = 1;

				// URL and category default to "0" when the slot has no game yet, so the event
				// still carries five fields.
				String bannerpos = GDCUtil.formatIntParam(pos), bannerUrl = "0", bannerIdd = "0";
				if ((games != null) && (games.size() > pos - 1))
				{
					GameEntry game = (GameEntry) games.get(pos - 1);
					bannerUrl = GDCUtil.formatStringParam(game.getProductId());
					bannerIdd = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(game));
				}
				GDCUtil.sendInteractionEvent(new String[] { "0", bannerpos, bannerUrl, bannerIdd, GDCUtil.formatIntParam(228893) } );

				// Each slot has its own BannerLoader class, numbered from 0, so slot 1 maps to
				// BannerLoader0.
				FeedManager.runWithUpdateDialog(this, context, new BannerLoader0(this, context));
			}
			else if (action.equals("GDC_WIDGET_SOLSATRA_LAUNCH2") || action.equals("GDC_WIDGET_SOLSATRA_GAME2"))
			{
				pos = 2;

				String bannerpos = GDCUtil.formatIntParam(pos), bannerUrl = "0", bannerIdd = "0";
				if ((games != null) && (games.size() > pos - 1))
				{
					GameEntry game = (GameEntry) games.get(pos - 1);
					bannerUrl = GDCUtil.formatStringParam(game.getProductId());
					bannerIdd = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(game));
				}
				GDCUtil.sendInteractionEvent(new String[] { "0", bannerpos, bannerUrl, bannerIdd, GDCUtil.formatIntParam(228893) } );

				FeedManager.runWithUpdateDialog(this, context, new BannerLoader1(this, context));
			}
			else if (action.equals("GDC_WIDGET_SOLSATRA_LAUNCH3") || action.equals("GDC_WIDGET_SOLSATRA_GAME3"))
			{
				pos = 3;

				String bannerpos = GDCUtil.formatIntParam(pos), bannerUrl = "0", bannerIdd = "0";
				if ((games != null) && (games.size() > pos - 1))
				{
					GameEntry game = (GameEntry) games.get(pos - 1);
					bannerUrl = GDCUtil.formatStringParam(game.getProductId());
					bannerIdd = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(game));
				}
				GDCUtil.sendInteractionEvent(new String[] { "0", bannerpos, bannerUrl, bannerIdd, GDCUtil.formatIntParam(228893) } );

				FeedManager.runWithUpdateDialog(this, context, new BannerLoader2(this, context));
			}
			else if (action.equals("GDC_WIDGET_SOLSATRA_LAUNCH4") || action.equals("GDC_WIDGET_SOLSATRA_GAME4"))
			{
				pos = 4;

				String bannerpos = GDCUtil.formatIntParam(pos), bannerUrl = "0", bannerIdd = "0";
				if ((games !=  null) && (games.size() > pos - 1))
				{
					GameEntry game = (GameEntry) games.get(pos - 1);
					bannerUrl = GDCUtil.formatStringParam(game.getProductId());
					bannerIdd = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(game));
				}
				GDCUtil.sendInteractionEvent(new String[] { "0", bannerpos, bannerUrl, bannerIdd, GDCUtil.formatIntParam(228893) } );

				FeedManager.runWithUpdateDialog(this, context, new BannerLoader3(this, context));
			}
			handled = true;
		}

		return handled;
	}

	/**
	 * Builds a new layout and wires every clickable view to a broadcast back to
	 * GDCWidgetProviderSmall. It then shows the loading overlay and pushes the layout. A
	 * CrashHandler becomes the default handler for uncaught exceptions.
	 */
	@Override
	public void refresh()
	{
		GDCUtil.logError("GDCWidgetSmallView", (Object) "****************** widgetUpdate ******************");

		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(appContext, getClass().getName()));

		remoteViews = new RemoteViews(appContext.getPackageName(), R.layout.gdc_layout_widget_small);

		//button performClick 1
		Intent btnLink = new Intent(appContext, GDCWidgetProviderSmall.class);
		btnLink.setAction("GDC_WIDGET_SOLSATRA_GAME1");
		// Every PendingIntent uses request code 0. They stay distinct only because each action
		// string is different, since Intent equality compares the action and ignores extras.
		PendingIntent pendingLinkInner1 = PendingIntent.getBroadcast(appContext, 0, btnLink, 0);
		remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_smallview_icon1, pendingLinkInner1);

		btnLink = new Intent(appContext, GDCWidgetProviderSmall.class);
		btnLink.setAction("GDC_WIDGET_SOLSATRA_GAME2");
		PendingIntent pendingLinkInner2 = PendingIntent.getBroadcast(appContext, 0, btnLink, 0);
		remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_smallview_icon2, pendingLinkInner2);

		btnLink = new Intent(appContext, GDCWidgetProviderSmall.class);
		btnLink.setAction("GDC_WIDGET_SOLSATRA_GAME3");
		PendingIntent pendingLinkInner3 = PendingIntent.getBroadcast(appContext, 0, btnLink, 0);
		remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_smallview_icon3, pendingLinkInner3);

		btnLink = new Intent(appContext, GDCWidgetProviderSmall.class);
		btnLink.setAction("GDC_WIDGET_SOLSATRA_GAME4");
		PendingIntent pendingLinkInner4 = PendingIntent.getBroadcast(appContext, 0, btnLink, 0);
		remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_smallview_icon4, pendingLinkInner4);

		// Go To Shop
		btnLink = new Intent(appContext, GDCWidgetProviderSmall.class);
		btnLink.setAction("GDC_WIDGET_SOLSATRA_SHOP");
		PendingIntent pendingLinkInnerTVShop = PendingIntent.getBroadcast(appContext, 0, btnLink, 0);
		remoteViews.setOnClickPendingIntent(R.id.gdc_tv_widget_smallview_shop, pendingLinkInnerTVShop);

		// Go To Settings
		btnLink = new Intent(appContext, GDCWidgetProviderSmall.class);
		btnLink.setAction("GDC_WIDGET_SOLSATRA_SETTING");
		PendingIntent pendingLinkInnerBtnSettings = PendingIntent.getBroadcast(appContext, 0, btnLink, 0);
		remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_smallview_button_setting, pendingLinkInnerBtnSettings);

		// Refresh
		btnLink = new Intent(appContext, GDCWidgetProviderSmall.class);
		btnLink.setAction("GDC_WIDGET_SOLSATRA_REFRESH");
		PendingIntent pendingLinkInnerBtnRefresh = PendingIntent.getBroadcast(appContext, 0, btnLink, 0);
		remoteViews.setOnClickPendingIntent(R.id.gdc_imgview_widget_smallview_button_refresh, pendingLinkInnerBtnRefresh);

		// Launch Game
		btnLink = new Intent(appContext, GDCWidgetProviderSmall.class);
		btnLink.setAction("GDC_WIDGET_SOLSATRA_LAUNCH1");
		PendingIntent pendingLinkInnerBtnLaunchGame = PendingIntent.getBroadcast(appContext, 0, btnLink, 0);
		remoteViews.setOnClickPendingIntent(R.id.gdc_btn_widget_smallview_game1, pendingLinkInnerBtnLaunchGame);

		btnLink = new Intent(appContext, GDCWidgetProviderSmall.class);
		btnLink.setAction("GDC_WIDGET_SOLSATRA_LAUNCH1");
		pendingLinkInnerBtnLaunchGame = PendingIntent.getBroadcast(appContext, 0, btnLink, 0);
		// The install button reuses the LAUNCH1 action, so getBroadcast returns the same
		// PendingIntent as the play button and both taps take the same path in handleIntent.
		remoteViews.setOnClickPendingIntent(R.id.gdc_btn_install_widget_smallview_game1, pendingLinkInnerBtnLaunchGame);

		btnLink = new Intent(appContext, GDCWidgetProviderSmall.class);
		btnLink.setAction("GDC_WIDGET_SOLSATRA_LAUNCH2");
		pendingLinkInnerBtnLaunchGame = PendingIntent.getBroadcast(appContext, 0, btnLink, 0);
		remoteViews.setOnClickPendingIntent(R.id.gdc_btn_widget_smallview_game2, pendingLinkInnerBtnLaunchGame);

		btnLink = new Intent(appContext, GDCWidgetProviderSmall.class);
		btnLink.setAction("GDC_WIDGET_SOLSATRA_LAUNCH2");
		pendingLinkInnerBtnLaunchGame = PendingIntent.getBroadcast(appContext, 0, btnLink, 0);
		remoteViews.setOnClickPendingIntent(R.id.gdc_btn_install_widget_smallview_game2, pendingLinkInnerBtnLaunchGame);

		btnLink = new Intent(appContext, GDCWidgetProviderSmall.class);
		btnLink.setAction("GDC_WIDGET_SOLSATRA_LAUNCH3");
		pendingLinkInnerBtnLaunchGame = PendingIntent.getBroadcast(appContext, 0, btnLink, 0);
		remoteViews.setOnClickPendingIntent(R.id.gdc_btn_widget_smallview_game3, pendingLinkInnerBtnLaunchGame);

		btnLink = new Intent(appContext, GDCWidgetProviderSmall.class);
		btnLink.setAction("GDC_WIDGET_SOLSATRA_LAUNCH3");
		pendingLinkInnerBtnLaunchGame = PendingIntent.getBroadcast(appContext, 0, btnLink, 0);
		remoteViews.setOnClickPendingIntent(R.id.gdc_btn_install_widget_smallview_game3, pendingLinkInnerBtnLaunchGame);

		btnLink = new Intent(appContext, GDCWidgetProviderSmall.class);
		btnLink.setAction("GDC_WIDGET_SOLSATRA_LAUNCH4");
		pendingLinkInnerBtnLaunchGame = PendingIntent.getBroadcast(appContext, 0, btnLink, 0);
		remoteViews.setOnClickPendingIntent(R.id.gdc_btn_widget_smallview_game4, pendingLinkInnerBtnLaunchGame);

		btnLink = new Intent(appContext, GDCWidgetProviderSmall.class);
		btnLink.setAction("GDC_WIDGET_SOLSATRA_LAUNCH4");
		pendingLinkInnerBtnLaunchGame = PendingIntent.getBroadcast(appContext, 0, btnLink, 0);
		remoteViews.setOnClickPendingIntent(R.id.gdc_btn_install_widget_smallview_game4, pendingLinkInnerBtnLaunchGame);

		// The loading overlay is shown until onPause or onStop hides it.
		onToggle(false);
		onUpdate();

		GDCUtil.logError("GDCWidgetSmallView", (Object) "******************view widgetUpdate finish******************");
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onLoad()
	{
		// show loading views
		onToggle(false);
		onUpdate();
	}

	/**
	 * Reloads all game data from scratch, then takes four games for the slots and redraws.
	 * Clearing pendingState lets handleIntent accept taps again, and refreshIfNeeded is called
	 * before onAttach draws.
	 */
	@Override
	public void onRefreshData()
	{
		controller = new DataLoader(appContext);
		GameDataManager.resetGameData();
		controller.reloadData();
		games = GameDataManager.getSmallWidgetGames(4);
		pendingState = 0;
		GameDataManager.refreshIfNeeded(true);
		onAttach(appContext);
	}

	/**
	 * The overlay is hidden, and isNewInstall is set so that openGameDetail starts a reload
	 * instead of acting on the slot.
	 */
	@Override
	public void onPause()
	{
		// hide loading views
		onToggle(true);
		onUpdate();
		GDCUtil.isNewInstall = true;
	}

	@Override
	public void onStop()
	{
		// Reloading the badges here, before the push, brings back tag bitmaps for the current
		// games.
		onToggle(true);
		reset();
		loadTagBitmaps();
		onUpdate();
		GDCUtil.isNewInstall = false;
	}

	/**
	 * Swaps in up to four fallback games and redraws them. If the fallback list is null or empty,
	 * the widget keeps its current layout, even though games is left null.
	 */
	@Override
	public void onClick()
	{
		games = null;

		games = GameDataManager.getSmallFallbackGames(4);
		if (games != null && games.size() > 0)
		{
			onAttach(appContext);
		}
	}

	@Override
	public void onDestroyView()
	{
		// controller is only assigned in onRefreshData, so calling this first would throw a
		// NullPointerException.
		controller.updateLoading();
	}

	/**
	 * Builds the feed line from up to four games as "description: category" followed by five
	 * spaces. For example, games A/Puzzle and B/Racing give "A: Puzzle     B: Racing     ".
	 */
	public void updateFeed()
	{
		GDCUtil.logError("GDCWidgetSmallView", (Object) "****************** UpdateFeed ******************");

		if (games != null)
		{
			String strAnimInfoText = "";
			for (int i = 0; i < 4 && i < games.size(); i++)
			{
				GameEntry prod = (GameEntry) games.get(i);
				// A null entry is logged and skipped, so the remaining games still appear in the
				// feed.
				if (prod == null)
				{
					GDCUtil.logDebug((Object) ("***  UpdateFeed m_arListGamesToDisplay item " + i + " null"));
					continue;
				}
				/* HTML Fix */
				strAnimInfoText += Html.fromHtml(prod.getName()) + ": " + Html.fromHtml(prod.getProductDescription()) + "     ";
			}
			GDCUtil.logError("GDCWidgetSmallView", (Object) ("****************** UpdateFeed ******************" + strAnimInfoText));
			// The text is only stored in remoteViews here and needs an onUpdate push to appear.
			remoteViews.setTextViewText(R.id.gdc_tv_widget_feed, strAnimInfoText);
		}

	}
}
