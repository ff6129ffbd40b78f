/*
 * Drives a home-screen app widget. Every broadcast the provider receives goes through
 * handleIntent, which does four things: it rebuilds a GDCWidgetSmallView when shared state is
 * missing, forwards the intent to that view, and starts a refresh or an online session for update
 * checks, or, when offline, restores the cached auto-update answer. Context, widget manager,
 * widget ids and the view live in static fields shared by every provider instance. renewWidget,
 * updateWidgetOffline and refreshWidgetUI therefore work from whatever onEnabled, onUpdate or
 * renewWidget stored last. The renewing flag, checked together with GDCWidgetProvider.isRenewing,
 * stops this widget from rebuilding while either provider is already doing so. On API 26 and
 * later, an intent that arrives before the view exists is handed to a SmallWidgetProviderUpdateTask
 * instead of being handled inline.
 */
package com.solsatra.android.gdc;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.solsatra.util.CoreUtils;
import com.solsatra.ads.fatigue.CrmManager;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.UpdatePolicy;
import com.solsatra.android.gdc.util.CrmConfigManager;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.wrapper.DeviceUtils;

import java.util.concurrent.locks.ReentrantLock;

public class GDCWidgetProviderSmall extends AppWidgetProvider implements GameCategories
{
    /**
     * View bound to the widgets. Each of the three static rebuild methods replaces it with a fresh
     * instance. It stays null until one of them runs, and handleIntent and onReceive treat null as
     * the signal that state must be rebuilt.
     */
    public static GDCWidgetSmallView dataManager = null;

    /**
     * Shared by all provider instances; written by renewWidget, onEnabled and onUpdate, and read
     * by the other rebuild methods and by onDisabled.
     */
    protected static Context context;
    protected static AppWidgetManager appWidgetManager;
    /**
     * Ids of every placed widget of this provider, either queried through getAppWidgetIds or taken
     * directly from the onUpdate argument.
     */
    protected static int[] widgetIds;

    /**
     * True only while renewWidget runs. handleIntent and the other provider (through isRenewing)
     * check it, so overlapping rebuilds return early instead of waiting.
     */
    private static boolean renewing = false;
    private static final ReentrantLock lock = new ReentrantLock();
    public static GDCWidgetProviderSmall instance = null;

    public static String updateFrequencyKey = "UPDATE_WIDGET_FREQUENCY";
    /**
     * Guards the one-time setup block in onEnabled; set at its start and cleared at its end.
     */
    public static boolean renewStarted = false;
    public static boolean bootCompleted = false;
    /**
     * Mirrors the persisted WIDGET_SMALL_ENABLED flag in memory; onEnabled returns early while it
     * is already true.
     */
    public static boolean enabled = false;
    /**
     * Set when APPWIDGET_ENABLED reaches handleIntent with a view present, just before
     * DelayedEnableRunnable is posted.
     */
    public static boolean delayedUpdatePending = false;

    /**
     * Rebuilds the view only from the context, manager and ids already stored in the static
     * fields, without querying ids again. The null checks skip the setters whose value has not
     * been stored yet.
     */
    public static void updateWidgetOffline()
    {
        GDCUtil.logDebug("****************** GDCWidgetProviderSmall: UpdateWidgetUIOffline ******************");

        GDCUtil.initialize(context);
        GDCUtil.initConnectivity(context);

        GDCUtil.calculateScreenMetrics();
        GameDataManager.init(context);

        dataManager = new GDCWidgetSmallView();

        if (appWidgetManager != null)
        {
            dataManager.setWidgetManager(appWidgetManager);
        }

        if (context != null)
        {
            dataManager.setAppContext(context);
        }

        dataManager.setWidgetIds(widgetIds);

        dataManager.refresh();

        // A pending tutorial stop request is consumed here: the flag is cleared and onRefreshData
        // is skipped for this one rebuild only.
        if (GDCTutorial.stopRequested)
        {
            GDCTutorial.stopRequested = false;
        }
        else
        {
            dataManager.onRefreshData();
        }

        // While no categories are loaded the view is paused; once they exist it is stopped
        // instead.
        if (GameDataManager.getCategories() == null)
        {
            dataManager.onPause();
        }
        else
        {
            dataManager.onStop();
        }
    }

