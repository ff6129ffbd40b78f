/*
 * Receives home-screen widget broadcasts for the large widget and keeps a shared static widget
 * object, context, manager and widget id array that every static helper reads. onReceive either
 * handles the intent inline or, on API 26 and above when no widget or context is set yet, hands it
 * to WidgetProviderUpdateTask. handleIntent then routes each action to one of four paths:
 * rebuilding the widget, forwarding the intent to the widget, refreshing providers through
 * WidgetProviderManager, or starting an update-check session. renewWidget or onEnabled must fill
 * context, manager and ids before updateWidgetUIOffline and updateWidgetUI run, since those reuse
 * the statics. A renewing flag, checked together with GDCWidgetProviderSmall, keeps the two
 * providers from rebuilding at the same time.
 */
package com.solsatra.android.gdc;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.UpdatePolicy;
import com.solsatra.ads.fatigue.CrmManager;
import com.solsatra.android.gdc.util.CrmConfigManager;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.wrapper.DeviceUtils;

import java.util.concurrent.locks.ReentrantLock;

public class GDCWidgetProvider extends AppWidgetProvider implements
		GameCategories {

	/**
	 * Static state shared by all receiver instances. renewWidget, onEnabled and onUpdate set it,
	 * and updateWidgetUI, updateWidgetUIOffline and onDisabled read it.
	 */
	protected static Context context;
	protected static AppWidgetManager appWidgetManager;
	protected static int[] appWidgetIds;

	/**
	 * The current layout object, replaced by a new WidgetUpdater on every renew or UI
	 * update. A null value makes handleIntent and onReceive rebuild it.
	 */
	public static WidgetBase widget = null;

	/**
	 * True only while renewWidget runs, so a second call from this provider or the small one
	 * returns at once.
	 */
	private static boolean renewing = false;
	private static final ReentrantLock lock = new ReentrantLock();

	public static GDCWidgetProvider instance = null;

	public static String updateFrequencyKey = "UPDATE_WIDGET_FREQUENCY";

	/**
	 * Guards the setup body of onEnabled so it runs once per enable, even if onEnabled is entered
	 * again before it finishes.
	 */
	public static boolean widgetEnabling = false;

	public static boolean bootCompleted = false;
	public static boolean widgetEnabled = false;

	/**
	 * Set when the widget is enabled, and handed to a DelayedEnableTask that is posted to run 20000 ms
	 * (20 seconds) later.
	 */
	public static boolean enableDelayPending = false;

	public static Context getContext() {
		return context;
	}
	
	/**
	 * Rebuilds the widget from scratch. It looks up the ids for this provider class, initialises
	 * utilities, connectivity, screen metrics and game data, then builds and refreshes a new
	 * layout. It returns without work if either provider is already renewing.
	 */
	public static void renewWidget(Context contextValue) {

		GDCUtil.logDebug("****************** GDCWidgetProvider: RenewWidget ******************");

		if (renewing || GDCWidgetProviderSmall.isRenewing()) {
			return;
		}

		renewing = true;
		context = contextValue;

		appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, GDCWidgetProvider.class);
		appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

		GDCUtil.initialize(context);
		GDCUtil.initConnectivity(contextValue);

		GDCUtil.calculateScreenMetrics();

		GameDataManager.init(context);

		widget = new WidgetUpdater();
		widget.setWidgetManager(appWidgetManager);
		widget.setAppContext(context);

		widget.setWidgetIds(appWidgetIds);
		widget.refresh();

		// A pending tutorial stop request is consumed here instead of fetching data, so the next
		// renew fetches again.
		if (GDCTutorial.stopRequested) {
			GDCTutorial.stopRequested = false;
		} else {
			widget.onRefreshData();
		}

		// With no categories loaded the widget is paused; otherwise it is stopped.
		if (GameDataManager.getCategories() == null) {
			widget.onPause();
		} else {
			widget.onStop();
		}

		renewing = false;
	}

	/**
	 * Performs the same rebuild as renewWidget, but reuses the stored context, manager and ids
	 * instead of looking them up. It leaves the renewing flag alone and skips the manager or
	 * context setter when that static is null.
	 */
	public static void updateWidgetUIOffline() {

		GDCUtil.logDebug("****************** GDCWidgetProvider: UpdateWidgetUIOffline ******************");

		GDCUtil.initialize(context);
		GDCUtil.initConnectivity(context);
		GDCUtil.calculateScreenMetrics();

		GameDataManager.init(context);

		widget = new WidgetUpdater();

		if (appWidgetManager != null)
			widget.setWidgetManager(appWidgetManager);

		if (context != null)
			widget.setAppContext(context);

		widget.setWidgetIds(appWidgetIds);
		widget.refresh();

		if (GDCTutorial.stopRequested) {
			GDCTutorial.stopRequested = false;
		} else {
			widget.onRefreshData();
		}

		if (GameDataManager.getCategories() == null) {
			widget.onPause();
		} else {
			widget.onStop();
		}
	}

	/**
	 * Rebuilds and redraws a layout from the stored statics only. It does not reinitialise
	 * utilities or game data and runs no data refresh or pause/stop step.
	 */
	public static void updateWidgetUI() {

		GDCUtil.logDebug("****************** GDCWidgetProvider: UpdateWIDGETUI ******************");
		widget = new WidgetUpdater();

		if (appWidgetManager != null)
			widget.setWidgetManager(appWidgetManager);

		if (context != null)
			widget.setAppContext(context);

		widget.setWidgetIds(appWidgetIds);
		widget.refresh();
	}

	public static boolean isRenewing() {
		return renewing;
	}

	/**
	 * Routes one broadcast. Boot completion triggers a renew; enable and update actions persist
	 * WIDGET_ENABLED as true, and disable persists false. Any other action, when neither provider
	 * is renewing, may first rebuild a missing widget and is then dispatched by action.
	 */
	public void handleIntent(Context contextValue, Intent intent) {

		if (android.content.Intent.ACTION_BOOT_COMPLETED.equals(intent
				.getAction())) {
			GDCUtil.logDebug("****************** ACTION_BOOT_COMPLETED ******************");
			bootCompleted = true;
			renewWidget(contextValue);
		}

		if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
				|| intent.getAction()
						.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			widgetEnabled = true;
			GDCUtil.saveData("WIDGET_ENABLED", true);
		}

		// The disable action stops here, so none of the handling in the else branch applies to it.
		if (intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {

			widgetEnabled = false;
			GDCUtil.saveData("WIDGET_ENABLED", false);

		} else if (!renewing && !GDCWidgetProviderSmall.isRenewing()) {

			// Rebuilds when either static is missing and records this receiver as the shared
			// instance.
			if (widget == null || context == null) {
				GDCUtil.logDebug("****************** Renew Widget data ******************");
				renewWidget(contextValue);
				instance = this;
			}

			if (intent.getAction().equals(
					AppWidgetManager.ACTION_APPWIDGET_UPDATE)
					&& widget != null) {
				widget.onUpdate();
			}
			
			if (widget != null) {
				
				if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
					GDCUtil.logDebug("****************** Activity changed ******************");

					if (GDCUtil.isNetworkConnected()) {

						// On reconnect the widget is rebuilt only when pendingState is 0 and
						// layoutMode is 1.
						if (WidgetBase.pendingState == 0
								&& widget.layoutMode == 1) {
							renewWidget(contextValue);
						}
						if (GDCUtil
								.getSaveDataBoolean("WIDGET_ENABLED")) {
							SlotRegistry.initialize(0);
						}
					}
				}
				
				// Option changes and enabling trigger a full provider refresh. If installer
				// downloads are running, a dialog is shown instead, and nothing happens while a
				// refresh is already in progress.
				if (intent.getAction().equals(
						AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
						|| intent.getAction().equals(
								AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {				
					
					if (intent.getAction().equals(
							AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {

         	    enableDelayPending = true;
    	       	Handler handler=new Handler(); 
  				handler.postDelayed(new DelayedEnableTask(this),20000);				
					}
					
					if (ApkInstallerService.running
							&& ApkInstallerService.hasDownloads()) {
						GDCUtil.showCannotRefreshDialog(contextValue);

					} else if (!WidgetProviderManager.refreshing) {
						SlotRegistry.initialize(0);
						GDCUtil.initConnectivity(contextValue);
						// Clearing the enabled flag before refreshing stops the refresh-button
						// path in the other branch from firing again until the widget re-enables
						// itself.
						WidgetBase.setEnabled(false);
						WidgetProviderManager.updateWidgetProviders(contextValue);
					}

				} else {

					// A locale change stores the new language, then refreshes online or renews
					// offline. While a provider refresh is running the intent is dropped entirely,
					// including the forwarding below.
					if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {

						GDCUtil.saveData("DEVICE_LANG", GDCUtil.getLanguage2());

						if (WidgetProviderManager.refreshing) {
							return;
						}

						if (GDCUtil.isNetworkConnected()) {

							SlotRegistry.initialize(0);
							GDCUtil.initConnectivity(contextValue);
							WidgetBase.setEnabled(false);
							WidgetProviderManager.updateWidgetProviders(contextValue);

						} else {
							renewWidget(contextValue);
						}
					}

					// The widget gets the intent first. When it reports no button click and the
					// widget is enabled, the intent counts as a refresh request.
					boolean isButtonClicked = widget.handleIntent(contextValue, intent);

					if (widget != null && WidgetBase.isEnabled() && !isButtonClicked) {

						GDCUtil.logDebug("****************** refresh button ******************");

						SlotRegistry.initialize(0);
						GDCUtil.initConnectivity(contextValue);
						WidgetBase.setEnabled(false);
						WidgetProviderManager.updateWidgetProviders(contextValue);
					}

					try {

						// The version check runs only on first resume with a network. With no
						// active session and no check pending, flags are reset and a new session
						// starts. Otherwise, if no check is pending, the persisted update state is
						// cleared and the session restarts. versionPending and versionWaitStart
						// mark the check as in flight, so a later intent does not start another
						// one.
						if (GDCUtil.isNetworkConnected() && GDCUtil.isFirstResume) {

							if (!((ServiceClient) DeviceUtils.getSdkProvider()).isSessionActive()
									&& !FeedManager.versionPending) {

								FeedManager.newVersionAvailable = false;
								FeedManager.updateMandatory = false;
								FeedManager.updateChecked = false;

								FeedManager.versionPending = true;
								FeedManager.versionWaitStart = System.currentTimeMillis();

								((ServiceClient)DeviceUtils.getSdkProvider()).setEnabled(GDCUtil.isNetworkConnected());
								((ServiceClient)DeviceUtils.getSdkProvider()).startSession("mdc",
										"tag",
										new WidgetStatusResponse(this));

								UpdatePolicy.addObserver(new WidgetUpdateCallback(this));

							} else if (!FeedManager.versionPending) {

								FeedManager.newVersionAvailable = false;
								FeedManager.updateMandatory = false;
								GDCAutoUpdate.useWifiOnly = false;

								GDCUtil.saveData("AUTOUPDATE_NEW_VERSION_AVAILABLE",
										FeedManager.newVersionAvailable + "");
								GDCUtil.saveData("AUTOUPDATE_IS_MANDATORY",
										FeedManager.updateMandatory + "");
								GDCUtil.saveData(
										"AUTOUPDATE_IS_WIFI_REQUIRED",
										GDCAutoUpdate.useWifiOnly + "");
								GDCUtil.saveData("AUTOUPDATE_LINK", "");

								FeedManager.updateChecked = false;
								FeedManager.versionPending = true;
								FeedManager.versionWaitStart = System.currentTimeMillis();

								UpdatePolicy.addObserver(new WidgetUpdateCallbackAlt(this));

								((ServiceClient)DeviceUtils.getSdkProvider()).setEnabled(GDCUtil.isNetworkConnected());							
								((ServiceClient)DeviceUtils.getSdkProvider()).restartSession(
										"mdc", "tag",
										new WidgetStatusResponse(this));
							}

						} else if (!GDCUtil.isNetworkConnected() && GDCUtil.isFirstResume) {

							// Offline: restore the last known auto-update state
							if (null != GDCUtil.getSaveDataString("AUTOUPDATE_NEW_VERSION_AVAILABLE")) {
								FeedManager.newVersionAvailable = Boolean.parseBoolean(GDCUtil.getSaveDataString("AUTOUPDATE_NEW_VERSION_AVAILABLE"));
							} else {
								FeedManager.newVersionAvailable = false;
							}
							if (null != GDCUtil.getSaveDataString("AUTOUPDATE_IS_MANDATORY")) {
								FeedManager.updateMandatory = Boolean.parseBoolean(GDCUtil.getSaveDataString("AUTOUPDATE_IS_MANDATORY"));
							} else {
								FeedManager.updateMandatory = false;
							}					
							if (null != GDCUtil.getSaveDataString("AUTOUPDATE_IS_WIFI_REQUIRED")) {
								GDCAutoUpdate.useWifiOnly = Boolean.parseBoolean(GDCUtil.getSaveDataString("AUTOUPDATE_IS_WIFI_REQUIRED"));
							} else {
								GDCAutoUpdate.useWifiOnly = false;
							}					
							if (null != GDCUtil.getSaveDataString("AUTOUPDATE_LINK")) {
								FeedManager.updateResponse = GDCUtil.getSaveDataString("AUTOUPDATE_LINK");
							} else {
								FeedManager.updateResponse = "";
							}						

							// An offline restore counts as a finished check. Any missing key falls
							// back to false or an empty link, so a first offline run shows no
							// update.
							FeedManager.versionPending = false;
							FeedManager.versionWaitStart = 0;

							// A mandatory new version opens GDCAutoUpdate as a new task from this
							// receiver context, unless that screen is already visible.
							if (FeedManager.newVersionAvailable
									&& FeedManager.updateMandatory
									&& !GDCAutoUpdate.isVisible) {
								Intent autoUpdateIntent = new Intent(contextValue,
										GDCAutoUpdate.class);
								autoUpdateIntent.addFlags(
										Intent.FLAG_ACTIVITY_NEW_TASK);
								contextValue.startActivity(autoUpdateIntent);
							}
						}										

						// CrmConfigManager.phase returns to 0 whenever CrmManager is not initialised.
						if (!CrmManager.getInstance().isInitialized()) {
							CrmConfigManager.phase = 0;
						}

						WidgetService.scheduleFederationTask();

					} catch (Exception e) {
						// Any exception in the version-check block is printed and dropped, so the
						// broadcast still completes.
						e.printStackTrace();
					}
				}
			}
		}		
	}

	/**
	 * Persists the large widget as disabled. WidgetService is stopped only when it is running,
	 * neither the large nor the small widget flag is saved as enabled, and the shop activity is
	 * not running. The stop call uses the context passed to this callback.
	 */
	@Override
	public void onDisabled(Context context) {
		GDCUtil.logDebug("****************** GDCWidgetProvider: onDisabled ******************");
		GDCUtil.saveData("WIDGET_ENABLED", false);
		GDCUtil.logDebug("****************** WidgetService.isRunning ****************** "
				+ WidgetService.isRunning);
		GDCUtil.logDebug("****************** GDC_CONS_SAVE_DATA_WIDGET_ENABLED ****************** "
				+ GDCUtil
						.getSaveDataBoolean("WIDGET_ENABLED"));
		GDCUtil.logDebug("****************** GDC_CONS_SAVE_DATA_WIDGET_SMALL_ENABLED ****************** "
				+ GDCUtil
				.getSaveDataBoolean("WIDGET_SMALL_ENABLED"));

		if (WidgetService.isRunning
				&& !GDCUtil.getSaveDataBoolean("WIDGET_ENABLED") 
				&& !GDCUtil.getSaveDataBoolean("WIDGET_SMALL_ENABLED") 
				&& ! GDCShopActivity.isAlive) {
				GDCUtil.logDebug("****************** GDCWidgetProvider: stop Widget service ******************");
				Intent i = new Intent(context, WidgetService.class);
				context.stopService(i);
		}		
		super.onDisabled(context);
	}

	/**
	 * Loads the native library, then runs the setup only on the first enable. If the main shop is
	 * running, it blocks in 200 ms sleeps until GDCMainShop.state is 7 or 8. It then stores
	 * context, manager and ids, builds the widget offline and saves the language. It starts
	 * WidgetService in the foreground if that is not active, and seeds slots 0 and 1 before
	 * initialising slot 0.
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		GDCUtil.logDebug("****************** GDCWidgetProvider: onEnabled ******************");			
		System.loadLibrary("GLAdsV2");
		if (!widgetEnabled){
			widgetEnabled = true;	
			// Wait until the main shop reaches state 7 or 8
			if (GDCMainShop.isRunning())
				while (GDCMainShop.state != 7 && GDCMainShop.state != 8 ) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}								
				}
			GDCUtil.checkExternalStorage(5);
			if (!widgetEnabling) {
				widgetEnabling = true;

				GDCWidgetProvider.context = context;
				instance = this;
				appWidgetManager = AppWidgetManager.getInstance(context);
				ComponentName thisWidget = 
						new ComponentName(context, GDCWidgetProvider.class);
				appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
				updateWidgetUIOffline();
				GDCUtil.saveData("DEVICE_LANG", GDCUtil.getLanguage2());
				if (!WidgetService.isActive()) {
					// updateWidgetUIOffline has just assigned widget and given it the context
					// stored above, so the service starts from that context.
					Intent i = new Intent(GDCWidgetProvider.widget.getAppContext(), WidgetService.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("extra_is_foreground", true);
					GDCWidgetProvider.widget.getAppContext().startForegroundService(i);
					GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_INIT_GLOT_TIME", true);
				}                      
	        	SlotRegistry.resetSlots();        	
	        	SlotRegistry.setSlotFlag(0, true);
	        	SlotRegistry.setSlotValue(0, "FIRST_WIDGET");
	        	SlotRegistry.setSlotFlag(1, true);
	        	SlotRegistry.setSlotValue(1, "FIRST_APPLICATION");
	        	SlotRegistry.initialize(0);		        	
	        	GDCUtil.saveData("WIDGET_ENABLED", true);
	        	widgetEnabling = false;
			}
		}
	}
	
	/**
	 * On API 26 and above, when the widget or context is missing, the work goes to
	 * WidgetProviderUpdateTask; otherwise the intent is handled inline. An exception while
	 * starting the task is only logged, and the intent is not handled.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
	    super.onReceive(context, intent);
	    
		GDCUtil.logDebug("****************** onReceive ******************" + widget);	
		GDCUtil.logDebug("****************** Intent Action ******************" + intent.getAction());

	    
		if (android.os.Build.VERSION.SDK_INT >= 26 && (widget == null || GDCWidgetProvider.context == null)) {
			try {
	        WidgetProviderUpdateTask imgDownloadTask = new WidgetProviderUpdateTask(this, context, intent);
	        imgDownloadTask.execute();					 										
			} catch (Exception e) {
				GDCUtil.logDebug("****************** GDCNewCategoryActivity: ImgDownload: Exception: " + e);	        				        	
			}
		} else {
			handleIntent(context, intent);
		}
	}
	
	/**
	 * Refreshes the statics with the ids passed in by the system. An existing widget is resumed
	 * and updated; otherwise one is built offline and the service is started the same way
	 * onEnabled does.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		GDCUtil.logDebug("****************** GDCWidgetProvider: onUpdate ******************");
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		instance = this;

		GDCWidgetProvider.context = context;
		GDCWidgetProvider.appWidgetManager = AppWidgetManager
				.getInstance(context);
		GDCWidgetProvider.appWidgetIds = appWidgetIds;
		if (widget != null) {
			GDCUtil.logDebug("****************** GDCWidgetProvider: language ******************"
					+ GDCUtil.getSaveDataString("DEVICE_LANG"));
			widget.onResume();
			widget.onUpdate();
		} else {
			// updateWidgetUIOffline assigns widget, so the getAppContext calls below act on the
			// new layout.
			updateWidgetUIOffline();
			if (!WidgetService.isActive()) {
				Intent i = new Intent(GDCWidgetProvider.widget.getAppContext(), WidgetService.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("extra_is_foreground", true);
				GDCWidgetProvider.widget.getAppContext().startForegroundService(i);
				GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_INIT_GLOT_TIME", true);
			}
		}
	}	
}
