/*
 * Runs the shop screen used when there is no network: it shows the games already on the device
 * next to the remaining catalogue games in one vertical grid, and sends each tap to launching,
 * installing, download-progress or billing flows. onCreate reads launch extras into static flags,
 * filters the two game lists and builds the grid. onWindowFocusChanged then acts on the flags left
 * by a local push or a widget download. Billing, SMS and package-install screens report back
 * through onActivityResult by request code. Many fields are static and shared with other screens
 * and services, so a new instance starts with whatever the previous one left there.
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CustomHorizontalRecyclerView;
import android.support.v7.widget.CustomVerticalRecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.android.gdc.adapter.GameListAdapter2;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.DownloadDatabaseHandler;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.wrapper.DataSharingHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements Runnable so the same instance can drive the popup timer thread that onCreate may
 * start; GameCategories adds only what that interface declares.
 */
public class GDCShopOfflineActivity extends FragmentActivity
  implements GameCategories, Runnable
{
  private View subscriptionItem;
  private TextView subscriptionText;
  GameListAdapter2 gameListAdapter;
  /**
   * Holds the most recently created instance. handleItemAction, b, handleMenuItem and
   * onActivityResult start activities through it, so onCreate assigns it before any tap can
   * arrive.
   */
  public static Activity activeActivity;
  /**
   * Downloaded games that are still installed; onCreate builds this list and passes it to the
   * adapter as its first list.
   */
  private static ArrayList installedGames = null;
  /**
   * Catalogue games minus those already in installedGames. onStart treats null here as lost state
   * and restarts through GDCMainShop.
   */
  private static ArrayList shopGames = null;
  private static boolean isLoaded = false;
  /**
   * Set from the INTENT_EXTRA_WIDGET extra on every onCreate; together with widgetHandled it
   * decides whether a launch is tracked through WidgetService.
   */
  public static boolean fromWidget = false;
  /**
   * Set when the intent carries local_pn_gdc. onWindowFocusChanged consumes it and clears it so
   * the push action runs only once.
   */
  public static boolean fromLocalPush = false;
  /**
   * Set from GDC_CONS_PN_APP_CONTEXT_IS_NULL and never cleared in this class. With fromLocalPush
   * it triggers the data reinitialisation in onCreate and the game lookup in onWindowFocusChanged.
   */
  public static boolean pushContextNull = false;
  /**
   * Cleared at the start of onCreate and set again only when DOWNLOAD_FROM_WIDGET is present;
   * onWindowFocusChanged consumes it.
   */
  public static boolean downloadFromWidget = false;
  /**
   * True from the end of onCreate until onDestroy. The language check in onCreate reads it before
   * this instance sets it, so there it reflects an earlier instance. run stops once it becomes
   * false.
   */
  public static volatile boolean isActive = false;
  public static boolean isStopped = false;
  public static boolean openedFromNotification = false;
  public static boolean widgetHandled = false;
  /**
   * Read once on window focus: it is passed to onItemReady and then reset to null.
   */
  public static GameEntry pendingGame = null;
  private static NotifyDialog errorDialog = null;
  public static SmsSendingDialog progressDialog = null;

  private static String pendingTitle = "";
  private static DownloadFinishDialog pendingInstall = null;
  /**
   * The same object is passed to GDCUtil.onActivityResume and onActivityPause, so resume and pause
   * bookkeeping share one state across instances.
   */
  public static MutableFlag activityState = new MutableFlag(false);
  private View myDownloadItem;
  private View.OnTouchListener itemTouchListener;
  private SmsReceiver smsReceiver;
  private DownloadDatabaseHandler gameStore;
  private ImageView searchIcon;
  DrawerLayout drawerLayout;
  LinearLayout leftMenuLayout;
  ImageView menuButton;
  boolean isMenuOpen = false;
  private ImageView titleBackground;
  private CustomVerticalRecyclerView verticalRecycler;
  private LinearLayout verticalGridLayout;
  private boolean unusedFlag = false;
  private SlideMenuController slideMenuController;
  /**
   * Set by onResume and cleared by refreshAdapterOnResume, so each set causes at most one adapter
   * reload.
   */
  private boolean needsRefresh = false;
  /**
   * True only when onCreate sees landscape with a longer screen side of at least 800.
   * setupGameList then uses 8 grid columns instead of 4. onConfigurationChanged never updates it.
   */
  private boolean isTablet = false;
  /**
   * Registered with LocalBroadcastManager in onCreate for the download output action and
   * unregistered in onDestroy; the two calls must stay paired.
   */
  private BroadcastReceiver downloadReceiver = new OfflineMessageReceiver(this);
  /**
   * Start time of the popup timer that run measures its 120000 ms wait against.
   */
  private long lastNotificationTime = 0L;

  View.OnTouchListener horizontalTouchListener = new OfflineItemTouchUpListener(this);

  View.OnTouchListener verticalTouchListener = new OfflineTouchUpListener(this);

  /**
   * paramInt is the id of the tapped view and paramString is the game's product id, used here as its
   * key. An empty key does nothing.
   */
  void handleItemAction(int paramInt, String paramString)
  {
    if (!paramString.equalsIgnoreCase(""))
    {
      // The first shop game is the fallback entry. If shopGames is null, size() throws inside the
      // try and the catch keeps the null fallback.
      ArrayList localArrayList = shopGames;
      GameEntry localGameEntry;
      if ((localArrayList != null) && (!localArrayList.isEmpty()))
        localGameEntry = (GameEntry)localArrayList.get(0);
      else
        localGameEntry = null;
      try
      {
        for (int j = 0; j < localArrayList.size(); j++)
        {
          if (((GameEntry)localArrayList.get(j)).getProductId().equalsIgnoreCase(paramString))
          {
            localGameEntry = (GameEntry)localArrayList.get(j);
            break;
          }
        }
      }
      catch (Exception localException1)
      {
        // lookup in the shop list failed; keep the default entry
      }
      // The downloaded list is searched after the shop list, so a game present in both resolves to
      // its downloaded entry. If neither list matches, the first shop game is used.
      ArrayList localArrayList2 = GameDataManager.getStoredGames();
      for (int i = 0; i < localArrayList2.size(); i++)
      {
        if (((GameEntry)localArrayList2.get(i)).getProductId().equalsIgnoreCase(paramString))
        {
          localGameEntry = (GameEntry)localArrayList2.get(i);
          break;
        }
      }
      // The stored download record for this game. Null means nothing has been downloaded and
      // selects the last branch of the buy case.
      GameEntry localGameEntry1 = GameDataManager.findStoredGame(localGameEntry);
      new Handler(activeActivity.getMainLooper());
      String[] localObject1;
      switch (paramInt)
      {
      default:
        break;
      // Icon or name taps open the detail screen unless the billing screen is visible or a
      // local-push launch is in progress. 335544320 is FLAG_ACTIVITY_NEW_TASK combined with
      // FLAG_ACTIVITY_CLEAR_TOP.
      case R.id.gdc_imgbtn_gameitem_icon:
      case R.id.gdc_tv_gameitem_name:
        if ((!GDCDetailBilling.isVisible) && (!GDCLocalPushNotification.launchFlag))
        {
          GameDataManager.setCurrentGame(localGameEntry);
          Intent localIntent1 = new Intent(activeActivity, GDCGameItemDetailAcitivity.class);
          localIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          activeActivity.startActivity(localIntent1);
        }
        break;
      case R.id.gdc_btn_gameitem_buy:
        // On a new install with no network, only a game that is already installed can be launched.
        // Any other game logs the interaction and shows the network error before download or
        // billing is tried.
        if ((GDCUtil.isNewInstall) && (!GDCUtil.isNetworkConnected()))
        {
          if (GDCUtil.isGameInstalled(localGameEntry.joinTags()))
          {
            localObject1 = new String[5];
            localObject1[0] = "0";
            localObject1[1] = GDCUtil.formatIntParam(0);
            localObject1[2] = GDCUtil.formatStringParam(localGameEntry.getProductId());
            localObject1[3] = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(localGameEntry));
            localObject1[4] = GDCUtil.formatIntParam(226756);
            GDCUtil.sendInteractionEvent(localObject1);
            GDCUtil.launchGame(activeActivity, localGameEntry);
            return;
          }
          localObject1 = new String[5];
          localObject1[0] = "0";
          localObject1[1] = GDCUtil.formatIntParam(0);
          localObject1[2] = GDCUtil.formatStringParam(localGameEntry.getProductId());
          localObject1[3] = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(localGameEntry));
          localObject1[4] = GDCUtil.formatIntParam(269967);
          GDCUtil.sendInteractionEvent(localObject1);
          GDCUtil.logDebug("-----nvc-------: --------buy333");
          WidgetBase.showNetworkError(R.string.gdc_string_notify_network_error);
          return;
        }
        // The same guard as the detail tap: while billing is visible or a push launch is running,
        // a buy tap does nothing.
        if ((GDCDetailBilling.isVisible) || (GDCLocalPushNotification.launchFlag))
          break;
        // Nonzero progress means a download task exists for this key. The progress dialog is
        // attached to the activity for the current source: this one for a new install, the
        // category list for source types 2 and 3, and the online shop otherwise.
        int k = ApkInstallerService.getTaskProgress(localGameEntry.getProductId());
        if (k != 0)
        {
          Activity localObject2;
          if (GDCUtil.isNewInstall)
            localObject2 = activeActivity;
          else if (GDCDetailBilling.sourceType == 2)
            localObject2 = GDCCategoryListActivity.currentActivity;
          else if (GDCDetailBilling.sourceType == 3)
            localObject2 = GDCCategoryListActivity.currentActivity;
          else
            localObject2 = GDCShopActivity.currentActivity;
          DownloadingDialog localDownloadingDialog = new DownloadingDialog(localObject2, localGameEntry, Boolean.valueOf(false));
          localDownloadingDialog.setMaxProgress(100);
          localDownloadingDialog.show();
          return;
        }
        if (localGameEntry1 != null)
        {
          // True only when the record names a save path and that package file is still on disk.
          boolean bool = (localGameEntry1.getSavePath() != null) && (new File(localGameEntry1.getSavePath()).exists());
          // An installed game always launches first, even when its package file is still present.
          if (GDCUtil.isGameInstalled(localGameEntry1.joinTags()))
          {
            String[] arrayOfString4 = new String[5];
            arrayOfString4[0] = "0";
            arrayOfString4[1] = GDCUtil.formatIntParam(0);
            arrayOfString4[2] = GDCUtil.formatStringParam(localGameEntry.getProductId());
            arrayOfString4[3] = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(localGameEntry));
            arrayOfString4[4] = GDCUtil.formatIntParam(226756);
            GDCUtil.sendInteractionEvent(arrayOfString4);
            GDCUtil.launchGame(activeActivity, localGameEntry);
            break;
          }
          // The file is on disk but the game is not installed, so the file goes to the system
          // installer. Request code 444 returns the outcome to onActivityResult, which marks the
          // game updated.
          if (bool)
          {
            GameDataManager.setCurrentGame(localGameEntry);
            Intent localIntent2 = new Intent();
            if (Build.VERSION.SDK_INT >= 14)
            {
              localIntent2.setAction("android.intent.action.INSTALL_PACKAGE");
              localIntent2.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
              localIntent2.putExtra("android.intent.extra.ALLOW_REPLACE", true);
              localIntent2.putExtra("android.intent.extra.INSTALLER_PACKAGE_NAME", "com.solsatra.android.gdc");
            }
            else
            {
              localIntent2.setAction("android.intent.action.VIEW");
            }
            GDCUtil.otherAppOnTop = true;
            if (Build.VERSION.SDK_INT >= 24)
            {
              File localFile = new File(localGameEntry1.getSavePath());
              localIntent2.setDataAndType(FileProvider.getUriForFile(GDCUtil.getContext(), GDCUtil.getContext().getApplicationContext().getPackageName() + ".provider", localFile), "application/vnd.android.package-archive");
              localIntent2.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            else
            {
              localIntent2.setDataAndType(Uri.parse("file://" + localGameEntry1.getSavePath()), "application/vnd.android.package-archive");
            }
            activeActivity.startActivityForResult(localIntent2, 444);
            // The WidgetService fields record which game is being installed and mark the service
            // busy.
            WidgetService.currentGame = localGameEntry;
            WidgetService.busy = true;
            break;
          }
          // A record exists but the game is neither installed nor on disk. The interaction is
          // logged and billing is opened again through b.
          if (localGameEntry.isFree())
          {
            String[] arrayOfString3 = new String[5];
            arrayOfString3[0] = "0";
            arrayOfString3[1] = GDCUtil.formatIntParam(0);
            arrayOfString3[2] = GDCUtil.formatStringParam(localGameEntry.getProductId());
            arrayOfString3[3] = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(localGameEntry));
            arrayOfString3[4] = GDCUtil.formatIntParam(269967);
            GDCUtil.sendInteractionEvent(arrayOfString3);
          }
          else
          {
            String[] arrayOfString1 = new String[5];
            arrayOfString1[0] = "0";
            arrayOfString1[1] = GDCUtil.formatIntParam(0);
            arrayOfString1[2] = GDCUtil.formatStringParam(localGameEntry.getProductId());
            arrayOfString1[3] = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(localGameEntry));
            String n;
            // For a paid game, event 228897 is sent when the record is premium or short
            // subscription is on; otherwise 228896 is sent.
            if ((localGameEntry1.isPremium()) || (GameDataManager.isShortSubscriptionEnabled()))
              n = GDCUtil.formatIntParam(228897);
            else
              n = GDCUtil.formatIntParam(228896);
            arrayOfString1[4] = n;
            GDCUtil.sendInteractionEvent(arrayOfString1);
          }
          GameDataManager.setCurrentGame(localGameEntry);
          purchaseGame(localGameEntry);
        }
        else
        {
          // No download record: a free game logs 226756 if it is installed with a matching tag,
          // else 269967. A paid game logs by the short-subscription flag only.
          if (localGameEntry.isFree())
          {
            String[] arrayOfString2 = new String[5];
            arrayOfString2[0] = "0";
            arrayOfString2[1] = GDCUtil.formatIntParam(0);
            arrayOfString2[2] = GDCUtil.formatStringParam(localGameEntry.getProductId());
            arrayOfString2[3] = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(localGameEntry));
            String m;
            if ((localGameEntry.hasMatchingTag()) && (GDCUtil.isGameInstalled(localGameEntry.joinTags())))
              m = GDCUtil.formatIntParam(226756);
            else
              m = GDCUtil.formatIntParam(269967);
            arrayOfString2[4] = m;
            GDCUtil.sendInteractionEvent(arrayOfString2);
          }
          else
          {
            String[] arrayOfString5 = new String[5];
            arrayOfString5[0] = "0";
            arrayOfString5[1] = GDCUtil.formatIntParam(0);
            arrayOfString5[2] = GDCUtil.formatStringParam(localGameEntry.getProductId());
            arrayOfString5[3] = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(localGameEntry));
            String i1;
            if (GameDataManager.isShortSubscriptionEnabled())
              i1 = GDCUtil.formatIntParam(228897);
            else
              i1 = GDCUtil.formatIntParam(228896);
            arrayOfString5[4] = i1;
            GDCUtil.sendInteractionEvent(arrayOfString5);
          }
          // With short subscription enabled and a non-empty region, the region string is opened
          // through GDCUtil.openUrl instead of billing.
          if ((GameDataManager.isShortSubscriptionEnabled()) && (!localGameEntry.getBuyUrl().equals("")))
          {
            GDCUtil.openUrl(activeActivity, localGameEntry.getBuyUrl(), null);
          }
          else
          {
            // An installed game launches at once; any other game is selected and sent to billing
            // through b.
            if ((localGameEntry.hasMatchingTag()) && (GDCUtil.isGameInstalled(localGameEntry.joinTags())))
            {
              GDCUtil.launchGame(activeActivity, localGameEntry);
              return;
            }
            GameDataManager.setCurrentGame(localGameEntry);
            purchaseGame(localGameEntry);
          }
        }
        break;
      // Play and last-played taps always log event 226756 and launch, with no network or install
      // checks.
      case R.id.gdc_imgview_last_played_game:
      case R.id.gdc_btn_gameitem_play:
        localObject1 = new String[5];
        localObject1[0] = "0";
        localObject1[1] = GDCUtil.formatIntParam(0);
        localObject1[2] = GDCUtil.formatStringParam(localGameEntry.getProductId());
        localObject1[3] = GDCUtil.formatStringParam(GDCUtil.getGameCategoryId(localGameEntry));
        localObject1[4] = GDCUtil.formatIntParam(226756);
        GDCUtil.sendInteractionEvent(localObject1);
        GDCUtil.launchGame(activeActivity, localGameEntry);
      }
    }
  }

  /**
   * Empty body, so handing pendingGame over in onWindowFocusChanged has no effect beyond clearing
   * it.
   */
  private void onItemReady(GameEntry paramGameEntry)
  {
  }

  /**
   * Inflates a new grid, hides its horizontal recycler and shows the vertical one with 4 columns,
   * or 8 when isTablet. The adapter gets the installed list, the shop list, itemTouchListener and
   * the tab title paramString. OfflineGridSpanLookup decides how many columns each item spans. The
   * grid is appended to verticalGridLayout, so a second call adds a second grid.
   */
  private void setupGameList(ArrayList paramArrayList1, ArrayList paramArrayList2, String paramString)
  {
    View localView = getLayoutInflater().inflate(R.layout.gdc_layout_gamelist_new, null);
    ((RelativeLayout)localView.findViewById(R.id.gdc_layout_games_list_view)).setVisibility(View.VISIBLE);
    int i = 4;
    if (isTablet)
      i = 8;
    GridLayoutManager localGridLayoutManager = new GridLayoutManager(this, i, 1, false);
    ((CustomHorizontalRecyclerView)localView.findViewById(R.id.recycler_view)).setVisibility(View.GONE);
    this.verticalRecycler = ((CustomVerticalRecyclerView)localView.findViewById(R.id.recycler_view_vertical));
    this.verticalRecycler.setVisibility(View.VISIBLE);
    this.verticalRecycler.setHasFixedSize(true);
    this.gameListAdapter = new GameListAdapter2(this, paramArrayList1, paramArrayList2, null, null, this.itemTouchListener, paramString, "");
    localGridLayoutManager.setSpanSizeLookup(new OfflineGridSpanLookup(this, localGridLayoutManager));
    this.verticalRecycler.setLayoutManager(localGridLayoutManager);
    this.verticalRecycler.setAdapter(this.gameListAdapter);
    this.verticalGridLayout.addView(localView);
  }

  /**
   * Selects the game and opens GDCDetailBilling by explicit component with request code 555.
   * GDCDetailBilling.isActive is cleared first, unlike the widget path in onWindowFocusChanged. A
   * null game does nothing.
   */
  private void purchaseGame(GameEntry paramGameEntry)
  {
    if (paramGameEntry != null)
    {
      GameDataManager.setCurrentGame(paramGameEntry);
      GDCDetailBilling.isActive = false;
      ComponentName localComponentName = new ComponentName("com.solsatra.android.gdc", "com.solsatra.android.gdc.GDCDetailBilling");
      Intent localIntent = new Intent();
      localIntent.setComponent(localComponentName);
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      activeActivity.startActivityForResult(localIntent, 555);
    }
  }

  /**
   * Runs a slide-menu action chosen by view id. Each item first sends an interaction event with
   * its own id; the three zero parameters are the same for every item.
   */
  final void handleMenuItem(int paramInt)
  {
    String str1 = GDCUtil.formatIntParam(0);
    String str2 = GDCUtil.formatIntParam(0);
    String str3 = GDCUtil.formatIntParam(0);
    switch (paramInt)
    {
    case R.id.menu_item_mydownload:
      GDCUtil.sendInteractionEvent(new String[] { "0", str1, str2, str3, GDCUtil.formatIntParam(228904) });
      Intent localIntent4 = new Intent(activeActivity, GDCMyDownloadActivity.class);
      localIntent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      localIntent4.putExtra("categoryType", "downloaded");
      startActivity(localIntent4);
      break;
    case R.id.menu_item_setting:
      GDCUtil.sendInteractionEvent(new String[] { "0", str1, str2, str3, GDCUtil.formatIntParam(226754) });
      Intent localIntent1 = new Intent(this, GDCSettingsActivity.class);
      localIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(localIntent1);
      break;
    case R.id.menu_item_tutorial:
      GDCUtil.sendInteractionEvent(new String[] { "0", str1, str2, str3, GDCUtil.formatIntParam(269973) });
      Intent localIntent5 = new Intent(getApplicationContext(), GDCTutorial.class);
      localIntent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activeActivity.startActivity(localIntent5);
      break;
    case R.id.menu_item_refresh:
      GDCUtil.sendInteractionEvent(new String[] { "0", str1, str2, str3, GDCUtil.formatIntParam(226753) });
      // Refresh is refused with a dialog while ApkInstallerService is running with downloads.
      // Otherwise, when online, the app exits and GDCMainShop restarts with isRestart; when
      // offline, the offline network error dialog is shown.
      if ((ApkInstallerService.running) && (ApkInstallerService.hasDownloads()))
        GDCUtil.showCannotRefreshDialog(this);
      else
        if (GDCUtil.isNetworkConnected())
        {
          GDCUtil.exitApp();
          Intent localIntent3 = new Intent(this, GDCMainShop.class);
          localIntent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          localIntent3.putExtra("isRestart", true);
          startActivity(localIntent3);
        }
        else
        {
          Intent localIntent2 = new Intent(this, GDCNetworkErrorDialog.class);
          localIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          localIntent2.putExtra("INTENT_EXTRA_NETWORK_ERROR_DIALOG", R.string.gdc_string_offline_notify);
          startActivity(localIntent2);
        }
      break;
    case R.id.menu_item_close:
      GDCUtil.sendInteractionEvent(new String[] { "0", str1, str2, str3, GDCUtil.formatIntParam(228905) });
      GDCUtil.showExitConfirmDialog(activeActivity);
    }
  }

  /**
   * Passes mode 1 or 2 to the slide-menu controller when one exists; with no controller the call
   * is a no-op.
   */
  private void setSlideMenuMode(int paramInt)
  {
    if (this.slideMenuController != null)
      this.slideMenuController.setMode(paramInt);
  }

  /**
   * The left menu width is set to GDCUtil.screenMinSize, so the same width fits both orientations.
   * The subscription entry is hidden on this screen.
   */
  private void initViews()
  {
    this.drawerLayout = ((DrawerLayout)findViewById(R.id.gdc_drawer_layout_main));
    this.leftMenuLayout = ((LinearLayout)findViewById(R.id.gdc_layout_left_menu_slider));
    ViewGroup.LayoutParams localLayoutParams = this.leftMenuLayout.getLayoutParams();
    localLayoutParams.width = GDCUtil.screenMinSize;
    this.leftMenuLayout.setLayoutParams(localLayoutParams);
    this.menuButton = ((ImageView)findViewById(R.id.gdc_icon_menu));
    this.menuButton.setVisibility(View.VISIBLE);
    this.menuButton.setOnClickListener(new OfflineToggleListener(this));
    this.drawerLayout.setDrawerListener(new OfflineDrawerListener(this));
    this.myDownloadItem = findViewById(R.id.menu_item_mydownload);
    this.subscriptionItem = findViewById(R.id.menu_item_my_subscription);
    this.subscriptionItem.setVisibility(View.GONE);
  }

  /**
   * Called on every window-focus gain; null-safe like setSlideMenuMode.
   */
  final void refreshSlideMenu()
  {
    if (this.slideMenuController != null)
      this.slideMenuController.refresh();
  }

  /**
   * Each label is replaced only when its localized lookup is non-empty; otherwise the layout text
   * stays. It uses subscriptionText, which onCreate assigns before calling this.
   */
  private void applyMenuTexts()
  {
    this.searchIcon = ((ImageView)findViewById(R.id.gdc_icon_search));
    this.searchIcon.setVisibility(View.GONE);
    String str = GameDataManager.getLocalizedString("gdc_string_settings");
    if (!str.equals(""))
      ((TextView)findViewById(R.id.gdc_tv_slide_menu_setting_setting)).setText(str);
    str = GameDataManager.getLocalizedString("gdc_string_button_exit");
    if (!str.equals(""))
      ((TextView)findViewById(R.id.gdc_tv_slide_menu_setting_exit)).setText(str);
    str = GameDataManager.getLocalizedString("gdc_string_my_subscription");
    if (!str.equals(""))
      this.subscriptionText.setText(str);
  }

  private ArrayList loadGames()
  {
    return GameDataManager.loadAllGames();
  }

  /**
   * Reloads adapter data only when needsRefresh is set and an adapter exists; clearing the flag
   * first keeps a repeat call from reloading again.
   */
  private void refreshAdapterOnResume()
  {
    if (this.needsRefresh)
    {
      this.needsRefresh = false;
      if (this.gameListAdapter != null)
        this.gameListAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Records the selected game as bought: it is enabled, marked premium and not sponsored,
   * paramString is stored as its image path, and the entry is written with
   * DownloadDatabaseHandler.addGame before the data-changed flag is set. A selected game must
   * exist, or setEnabled throws.
   */
  public void onPurchaseRequested(String paramString)
  {
    GameEntry localGameEntry = GameDataManager.getCurrentGame();
    DownloadDatabaseHandler localDownloadDatabaseHandler = new DownloadDatabaseHandler(this);
    localGameEntry.setEnabled(true);
    localGameEntry.setPremium(true);
    localGameEntry.setSponsored(false);
    localGameEntry.setImagePath(paramString);
    localDownloadDatabaseHandler.addGame(localGameEntry);
    GameDataManager.refreshIfNeeded(true);
  }

  /**
   * The menu action is posted to run 250 ms later with the tapped view id, and closeDrawer is then
   * called on the drawer for the left menu.
   */
  public void menuItemHandle_Click(View paramView)
  {
    int i = paramView.getId();
    new Handler().postDelayed(new OfflinePositionRunnable(this, i), 250L);
    this.drawerLayout.closeDrawer(this.leftMenuLayout);
  }

  /**
   * Dispatches on request code: 333 and 222 are billing results, 111 is SMS sending and 444 is
   * package installation. Any other code goes straight to super.
   */
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    GDCUtil.logDebug("GDCShopActivity: ***** onActivityResult()  requestCode " + paramInt1 + " resultCode " + paramInt2);
    switch (paramInt1)
    {
    // Result 1 is a successful payment. There must be free storage of the game size plus one byte.
    // The billing result string is stored through onPurchaseRequested, and the detail screen opens
    // only if that string is non-empty. Result 2 shows the error dialog. Any other result opens
    // the mandatory-update screen when one is flagged, and otherwise runs
    // FeedManager.runWithUpdateCheck.
    case 333:
      GDCUtil.logDebug("GDCShopActivity: onActivityResult: CREDIT_CARD_BILLING: ");
      GDCUtil.logDebug("GDCShopActivity : resultCode: " + paramInt2);
      if (paramInt2 == 1)
        try
        {
          if (GDCUtil.checkExternalStorage(GameDataManager.getCurrentGame().getFileSizeMb() + 1L))
          {
            String str = PayTypeWO.resultData.trim();
            onPurchaseRequested(str);
            if ((str != null) && (str.length() > 0))
              GDCUtil.showGameDetail(this, GameDataManager.getCurrentGame(), false);
          }
          else
          {
            WidgetBase.showNetworkError(R.string.gdc_string_external_storage_error);
          }
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      else if (paramInt2 == 2)
      {
        errorDialog = new NotifyDialog(this, 2, 0);
        if (!errorDialog.isShowing())
          errorDialog.show();
      }
      else if ((FeedManager.isNewVersionAvailable()) && (FeedManager.updateMandatory))
      {
        Intent localIntent2 = new Intent(this, GDCAutoUpdate.class);
        localIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent2);
      }
      else
      {
        FeedManager.runWithUpdateCheck(activeActivity, null);
      }
      break;
    // Same flow as 333, except that the string stored with the game comes from
    // HTTPBilling.downloadUrl.
    case 222:
      GDCUtil.logDebug("GDCShopActivity: onActivityResult: HTTP_BILLING: ");
      GDCUtil.logDebug("GDCShopActivity : resultCode: " + paramInt2);
      if (paramInt2 == 1)
        try
        {
          if (GDCUtil.checkExternalStorage(GameDataManager.getCurrentGame().getFileSizeMb() + 1L))
          {
            String str = HTTPBilling.downloadUrl.trim();
            onPurchaseRequested(str);
            if ((str != null) && (str.length() > 0))
              GDCUtil.showGameDetail(this, GameDataManager.getCurrentGame(), false);
          }
          else
          {
            WidgetBase.showNetworkError(R.string.gdc_string_external_storage_error);
          }
        }
        catch (Exception localException1)
        {
          localException1.printStackTrace();
        }
      else if (paramInt2 == 2)
      {
        errorDialog = new NotifyDialog(this, 2, 0);
        if (!errorDialog.isShowing())
          errorDialog.show();
      }
      else if ((FeedManager.isNewVersionAvailable()) && (FeedManager.updateMandatory))
      {
        Intent localIntent1 = new Intent(this, GDCAutoUpdate.class);
        localIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent1);
      }
      else
      {
        FeedManager.runWithUpdateCheck(activeActivity, null);
      }
      break;
    // SMSSender.isSending is cleared whatever the outcome. Result 1 means the message was sent;
    // any other result shows the error dialog.
    case 111:
      GDCUtil.logDebug("GDCShopActivity: onActivityResult: SEND_SMS_ID: ");
      SMSSender.isSending = false;
      Boolean localBoolean = Boolean.valueOf(paramInt2 == 1);
      GDCUtil.logDebug("GDCShopActivity : smsWasSent: " + localBoolean);
      if (localBoolean.booleanValue())
      {
        progressDialog = new SmsSendingDialog(this, 4);
        if (!progressDialog.isShowing())
          progressDialog.show();
        // SmsSendingDialog.pendingUrl is reset before smsReceiver is registered for incoming SMS
        // broadcasts, while the progress dialog stays up.
        SmsSendingDialog.pendingUrl = "";
        IntentFilter localIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(this.smsReceiver, localIntentFilter);
        break;
      }
      errorDialog = new NotifyDialog(this, 2, 0);
      if (errorDialog.isShowing())
        break;
      errorDialog.show();
      break;
    case 444:
      GDCUtil.logDebug("GDCShopActivity: onActivityResult: REQUEST_INSTALL: ");
      // -1 is RESULT_OK. The isUpdated check keeps a repeated result from writing the same game
      // twice. onRestart repeats this bookkeeping.
      if (paramInt2 == -1)
      {
        if ((GameDataManager.getCurrentGame() != null) && (!GameDataManager.getCurrentGame().isUpdated()))
        {
          GDCUtil.logDebug("REQUEST_INSTALL: setGameInstalled: true");
          GameDataManager.getCurrentGame().setUpdated(true);
          this.gameStore = new DownloadDatabaseHandler(this);
          this.gameStore.updateGame(GameDataManager.getCurrentGame());
        }
        DownloadFinishDialog.trackInstall();
      }
    }
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }

  /**
   * If the drawer is tracked as open, i is called on it; otherwise back asks for exit
   * confirmation.
   */
  public void onBackPressed()
  {
    GDCUtil.logDebug("****************** GDCShopOfflineActivity: onBackPress ******************");
    if (this.isMenuOpen)
      this.drawerLayout.closeDrawer(this.leftMenuLayout);
    else
      GDCUtil.showExitConfirmDialog(activeActivity);
  }

  /**
   * Landscape with a longer side under 800 uses 4 columns and menu mode 1; otherwise landscape
   * uses 8 columns and mode 2. Portrait always uses 4 columns and mode 1. For example, 854 by 480
   * gives 854, which is at least 800, so 8 columns. Layout managers change only when a grid
   * exists, and the banner is shown again afterwards.
   */
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    GDCUtil.logDebug("*****     GDCShopOfflineActivity onConfigurationChanged        *****");
    int i;
    GridLayoutManager localGridLayoutManager;
    if (paramConfiguration.orientation == 2)
    {
      i = GDCUtil.screenWidth >= GDCUtil.screenHeight ? GDCUtil.screenWidth : GDCUtil.screenHeight;
      if (i < 800)
      {
        setSlideMenuMode(1);
        if (this.gameListAdapter != null)
        {
          localGridLayoutManager = new GridLayoutManager(this, 4, 1, false);
          localGridLayoutManager.setSpanSizeLookup(new OfflineListSpanLookup(this, localGridLayoutManager));
          this.verticalRecycler.setLayoutManager(localGridLayoutManager);
        }
      }
      else
      {
        setSlideMenuMode(2);
        if (this.gameListAdapter != null)
        {
          localGridLayoutManager = new GridLayoutManager(this, 8, 1, false);
          localGridLayoutManager.setSpanSizeLookup(new OfflineSpanLookupB(this, localGridLayoutManager));
          this.verticalRecycler.setLayoutManager(localGridLayoutManager);
        }
      }
    }
    else if (paramConfiguration.orientation == 1)
    {
      setSlideMenuMode(1);
      if (this.gameListAdapter != null)
      {
        localGridLayoutManager = new GridLayoutManager(this, 4, 1, false);
        localGridLayoutManager.setSpanSizeLookup(new OfflineSpanLookupC(this, localGridLayoutManager));
        this.verticalRecycler.setLayoutManager(localGridLayoutManager);
      }
    }
    GladsAdManager.showBannerDelayed((ViewGroup)findViewById(R.id.glads_banner_menu));
  }

  /**
   * Order matters: the crash handler and activeActivity come first, then push data recovery, then
   * views, then launch flags, and the grid is built last.
   */
  protected void onCreate(Bundle paramBundle)
  {
    GDCUtil.logDebug("****************** GDCShopOfflineActivity: onCreate ******************");
    super.onCreate(paramBundle);
    GDCUtil.onActivityCreate();
    Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getName()));
    activeActivity = this;
    GDCUtil.onActivityResume(this, activityState);
    fromLocalPush = false;
    if (getIntent().hasExtra("local_pn_gdc"))
      fromLocalPush = true;
    if (getIntent().getBooleanExtra("GDC_CONS_PN_APP_CONTEXT_IS_NULL", false))
      pushContextNull = true;
    // A local push that arrived with no app context means the data managers may be empty, so they
    // are rebuilt before any game list is read.
    if ((fromLocalPush) && (pushContextNull))
    {
      DeviceInfo.reinitialize();
      GameDataManager.init(this);
      GameDataManager.readGameFeed(2);
      GameDataManager.readCountriesFeed(2);
      GameDataManager.readTextFeed(2);
    }
    this.smsReceiver = new SmsReceiver(this);
    LocalBroadcastManager.getInstance(this).registerReceiver(this.downloadReceiver, new IntentFilter("com.solsatra.android.gdc.action.download.output"));
    setContentView(R.layout.gdc_layout_shop_offline_new);
    initViews();
    ((LinearLayout)findViewById(R.id.gdc_layout_shop_content_include_horizontal_grid_id)).setVisibility(View.GONE);
    this.verticalGridLayout = ((LinearLayout)findViewById(R.id.gdc_layout_shop_content_include_vertical_grid_id));
    this.verticalGridLayout.setVisibility(View.VISIBLE);
    shopGames = loadGames();
    String str1 = GameDataManager.getLocalizedString("gdc_string_tabname_free");
    // Falls back to the bundled string resource when the localized lookup gives an empty result.
    if ("".equals(str1))
      str1 = getResources().getString(R.string.gdc_string_tabname_free);
    this.itemTouchListener = new OfflineTagTouchListener(this);

    // The same width rule as onConfigurationChanged; only this path sets isTablet.
    int i = getResources().getConfiguration().orientation;
    if (i == 2)
    {
      int j = GDCUtil.screenWidth >= GDCUtil.screenHeight ? GDCUtil.screenWidth : GDCUtil.screenHeight;
      if (j < 800)
        setSlideMenuMode(1);
      else
      {
        this.isTablet = true;
        setSlideMenuMode(2);
      }
    }
    else if (i == 1)
    {
      setSlideMenuMode(1);
    }
    this.subscriptionText = ((TextView)findViewById(R.id.gdc_tv_slide_menu_setting_my_subscription));
    Bitmap localBitmap1 = GDCUtil.loadCachedBitmap("GL_LOGO_SHOP");
    if (localBitmap1 != null)
    {
      this.titleBackground = ((ImageView)findViewById(R.id.gdc_imgview_shop_title_background));
      this.titleBackground.setImageBitmap(localBitmap1);
    }
    downloadFromWidget = false;
    if (getIntent().hasExtra("DOWNLOAD_FROM_WIDGET"))
      downloadFromWidget = true;
    if (getIntent().hasExtra("INTENT_EXTRA_WIDGET"))
      fromWidget = true;
    else
      fromWidget = false;
    // Opened from a notification with a gamePID that has a download task: the detail screen opens
    // at once.
    if (getIntent().hasExtra("open_from_notification"))
    {
      openedFromNotification = true;
      String str3 = getIntent().getStringExtra("gamePID");
      if ((str3 != null) && (ApkInstallerService.getTaskProgress(str3) != 0))
      {
        GameEntry localGameEntry3 = GameDataManager.findGameById(str3);
        GDCUtil.showGameDetail(this, localGameEntry3, fromLocalPush);
      }
    }
    else
    {
      openedFromNotification = false;
    }
    if (getIntent().hasExtra("GDC_CONS_EXTRA_DOWNLOADING_CANNOT_REFRESH"))
      GDCUtil.showCannotRefreshDialog(this);
    // The saved device language differs from the current one. A widget launch only shows a toast.
    // If an earlier instance was active and no widget state is pending, GDCMainShop restarts and
    // this instance finishes.
    String str2 = GDCUtil.getSaveDataString("DEVICE_LANG");
    if ((str2 != null) && (!str2.equals(GDCUtil.getLanguage2())))
      if (fromWidget)
      {
        GDCUtil.showLanguageUpdateToast(getBaseContext());
      }
      else if ((isActive) && (WidgetBase.pendingState == 0))
      {
        Intent localIntent3 = new Intent(activeActivity, GDCMainShop.class);
        localIntent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activeActivity.startActivity(localIntent3);
        finish();
      }
    // The offline notice dialog is shown on every creation of this screen.
    Intent localIntent1 = new Intent(this, GDCNetworkErrorDialog.class);
    localIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    localIntent1.putExtra("INTENT_EXTRA_NETWORK_ERROR_DIALOG", R.string.gdc_string_offline_notify);
    startActivity(localIntent1);
    GameDataManager.reloadGames();
    applyMenuTexts();
    isActive = true;
    // The popup timer runs only when GDCUtil.isFeatureDisabled() is true. popupAllowed is set
    // before the thread starts, because run exits at once when it is false.
    if (GDCUtil.isFeatureDisabled())
    {
      GDCOnlineNotificationPopup.popupAllowed = true;
      this.lastNotificationTime = System.currentTimeMillis();
      new Thread(this).start();
    }
    GDCUtil.initConnectivity(this);
    // On a widget launch, the launch is tracked directly when WidgetService is active and has a
    // tracker. Otherwise the need-track flag is saved, and the service is started if it is not
    // running.
    if ((fromWidget) && (!widgetHandled))
      if (!WidgetService.isActive())
      {
        GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_TRACK_LAUNCH", Boolean.valueOf(true));
        Intent localIntent2 = new Intent(this, WidgetService.class);
        localIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(localIntent2);
      }
      else if (WidgetService.tracker != null)
      {
        WidgetService.tracker.trackLaunch();
      }
      else if (WidgetService.tracker == null)
      {
        GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_TRACK_LAUNCH", Boolean.valueOf(true));
      }
    widgetHandled = false;
    installedGames = GameDataManager.getStoredGames();
    // Iterating from the end keeps removals from shifting entries not yet visited. For example,
    // with 3 entries, removing index 2 then index 1 leaves index 0 where it was.
    for (i = shopGames.size() - 1; i >= 0; i--)
      if (GameDataManager.containsGameId(((GameEntry)shopGames.get(i)).getProductId(), installedGames))
        shopGames.remove(i);
    // Drops downloaded entries whose package is no longer installed, so installedGames holds only
    // games that can launch.
    for (i = installedGames.size() - 1; i >= 0; i--)
      if (!GDCUtil.isGameInstalled(((GameEntry)installedGames.get(i)).joinTags()))
        installedGames.remove(i);
    setupGameList(installedGames, shopGames, str1);
    GDC_acceptance.showIfNeeded();
  }

  /**
   * Clearing isActive also ends the run loop on its next check.
   */
  protected void onDestroy()
  {
    GDCUtil.logDebug("****************** GDCShopOfflineActivity: onDestroy ******************");
    super.onDestroy();
    isActive = false;
    LocalBroadcastManager.getInstance(this).unregisterReceiver(this.downloadReceiver);
    SmsReceiver.unregister(this, this.smsReceiver);
  }

  /**
   * Key 82 is KEYCODE_MENU and is always consumed: isDrawerOpen decides whether closeDrawer or
   * openDrawer is called on the drawer. Every other key goes to super.
   */
  public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool = false;
    if (paramInt == 82)
    {
      if (this.drawerLayout.isDrawerOpen(this.leftMenuLayout))
        this.drawerLayout.closeDrawer(this.leftMenuLayout);
      else
        this.drawerLayout.openDrawer(this.leftMenuLayout);
      bool = true;
    }
    else
    {
      bool = super.onKeyUp(paramInt, paramKeyEvent);
    }
    return bool;
  }

  protected void onNewIntent(Intent paramIntent)
  {
    GDCUtil.logDebug("****************** GDCShopOfflineActivity: onNewIntent ******************");
    super.onNewIntent(paramIntent);
  }

  protected void onPause()
  {
    GDCUtil.logDebug("****************** GDCShopOfflineActivity: onPause ******************");
    super.onPause();
    GDCUtil.onActivityPause(this, activityState);
  }

  public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString, int[] paramArrayOfInt)
  {
    super.onRequestPermissionsResult(paramInt, paramArrayOfString, paramArrayOfInt);
    GDCUtil.onRequestPermissionsResult(this, paramInt, paramArrayOfString, paramArrayOfInt);
  }

  /**
   * Repeats the install bookkeeping of request 444, keyed on whether DownloadFinishDialog.currentGame is
   * now installed rather than on a result code.
   */
  protected void onRestart()
  {
    GDCUtil.logDebug("****************** GDCShopOfflineActivity: onRestart ******************");
    if ((DownloadFinishDialog.currentGame != null) && (GDCUtil.isGameInstalled(DownloadFinishDialog.currentGame.joinTags())))
    {
      if ((GameDataManager.getCurrentGame() != null) && (!GameDataManager.getCurrentGame().isUpdated()))
      {
        GDCUtil.logDebug("REQUEST_INSTALL: setGameInstalled: true");
        GameDataManager.getCurrentGame().setUpdated(true);
        this.gameStore = new DownloadDatabaseHandler(this);
        this.gameStore.updateGame(GameDataManager.getCurrentGame());
      }
      DownloadFinishDialog.trackInstall();
    }
    super.onRestart();
  }

  /**
   * launchFlag is cleared before super so taps are accepted again. Setting needsRefresh and
   * calling refreshAdapterOnResume straight away means every resume reloads the adapter when one
   * exists.
   */
  protected void onResume()
  {
    GDCUtil.logError("GDCShopOfflineActivity", "onResume: ");
    GDCLocalPushNotification.launchFlag = false;
    super.onResume();
    DataSharingHelper.onResume(this);
    GDCUtil.onActivityResume(this, activityState);
    this.needsRefresh = true;
    refreshAdapterOnResume();
  }

  /**
   * A null shopGames on start exits the app and relaunches GDCMainShop.
   */
  protected void onStart()
  {
    GDCUtil.logDebug("****************** GDCShopOfflineActivity: onStart ******************");
    isStopped = false;
    super.onStart();
    if (shopGames == null)
    {
      GDCUtil.exitApp();
      Intent localIntent = new Intent(this, GDCMainShop.class);
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(localIntent);
    }
  }

  /**
   * When another app is on top, GDCUtil.isPaused is cleared; super.onStop runs on both paths.
   */
  protected void onStop()
  {
    GDCUtil.logDebug("****************** GDCShopOfflineActivity: onStop ******************");
    isStopped = true;
    boolean bool = GDCUtil.isAppInBackground(this);
    GDCUtil.logError("GDCShopOfflineActivity", "onStop: " + bool);
    if (bool)
    {
      GDCUtil.isPaused = false;
      super.onStop();
      return;
    }
    super.onStop();
  }

  /**
   * Runs only on gaining focus. Games are reloaded and the menu refreshed every time. A pending
   * push or widget download is handled once, unless a permission request is still in progress.
   */
  public void onWindowFocusChanged(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      GameDataManager.reloadGames();
      refreshSlideMenu();
      if ((!GDCUtil.isPermissionInProgress) && ((fromLocalPush) || (downloadFromWidget)))
      {
        GameEntry localGameEntry = GameDataManager.getCurrentGame();
        // After a push with no app context, the game comes from pn_product_id. If it is unknown,
        // GCMIntentService.launchProfile is registered and used, and pn_broadcast_id is set as its
        // priority.
        if ((localGameEntry == null) && (fromLocalPush) && (pushContextNull))
        {
          String str1 = getIntent().getStringExtra("pn_product_id");
          String str2 = getIntent().getStringExtra("pn_broadcast_id");
          localGameEntry = GameDataManager.findGameById(str1);
          if (localGameEntry == null)
          {
            localGameEntry = GCMIntentService.launchProfile;
            GameDataManager.addGameToList(localGameEntry);
          }
          localGameEntry.setPriority(str2);
          GameDataManager.setCurrentGame(localGameEntry);
        }
        // A game that already has a download task goes to its detail screen. Otherwise billing
        // opens, with GDCDetailBilling.isActive set only for widget downloads.
        if (ApkInstallerService.getDownloadTask(localGameEntry.getProductId()) != null)
        {
          GDCUtil.showGameDetail(this, localGameEntry, fromLocalPush);
        }
        else
        {
          if (downloadFromWidget)
            GDCDetailBilling.isActive = true;
          else
            GDCDetailBilling.isActive = false;
          Intent localIntent = new Intent(activeActivity, GDCDetailBilling.class);
          localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          if (fromLocalPush)
            localIntent.putExtra("local_pn_gdc", true);
          activeActivity.startActivity(localIntent);
        }
        fromLocalPush = false;
        downloadFromWidget = false;
      }
      if (pendingGame != null)
      {
        onItemReady(pendingGame);
        pendingGame = null;
      }
    }
    super.onWindowFocusChanged(paramBoolean);
  }

  /**
   * Polls every 100 ms on its own thread. After 120000 ms from lastNotificationTime it starts the
   * popup once and clears popupAllowed, so the next check returns. It also stops once isActive is
   * false. An interrupted sleep is logged and the loop continues.
   */
  public void run()
  {
    while (true)
    {
      if (!isActive)
        return;
      if (!GDCOnlineNotificationPopup.popupAllowed)
        return;
      if (System.currentTimeMillis() - this.lastNotificationTime > 120000L)
      {
        Intent localIntent = new Intent(this, GDCOnlineNotificationPopup.class);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
        GDCOnlineNotificationPopup.popupAllowed = false;
      }
      try
      {
        Thread.sleep(100L);
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
      }
    }
  }
}