    /**
     * Full rebuild. Unlike updateWidgetOffline, it stores the given context, gets a fresh manager
     * and re-queries the ids for this provider's component, so it works even when the static
     * fields are empty. It returns immediately if either provider is already renewing.
     */
    public static void renewWidget(Context cntxt)
    {
        GDCUtil.logDebug("****************** GDCWidgetProviderSmall: RenewWidget ******************");

        if (renewing || GDCWidgetProvider.isRenewing())
            return;

        // Set before any work and cleared only at the end, so nested calls made during the rebuild
        // return early.
        renewing = true;
        context = cntxt;

        appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName componentName = new ComponentName(context, GDCWidgetProviderSmall.class);
        widgetIds = appWidgetManager.getAppWidgetIds(componentName);

        GDCUtil.initialize(context);
        GDCUtil.initConnectivity(cntxt);

        GDCUtil.calculateScreenMetrics();
        GameDataManager.init(context);

        dataManager = new GDCWidgetSmallView();
        dataManager.setWidgetManager(appWidgetManager);
        dataManager.setAppContext(context);
        dataManager.setWidgetIds(widgetIds);

        dataManager.refresh();

        if (GDCTutorial.stopRequested)
        {
            GDCTutorial.stopRequested = false;
        }
        else
        {
            dataManager.onRefreshData();
        }

        if (GameDataManager.getCategories() == null)
        {
            dataManager.onPause();
        }
        else
        {
            dataManager.onStop();
        }

        renewing = false;
    }

    /**
     * Lightest rebuild: a new view plus refresh only. There is no GDCUtil or GameDataManager
     * initialization and no onRefreshData, onPause or onStop step, so it depends on an earlier
     * rebuild having done those.
     */
    public static void refreshWidgetUI()
    {
        GDCUtil.logDebug("****************** GDCWidgetProviderSmall: UpdateWIDGETUI ******************");

        dataManager = new GDCWidgetSmallView();

        if (appWidgetManager != null)
        {
            dataManager.setWidgetManager(appWidgetManager);
        }

        if (context != null)
        {
            dataManager.setAppContext(context);
        }

        dataManager.setWidgetIds(widgetIds);

        dataManager.refresh();
    }

    public static boolean isRenewing()
    {
        return renewing;
    }

    public static Context getContext()
    {
        return context;
    }

    /**
     * Each action test below is independent, so one intent can pass through several blocks. For
     * example, BOOT_COMPLETED renews the widget and then continues into the general handling
     * further down.
     */
    public void handleIntent(final Context _context, Intent intent)
    {
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction()))
        {
            GDCUtil.logDebug("****************** ACTION_BOOT_COMPLETED ******************");
            bootCompleted = true;
            renewWidget(_context);
        }

        // update status
        if (intent.getAction().equals("android.appwidget.action.APPWIDGET_ENABLED") || intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        {
            // Both ENABLED and every periodic UPDATE persist the flag as true, so each update
            // re-confirms it.
            enabled = true;
            GDCUtil.saveData("WIDGET_SMALL_ENABLED", true);

        }
        // DISABLED returns right after persisting false, so none of the later handling runs for
        // it.
        if (intent.getAction().equals("android.appwidget.action.APPWIDGET_DISABLED"))
        {
            enabled = false;
            GDCUtil.saveData("WIDGET_SMALL_ENABLED", false);
            GDCUtil.logDebug("****************** GDCWidgetProviderSmall.isEnable: " + enabled + "****************** ");
            return;
        }

        // While either provider rebuilds, the intent is dropped rather than queued.
        if (renewing || GDCWidgetProvider.isRenewing())
            return;

        // If the view or the stored context is missing, the widget is rebuilt synchronously before
        // the intent is forwarded; the instance field is stored only on this path and in onEnabled
        // and onUpdate.
        if (dataManager == null || (GDCWidgetProviderSmall.context) == null)
        {
            GDCUtil.logDebug("****************** Renew Widget data ******************");
            renewWidget(_context);
            instance = this;

        }

        if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE))
        {
            if (dataManager != null)
            {
                dataManager.onUpdate();
            }
        }

        if (dataManager != null)
        {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
            {
                GDCUtil.logDebug("****************** Activity changed ******************");

                // On reconnect, the widget is renewed only when WidgetBase.pendingState is 0 and the
                // view's layoutMode is 1. SlotRegistry slot 0 is reinitialized when the
                // WIDGET_ENABLED save flag is set, the same flag onDisabled checks next to this
                // provider's own.
                if (GDCUtil.isNetworkConnected())
                {
                    if (WidgetBase.pendingState == 0 && dataManager.layoutMode == 1)
                    {
                        renewWidget(_context);
                    }

                    if (GDCUtil.getSaveDataBoolean("WIDGET_ENABLED"))
                    {
                        SlotRegistry.initialize(0);
                    }
                }
            }

            // UPDATE_OPTIONS and ENABLED go to the else branch. Every other action, including
            // UPDATE, BOOT_COMPLETED, CONNECTIVITY_CHANGE and LOCALE_CHANGED, reaches the view's
            // own handler and the session and update logic below.
            if (!intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                    && !intent.getAction().equals("android.appwidget.action.APPWIDGET_ENABLED"))
            {

                if (intent.getAction().equals("android.intent.action.LOCALE_CHANGED"))
                {
                    // Leaves handleIntent entirely while a refresh is running, so neither the view
                    // nor the update logic sees this locale change.
                    if (WidgetProviderManager.refreshing)
                    {
                        return;
                    }
                    // language changed
                    if (GDCUtil.isNetworkConnected())
                    {
                        SlotRegistry.initialize(0);
                        GDCUtil.initConnectivity(_context);
                        WidgetBase.setEnabled(false);
                        WidgetProviderManager.updateWidgetProviders(_context);
                    }
                    else
                    {
                        renewWidget(_context);
                    }
                }

                // The view reports whether it consumed the intent; true suppresses the refresh
                // path below.
                boolean stopRefresh = dataManager.handleIntent(_context, intent);

                // WidgetBase.isEnabled acts as a one-shot gate. It is set false before
                // updateWidgetProviders, so later intents skip this block for as long as it stays
                // false.
                if (dataManager != null && WidgetBase.isEnabled() && !stopRefresh)
                {
                    GDCUtil.logDebug("****************** GDCWidgetProviderSmall refresh button ******************");
                    SlotRegistry.initialize(0);
                    GDCUtil.initConnectivity(_context);

                    WidgetBase.setEnabled(false);

                    WidgetProviderManager.updateWidgetProviders(_context);

                    try
                    {
                        // A session starts only if none is active. The CRM phase is reset to 0
                        // while CrmManager is uninitialized, and the federation task is scheduled
                        // either way. Any exception is printed and swallowed, so the update checks
                        // below still run.
                        if (!((ServiceClient) DeviceUtils.getSdkProvider()).isSessionActive())
                        {
                            CoreUtils.logInfo("Init OnlineWorker from GDCWidget");

                            ((ServiceClient) DeviceUtils.getSdkProvider()).startSession("mdc", "tag", new SmallWidgetInitResponse(this));
                        }

                        if (!CrmManager.getInstance().isInitialized())
                        {
                            CrmConfigManager.phase = 0; //Reset
                        }

                        WidgetService.scheduleFederationTask();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                try
                {
                    // Update checks run only while GDCUtil.isFirstResume is set. Both online
                    // branches set versionPending and record the wait start, so a second intent
                    // arriving before an answer comes back skips both branches.
                    if (GDCUtil.isNetworkConnected() && GDCUtil.isFirstResume)
                    {
                        // No active session: clear the in-memory update flags, start a fresh
                        // session, and register SmallWidgetUpdateCallback as an observer of UpdatePolicy.
                        if (!((ServiceClient) DeviceUtils.getSdkProvider()).isSessionActive() && !FeedManager.versionPending)
                        {
                            CoreUtils.logInfo("Init OnlineWorker from GDCWidgetSmall");

                            FeedManager.newVersionAvailable = false;
                            FeedManager.updateMandatory = false;

                            FeedManager.updateChecked = false;

                            FeedManager.versionPending = true;
                            FeedManager.versionWaitStart = System.currentTimeMillis();

                            ((ServiceClient) DeviceUtils.getSdkProvider()).setEnabled(GDCUtil.isNetworkConnected());

                            ((ServiceClient) DeviceUtils.getSdkProvider()).startSession("mdc", "tag", new SmallWidgetStatusResponse(this));

                            UpdatePolicy.addObserver(new SmallWidgetUpdateCallback(this));
                        }
                        else if (!FeedManager.versionPending)
                        {
                            FeedManager.newVersionAvailable = false;
                            FeedManager.updateMandatory = false;
                            GDCAutoUpdate.useWifiOnly = false;

                            GDCUtil.saveData("AUTOUPDATE_NEW_VERSION_AVAILABLE",
                                    FeedManager.newVersionAvailable + "");
                            GDCUtil.saveData("AUTOUPDATE_IS_MANDATORY", FeedManager.updateMandatory + "");
                            GDCUtil.saveData("AUTOUPDATE_IS_WIFI_REQUIRED", GDCAutoUpdate.useWifiOnly + "");
                            GDCUtil.saveData("AUTOUPDATE_LINK", "");

                            FeedManager.updateChecked = false;

                            FeedManager.versionPending = true;
                            FeedManager.versionWaitStart = System.currentTimeMillis();

                            UpdatePolicy.addObserver(new SmallWidgetUpdateCallbackAlt(this));
                            ((ServiceClient) DeviceUtils.getSdkProvider()).setEnabled(GDCUtil.isNetworkConnected());
                            ((ServiceClient) DeviceUtils.getSdkProvider()).restartSession("mdc", "tag", new SmallWidgetStatusResponseAlt(this));
                        }
                    }
                    else if (!GDCUtil.isNetworkConnected() && GDCUtil.isFirstResume)
                    {
                        // Offline: restore the last persisted answer. Each boolean was saved as
                        // its string form, so "true" and "false" round-trip through
                        // equalsIgnoreCase, and a missing key gives false or an empty link. For
                        // example, with "true" saved for both the available and mandatory keys,
                        // both flags become true and GDCAutoUpdate is opened.
                        if (GDCUtil.getSaveDataString("AUTOUPDATE_NEW_VERSION_AVAILABLE") != null)
                        {
                            FeedManager.newVersionAvailable = GDCUtil.getSaveDataString(
                                    "AUTOUPDATE_NEW_VERSION_AVAILABLE").equalsIgnoreCase("true") ? true : false;
                        }
                        else
                        {
                            FeedManager.newVersionAvailable = false;
                        }

                        if (GDCUtil.getSaveDataString("AUTOUPDATE_IS_MANDATORY") != null)
                        {
                            FeedManager.updateMandatory = GDCUtil.getSaveDataString("AUTOUPDATE_IS_MANDATORY")
                                    .equalsIgnoreCase("true") ? true : false;
                        }
                        else
                        {
                            FeedManager.updateMandatory = false;
                        }

                        if (GDCUtil.getSaveDataString("AUTOUPDATE_IS_WIFI_REQUIRED") != null)
                        {
                            GDCAutoUpdate.useWifiOnly = GDCUtil.getSaveDataString("AUTOUPDATE_IS_WIFI_REQUIRED")
                                    .equalsIgnoreCase("true") ? true : false;
                        }
                        else
                        {
                            GDCAutoUpdate.useWifiOnly = false;
                        }

                        if (GDCUtil.getSaveDataString("AUTOUPDATE_LINK") != null)
                        {
                            FeedManager.updateResponse = GDCUtil.getSaveDataString("AUTOUPDATE_LINK");
                        }
                        else
                        {
                            FeedManager.updateResponse = "";
                        }

                        // Nothing is awaited while offline, so the pending state is cleared.
                        FeedManager.versionPending = false;
                        FeedManager.versionWaitStart = 0;

                        if (FeedManager.newVersionAvailable && FeedManager.updateMandatory)
                        {
                            if (!GDCAutoUpdate.isVisible)
                            {
                                // NEW_TASK is required because the activity is started from a
                                // receiver context rather than from an activity; it is skipped
                                // while GDCAutoUpdate is already visible.
                                Intent in2 = new Intent(_context, GDCAutoUpdate.class);
                                in2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                _context.startActivity(in2);
                            }

                        }
                    }


                    if (!CrmManager.getInstance().isInitialized())
                    {
                        CrmConfigManager.phase = 0; //Reset
                    }

                    WidgetService.scheduleFederationTask();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Scheduled for every action that reaches this branch, even when the try block
                // above failed.
                WidgetService.scheduleAutoRefresh();
            }
            else
            {
                // ENABLED: marks the update pending and posts SmallWidgetResetRunnable 20000 ms (20
                // s) later on a Handler bound to the calling thread's looper.
                if (intent.getAction().equals("android.appwidget.action.APPWIDGET_ENABLED"))
                {
                    delayedUpdatePending = true;
                    Handler h = new Handler();
                    h.postDelayed(new SmallWidgetResetRunnable(this), 20000);
                }

                // For UPDATE_OPTIONS and ENABLED, a refresh starts unless downloads are still
                // installing (then a dialog is shown instead) or a refresh is already running.
                if (ApkInstallerService.running && ApkInstallerService.hasDownloads())
                {
                    GDCUtil.showCannotRefreshDialog(_context);
                }
                else if (!WidgetProviderManager.refreshing)
                {
                    SlotRegistry.initialize(0);
                    GDCUtil.initConnectivity(_context);

                    WidgetBase.setEnabled(false);

                    WidgetProviderManager.updateWidgetProviders(_context);
                }
            }
        }
    }

    /**
     * Stops WidgetService only when four conditions hold: it is running, neither the
     * WIDGET_ENABLED nor the WIDGET_SMALL_ENABLED flag is set, and GDCShopActivity is not open.
     * The stop uses the context passed to this callback, and failures are only
     * logged.
     */
    @Override
    public void onDisabled(Context context)
    {
        super.onDisabled(context);

        GDCUtil.logDebug("****************** GDCWidgetProviderSmall: onDisabled ******************");

        // Persisting false before the check below lets that check see this provider as already
        // disabled.
        GDCUtil.saveData("WIDGET_SMALL_ENABLED", false);

        GDCUtil.logDebug("****************** WidgetService.isRunning ****************** " + WidgetService.isRunning);
        GDCUtil.logDebug("****************** GDC_CONS_SAVE_DATA_WIDGET_ENABLED ****************** "
                + GDCUtil.getSaveDataBoolean("WIDGET_ENABLED"));
        GDCUtil.logDebug("****************** GDC_CONS_SAVE_DATA_WIDGET_SMALL_ENABLED ****************** "
                + GDCUtil.getSaveDataBoolean("WIDGET_SMALL_ENABLED"));

        if (WidgetService.isRunning && !GDCUtil.getSaveDataBoolean("WIDGET_ENABLED")
                && !GDCUtil.getSaveDataBoolean("WIDGET_SMALL_ENABLED") && !GDCShopActivity.isAlive)
        {
            GDCUtil.logDebug("****************** GDCWidgetProvider: stop Widget service ******************");
            try
            {
                Intent i = new Intent(context, WidgetService.class);
                context.stopService(i);
            }
            catch (Exception e)
            {
                GDCUtil.logDebug("****************** GDCWidgetProvider: stop Widget service exception ******************" + e);
            }
        }

        enabled = false;
        GDCUtil.logDebug("****************** GDCWidgetProviderSmall.isEnable: " + enabled + "****************** ");
    }

    @Override
    public void onEnabled(Context context)
    {
        super.onEnabled(context);

        GDCUtil.logDebug("****************** GDCWidgetProviderSmall: onEnabled ******************");
        // The native library is loaded on every call, before the already-enabled early return.
        System.loadLibrary("GLAdsV2");

        if (enabled)
            return;

        enabled = true;

        // While the shop is running, this polls every 200 ms until GDCMainShop.state is 7 or 8; an
        // interrupt is printed and polling continues.
        if (GDCMainShop.isRunning())
        {
            while (GDCMainShop.state != 7 && GDCMainShop.state != 8)
            {
                try
                {
                    Thread.sleep(200);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }


        GDCUtil.checkExternalStorage(5L);

        // One-time setup: store shared state, rebuild offline, save the device language, start
        // WidgetService, and seed the settings slots.
        if (!renewStarted)
        {
            renewStarted = true;
            GDCWidgetProviderSmall.context = context;
            instance = this;

            appWidgetManager = AppWidgetManager.getInstance(context);

            ComponentName componentName = new ComponentName(context, GDCWidgetProviderSmall.class);
            widgetIds = appWidgetManager.getAppWidgetIds(componentName);

            // Needs the static fields set just above. It always assigns dataManager, and the
            // service start below reads its app context.
            updateWidgetOffline();

            GDCUtil.saveData("DEVICE_LANG", GDCUtil.getLanguage2());

            // start WidgetService
            try
            {
                if (!WidgetService.isActive())
                {
                    Intent in = new Intent(GDCWidgetProviderSmall.dataManager.getAppContext(), WidgetService.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    GDCWidgetProviderSmall.dataManager.getAppContext().startService(in);

                    // NEED_INIT_GLOT_TIME is saved true only when this call started the service
                    // itself.
                    GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_INIT_GLOT_TIME", true);
                }
            }
            catch (Exception e)
            {
                GDCUtil.logDebug("****************** GDCWidgetProviderSmall: onEnabled start service exception ******************");
            }

            // Reset device slots
            SlotRegistry.resetSlots();

            SlotRegistry.setSlotFlag(0, true);
            SlotRegistry.setSlotValue(0, "FIRST_WIDGET");

            SlotRegistry.setSlotFlag(1, true);
            SlotRegistry.setSlotValue(1, "FIRST_APPLICATION");
            SlotRegistry.initialize(0);

            GDCUtil.saveData("WIDGET_SMALL_ENABLED", true);

            renewStarted = false;
        }
    }

    /**
     * AppWidgetProvider.onReceive dispatches ENABLED, UPDATE and DISABLED to the callbacks in this
     * class first, so state they store is already in place when handleIntent runs for the same
     * intent.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        super.onReceive(context, intent);
        GDCUtil.logDebug("****************** small onReceive ******************" + dataManager);
        GDCUtil.logDebug("****************** Intent Action ******************" + intent.getAction());

        // widget data not loaded yet: handle the intent through an async task
        if (Build.VERSION.SDK_INT >= 26 && (dataManager == null || GDCWidgetProviderSmall.context == null))
        {
            try
            {
                new SmallWidgetProviderUpdateTask(this, context, intent).execute();
            }
            catch (Exception e1)
            {
                GDCUtil.logDebug("****************** GDCNewCategoryActivity: ImgDownload: Exception: " + e1);
            }
        }
        else
        {
            handleIntent(context, intent);
        }
    }

    /**
     * Stores the shared state from the callback arguments, then either resumes and updates the
     * existing view, or rebuilds offline and starts WidgetService as onEnabled does.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        GDCUtil.logDebug("****************** GDCWidgetProviderSmall: onUpdate ******************");
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        instance = this;
        GDCWidgetProviderSmall.context = context;
        GDCWidgetProviderSmall.appWidgetManager = AppWidgetManager.getInstance(context);
        GDCWidgetProviderSmall.widgetIds = appWidgetIds;

        if (dataManager != null)
        {
            GDCUtil.logDebug("****************** GDCWidgetProviderSmall: language ******************" + GDCUtil.getSaveDataString("DEVICE_LANG"));
            dataManager.onResume();
            dataManager.onUpdate();
        }
        else
        {
            // Afterwards dataManager is never null, because updateWidgetOffline always assigns it,
            // and its app context is the one stored just above.
            updateWidgetOffline();

            try
            {
                if (!WidgetService.isActive())
                {
                    Intent in = new Intent(GDCWidgetProviderSmall.dataManager.getAppContext(), WidgetService.class);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    GDCWidgetProviderSmall.dataManager.getAppContext().startService(in);

                    GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_INIT_GLOT_TIME", true);
                }
            }
            catch (Exception e)
            {
                GDCUtil.logDebug("****************** GDCWidgetProviderSmall: onUpdate exception******************");
            }
        }
    }
}
