/*
 * Runs the launcher screen's startup: onCreate prepares utilities, launch and push tracking and an
 * update-check session, then starts a worker thread on run() that steps a state machine through
 * processState and setState until data loading ends. The worker then waits in turn for
 * permissions, the auto-update screen, the tutorial decision, a network error dialog and the
 * config and gift checks, then opens a shop activity and finishes this one. The static state field
 * is shared between that thread, which polls it, and UI-thread callbacks such as onKeyDown,
 * onRestart and onDestroy, which move it to GAME_IN_UPDATE_STATE or EXIT_STATE to end the polling
 * loops. WidgetBase.pendingState is the second shared value that processState reads and advances
 * while loading.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.UpdatePolicy;
import com.solsatra.ads.fatigue.ConfigManager;
import com.solsatra.ads.fatigue.CrmManager;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.CrmConfigManager;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.gdc.util.GiftUtil;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.glads.GLAds;
import com.solsatra.glads.GLAdsV2;

public class GDCMainShop extends Activity implements GameCategories, Runnable {
    /**
     * State values for the static state field; onCreate first sets 0, which matches none of them,
     * and GAME_IN_UPDATE_STATE and EXIT_STATE are the two values that end the worker loops in run.
     */
    private static final int INIT_LOADING_DATA_STATE = 1;
    private static final int LOADING_DATA_STATE = 2;
    private static final int TUTORIAL_CONFIRMATION_STATE = 3;
    private static final int MORE_TUTORIAL_CONFIRMATION_STATE = 4;
    private static final int LAUNCH_TUTORIAL_STATE = 5;
    private static final int WAITING_FINISH_LOADING = 6;
    private static final int GAME_IN_UPDATE_STATE = 7;
    private static final int EXIT_STATE = 8;
    /**
     * Set only on onCreate's full start path, so launchShop, loadStrings and the tutorial launch
     * in setState must not run before that.
     */
    public static Activity activity = null;
    /**
     * True from the main path of onCreate until onDestroy.
     */
    private static boolean running = false;

    /**
     * Written by lifecycle callbacks on the UI thread and read by the worker at the end of run,
     * where both must be true for the shop to open and this activity to finish.
     */
    public static boolean resumed = false;
    public static boolean started = false;

    /**
     * shopReady becomes true only when processState handles pendingState 4, and setState requires
     * it before initializing ads.
     */
    public static boolean tutorialPending = false;
    public static boolean shopReady = false;

    /**
     * Defaults that loadStrings replaces with localized or resource text.
     */
    private static String okButtonText = "OK";
    private static String laterButtonText = "Later";
    private static String tutorialText = "Turorial\nHow to add Widgets to your home screen!\n Do you want to view it now?";
    private static String thanksText = "Thanks for your watching!";
    private static String moreButtonText = "More!";
    private static String defaultOkText = "OK";

    private static String tutorial3_1Text = "";
    private static String tutorial4_1Text = "";
    private static String tutorial5Text = "";
    private static String tutorial6Text = "";

    private static String tutorial7Text = "";

    public static String pushBroadcastId = "";

    public static boolean tutorialEnabled = true;

    public static volatile int state = 0;

    private boolean loadingStarted;
    /**
     * Read from the LAUNCH_TIME preference in onCreate, incremented once per launch and written
     * back in onDestroy; a stored "4" gives 5 for this run and saves "5".
     */
    private static int launchCount = 0;
    /**
     * Takes the launch count at which the tutorial was started; saveCheckBoxState persists it as
     * TUTO_AT_RT and onCreate restores it.
     */
    static int tutorialAtRt = 0;

    private long lastTimeMillis = 0;
    private long lastTimeMillisB = 0;

    private TextView titleView;
    private Button okButton;
    private Button laterButton;
    private boolean dialogShown;
    private boolean tutorialConfirmed;

    /**
     * Created only by onCreateDialog for the tutorial dialog; while it is null, saveCheckBoxState
     * writes nothing.
     */
    ToggleButton skipCheckBox;

    /**
     * Cached controllers of the two widget providers, filled during INIT_LOADING_DATA_STATE and
     * used to stop or pause them later.
     */
    public static WidgetBase widgetProvider = null;
    public static WidgetBase widgetProviderSmall = null;

    public static String savedProfilingCategories = "";

    /**
     * Handed to GDCUtil on every pause and resume of this activity.
     */
    public static MutableFlag lifecycleListener = new MutableFlag(false);

    /**
     * Resets only per-instance fields; the static state, counters and flags keep whatever an
     * earlier instance left.
     */
    public GDCMainShop() {
        loadingStarted = false;
        titleView = null;
        okButton = null;
        laterButton = null;
        dialogShown = false;
        tutorialConfirmed = false;
        skipCheckBox = null;
    }

    public static Context getActivity() {
        return activity;
    }

    /**
     * Opens the offline shop for a new install and the online shop otherwise, in a new task; needs
     * activity to be set.
     */
    public static void launchShop() {
        if (GDCUtil.isNewInstall) {
            Intent intent = new Intent(activity, GDCShopOfflineActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, GDCShopActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Returns null when the key was never stored, which the callers check before parsing.
     */
    public String getPreference(String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String value = settings.getString(key, null);
        return value;
    }

    /**
     * Stores the new state and then reacts to it, sometimes by calling itself with a follow-up
     * state; except for TUTORIAL_CONFIRMATION_STATE, every call also checks the pending
     * push-launch tracking.
     */
    public void setState(int s) {
        state = s;
        // Ads are initialized whenever GAME_IN_UPDATE_STATE is entered after the main layout is
        // ready, and never for a new install.
        if ((state == GAME_IN_UPDATE_STATE) && shopReady && !GDCUtil.isNewInstall) {
            GLAds.init();
        }
        if (state == TUTORIAL_CONFIRMATION_STATE) {
            GDCUtil.logError("GDCMainShop", "*****TUTORIAL_CONFIRMATION_STATE*****");

            String checked = getPreference("CHECKED_BOX");
            tutorialPending = false;
            // The tutorial is skipped when it was already confirmed in this instance or when no
            // playable game is installed.
            if ((tutorialConfirmed) || (GDCMyDownloadActivity.getPlayableGames().size() <= 0)) {
                GDCUtil.logError("GDCMainShop", "No game downloaded");
                setState(GAME_IN_UPDATE_STATE);
            } else {
                GDCUtil.logError("GDCMainShop", "At least 1 game is downloaded. Show tutorial");
                // "checked" is the value saveCheckBoxState stores when the skip toggle was on; any
                // other value or none lets the tutorial go on.
                if ((checked != null) && (checked.equals("checked"))) {
                    setState(GAME_IN_UPDATE_STATE);
                } else {
                    // On Android 8.0 and later the tutorial is not launched from here; the shop
                    // is asked to launch it when it opens.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        GDCShopActivity.tutorialRequested = true;
                        setState(GAME_IN_UPDATE_STATE);
                    } else {
                        // This nested call starts the tutorial activity at once; the worker then
                        // keeps polling, because processState has no step for
                        // LAUNCH_TUTORIAL_STATE, until onRestart or the back key moves the state
                        // to GAME_IN_UPDATE_STATE.
                        setState(LAUNCH_TUTORIAL_STATE);
                        tutorialAtRt = launchCount;
                        GDCUtil.logError("GDCMainShop", "showDialog(DIALOG_CONFIRM_GO_TO_TUTORIAL)");
                        // Marks the tutorial as confirmed so a later confirmation in this instance
                        // goes straight to GAME_IN_UPDATE_STATE.
                        tutorialConfirmed = true;
                    }
                }
            }
        } else {
            if (state == MORE_TUTORIAL_CONFIRMATION_STATE) {
                GDCUtil.logError("GDCMainShop", "*****MORE_TUTORIAL_CONFIRMATION_STATE*****");

                // Dialog work has to run on the UI thread, while setState is often called from the
                // worker.
                runOnUiThread(new TutorialFinishTask(this));
            }
            if (state == LAUNCH_TUTORIAL_STATE) {
                GDCTutorial.showOnCreate = false;
                Intent intent = new Intent(activity, GDCTutorial.class);
                activity.startActivity(intent);
            }
            if (state == INIT_LOADING_DATA_STATE) {
                setContentView(R.layout.gdc_loadingprofiling);
            }
            // onCreate sets IS_LAUNCH_FROM_PUSH when the app was opened from a notification;
            // clearing it before tracking makes the events fire once, even if tracking throws.
            if (GDCUtil.getSaveDataBoolean("IS_LAUNCH_FROM_PUSH") && (WidgetService.tracker != null)) {
                GDCUtil.saveDataToPreferences("IS_LAUNCH_FROM_PUSH", Boolean.valueOf(false), this);
                SlotRegistry.setSlotFlag(2, true);
                String broadcast_id = GDCUtil.getSaveDataString("LAUNCH_FROM_PUSH_BROADCAST_ID");
                try {
                    if (WidgetService.tracker == null) {
                        return;
                    }
                    GDCUtil.logDebug("********* Glot: Tracking Launch/Resume from Push Notification *********");
                    String wDevModel = "";
                    // The second parameter differs depending on whether either shop activity is
                    // currently active.
                    wDevModel = (!GDCShopActivity.isAlive) && !GDCShopOfflineActivity.isActive ? GDCUtil.formatIntParam(100007) : GDCUtil.formatIntParam(100008);

                    String[] values = {broadcast_id, wDevModel};
                    WidgetService.tracker.trackEvent(51917, values);

                    // A broadcast id of "N/A", compared ignoring case, is sent as "0".
                    String broadcastId = broadcast_id.equalsIgnoreCase("N/A") ? "0" : broadcast_id;
                    String formatSlot = GDCUtil.formatIntParam(0);
                    String formatIsNewInstall = GDCUtil.formatIntParam(0);
                    String formatFirstInstallDate = GDCUtil.formatIntParam(0);
                    String formatIsFirstTimeActive = GDCUtil.formatIntParam(228894);
                    GDCUtil.sendInteractionEvent(new String[] { broadcastId, formatSlot, formatIsNewInstall, formatFirstInstallDate, formatIsFirstTimeActive });

                } catch (Exception e) {
                    GDCUtil.logDebug("********* Glot: Tracking Launch/Resume from Push Notification: Exception: " + e);
                    return;
                }
            }
        }
    }

    /**
     * commit writes synchronously, so a following getPreference sees the value.
     */
    public void putPreference(String key, String value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value).commit();
    }

    /**
     * Each text prefers the localized value from GameDataManager and falls back to the bundled
     * resource only when that value is empty; run calls this again after loading so localized data
     * loaded meanwhile takes effect.
     */
    public void loadStrings() {
        String tutoString2 = GameDataManager.getLocalizedString("gdc_string_tutorial_2");
        if (tutoString2.equals("")) {
            tutoString2 = activity.getString(R.string.gdc_string_tutorial_2);
        }
        tutorialText = tutoString2;

        String tutoString3 = GameDataManager.getLocalizedString("gdc_string_tutorial_3");
        if (tutoString3.equals("")) {
            tutoString3 = activity.getString(R.string.gdc_string_tutorial_3);
        }
        thanksText = tutoString3;

        String laterString = GameDataManager.getLocalizedString("gdc_string_button_later");
        if (laterString.equals("")) {
            laterString = activity.getString(R.string.gdc_string_button_later);
        }
        laterButtonText = laterString;

        String okString = GameDataManager.getLocalizedString("gdc_string_button_ok");
        if (okString.equals("")) {
            okString = activity.getString(R.string.gdc_string_button_ok);
        }
        okButtonText = okString;

        tutorial3_1Text = GameDataManager.getLocalizedString("gdc_string_tutorial_3_1");
        if (tutorial3_1Text.equals(""))
            tutorial3_1Text = activity.getString(R.string.gdc_string_tutorial_3_1);

        tutorial4_1Text = GameDataManager.getLocalizedString("gdc_string_tutorial_4_1");
        if (tutorial4_1Text.equals(""))
            tutorial4_1Text = activity.getString(R.string.gdc_string_tutorial_4_1);

        tutorial5Text = GameDataManager.getLocalizedString("gdc_string_tutorial_5");
        if (tutorial5Text.equals(""))
            tutorial5Text = activity.getString(R.string.gdc_string_tutorial_5);

        tutorial6Text = GameDataManager.getLocalizedString("gdc_string_tutorial_6");
        if (tutorial6Text.equals(""))
            tutorial6Text = activity.getString(R.string.gdc_string_tutorial_6);

        tutorial7Text = GameDataManager.getLocalizedString("gdc_string_tutorial_7");
        if (tutorial7Text.equals(""))
            tutorial7Text = activity.getString(R.string.gdc_string_tutorial_7);
    }

    /**
     * Keeps the skip choice and the tutorial launch count for later launches, but only once the
     * tutorial dialog has built the toggle.
     */
    public void saveCheckBoxState() {
        if (skipCheckBox != null) {
            putPreference("CHECKED_BOX", skipCheckBox.isChecked() ? "checked" : "unChecked");
            putPreference("TUTO_AT_RT", String.valueOf(tutorialAtRt));
        }
    }

    /**
     * Performs one step of the loading state machine; run calls it in tight loops, so each call
     * must return quickly and move the state forward once loading ends.
     */
    public void processState() {
        // This state is reached when a load was already pending at start; it only waits for
        // pendingState to return to 0 and then ends loading without starting a new load.
        if (state == WAITING_FINISH_LOADING) {
            GDCUtil.logDebug("==================  WAITING_FINISH_LOADING:");
            if (WidgetBase.pendingState == 0) {
                setState(GAME_IN_UPDATE_STATE);
            }
        }

        if (state == LAUNCH_TUTORIAL_STATE) {
        }

        if (state == INIT_LOADING_DATA_STATE) {
            GDCUtil.logDebug("==================  INIT_LOADING_DATA_STATE:");
            widgetProvider = GDCWidgetProvider.widget;
            widgetProviderSmall = GDCWidgetProviderSmall.dataManager;

            // renewWidget is expected to create the controller; the field is read again after the
            // call.
            if (widgetProvider == null) {
                GDCWidgetProvider.renewWidget(activity);
                widgetProvider = GDCWidgetProvider.widget;
            }

            if (widgetProviderSmall == null) {
                GDCWidgetProviderSmall.renewWidget(activity);
                widgetProviderSmall = GDCWidgetProviderSmall.dataManager;
            }

            // pendingState 0 means no load is running, so a new DataLoader is started and both
            // widgets are notified before LOADING_DATA_STATE is entered.
            if (WidgetBase.pendingState == 0) {
                WidgetBase.controller = new DataLoader(activity);
                WidgetBase.controller.loadData();
                widgetProvider.onLoad();
                widgetProviderSmall.onLoad();
                setState(LOADING_DATA_STATE);
            } else {
                setState(WAITING_FINISH_LOADING);
            }
        } else if (state == LOADING_DATA_STATE) {
            GDCUtil.logDebug("==================  LOADING_DATA_STATE:");
            // Reset to false on every pass; only the main-layout step sets it to true.
            GDCUtil.saveData("LOADING_RESULT", Boolean.valueOf(false));
            // Steps follow pendingState: 2 moves to 4, 4 builds the widget and ends loading, 3
            // ends loading at once when categories are cached and otherwise moves to 5, and 5
            // pauses both widgets and ends loading; for example 2, then 4 takes two passes.
            switch (WidgetBase.pendingState) {
                case 1: {
                    GDCUtil.logDebug("==================  WIDGET_STATE_LOADING:");
                    // Called on every pass while pendingState stays 1, and only on the large
                    // widget.
                    widgetProvider.onDestroyView();
                }
                break;
                case 2: {
                    GDCUtil.logDebug("==================  WIDGET_STATE_FINISH_LOADING:");

                    GameDataManager.refreshIfNeeded(true);

                    widgetProvider.onStop();
                    widgetProviderSmall.onStop();
                    // The main layout is built on the next pass, in case 4.
                    WidgetBase.pendingState = 4;
                }
                break;
                case 3: {
                    GDCUtil.logDebug("==================  WIDGET_STATE_ERROR_LOADING:");
                    GameDataManager.refreshIfNeeded(true);

                    // An error while categories are still held from an earlier load counts as
                    // online and ends loading at once.
                    if ((GameDataManager.getCategories() != null) && (GameDataManager.getCategories().size() > 0)) {
                        GDCUtil.logDebug("==================  changeToOnlineMode");
                        WidgetBase.pendingState = 0;
                        widgetProvider.onStop();
                        widgetProviderSmall.onStop();
                        setState(GAME_IN_UPDATE_STATE);
                    } else {
                        GDCUtil.logDebug("==================  changeToOfflineMode");
                        WidgetBase.pendingState = 5;
                    }
                }
                break;
                case 4: {
                    GDCUtil.logDebug("==================  WIDGET_STATE_MAIN_LAYOUT_INIT:");

                    WidgetBase.initWidget();
                    WidgetBase.pendingState = 0;
                    shopReady = true;
                    setState(GAME_IN_UPDATE_STATE);
                    GDCUtil.saveData("LOADING_RESULT", Boolean.valueOf(true));
                }
                break;
                case 5: {
                    GDCUtil.logDebug("==================  WIDGET_STATE_OFFLINE:");
                    widgetProvider.onPause();
                    widgetProviderSmall.onPause();
                    WidgetBase.pendingState = 0;
                    setState(GAME_IN_UPDATE_STATE);
                }
                break;
                default:
                    break;
            }

            // Only LOADING_DATA_STATE sleeps between passes; the other states are polled without a
            // pause.
            try {
                Thread.sleep(10);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Reads a separate private preference file and returns null when nothing was saved.
     */
    public String getSavedProfilingCategories() {
        SharedPreferences settings = getApplicationContext().getSharedPreferences("SAVE_MYPROFILING", MODE_PRIVATE);
        String savedProfilingCategories = settings.getString("PROFILING_CATEGORIES_SELECTED", null);
        return savedProfilingCategories;
    }

    /**
     * The order matters: push extras and the early finish come first, then the native library,
     * crash handler and installer redirect, then utility set-up, tracking and the update check,
     * and finally the worker thread that does the loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        GDCUtil.logDebug("****************** GDCMainShop: onCreate: ******************");

        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The pn_activate_app extra marks a launch from a push notification; it is stored so
            // setState can track it once loading starts.
            GDCUtil.isPaused = extras.getBoolean("pn_activate_app");

            if (GDCUtil.isPaused) {
                GDCUtil.saveDataToPreferences("IS_LAUNCH_FROM_PUSH", Boolean.valueOf(true), this);
            }
        } else {
            GDCUtil.isPaused = false;
        }

        // With this flag bit set and no push extra, the activity finishes at once, so nothing
        // below runs and the worker thread is never started.
        if (((getIntent().getFlags() & 0x400000) != 0) && !GDCUtil.isPaused) {
            finish();
        } else {
            System.loadLibrary("GLAdsV2");
            GDCUtil.onActivityCreate();

            GDCUtil.isFirstResume = true;

            // The handler replaces the default for every thread in the process, the worker
            // included.
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getName()));

            // While the installer service still has downloads, loading is skipped and the matching
            // shop opens with an extra saying it cannot refresh.
            if (ApkInstallerService.running && ApkInstallerService.hasDownloads()) {
                Intent intent;
                if (GDCUtil.isNewInstall) {
                    intent = new Intent(this, GDCShopOfflineActivity.class);
                } else {
                    intent = new Intent(this, GDCShopActivity.class);
                }
                intent.putExtra("GDC_CONS_EXTRA_DOWNLOADING_CANNOT_REFRESH", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                savedProfilingCategories = getSavedProfilingCategories();

                setContentView(R.layout.gdc_main);
                // Must be set before the code below and the worker, which reach the activity
                // through this static field.
                activity = this;

                GDCUtil.loadContentLines();

                GDCUtil.initialize((Context) this);
                GDCUtil.initConnectivity((Context) this);

                GDCUtil.calculateScreenMetrics();

                GameDataManager.init(this);

                SlotRegistry.resetSlots();
                SlotRegistry.setSlotFlag(1, true);
                SlotRegistry.setSlotValue(1, "FIRST_APPLICATION");
                pushBroadcastId = "";
                // isPaused can only be true when extras were present, so extras is not null here;
                // an empty id falls back to the one GCMIntentService kept.
                if (GDCUtil.isPaused) {
                    SlotRegistry.setSlotFlag(2, true);
                    pushBroadcastId = extras.getString("pn_broadcast_id", "");
                    if ((pushBroadcastId == null) || (pushBroadcastId.equals(""))) {
                        pushBroadcastId = GCMIntentService.broadcastId;
                    }
                    GDCUtil.saveData("LAUNCH_FROM_PUSH_BROADCAST_ID", pushBroadcastId);
                }
                SlotRegistry.initialize(0);

                running = true;
                resumed = true;

                // The static state may still hold a value from a previous instance, so it is
                // cleared before loading starts.
                state = 0;

                GDCCountrySelection.destroyed = false;

                // Tutorial restore
                String tuto_at_RT = getPreference("TUTO_AT_RT");
                // Both values are written by this class with String.valueOf of an int, so parseInt
                // receives digits.
                if (tuto_at_RT != null) {
                    tutorialAtRt = Integer.parseInt(tuto_at_RT);
                    GDCUtil.logError("GDCMainShop", "tuto_at_RT: " + tutorialAtRt);
                }
                String launchTime = getPreference("LAUNCH_TIME");
                if (launchTime != null) {
                    launchCount = Integer.parseInt(launchTime);
                }
                launchCount++;
                GDCUtil.logError("GDCMainShop", "m_launched_time: " + launchCount);

                // Switches to the loading layout; the worker started at the end of onCreate then
                // drives loading from this state.
                setState(INIT_LOADING_DATA_STATE);

                if (!ApkInstallerService.running) {
                    startService(new Intent(this, ApkInstallerService.class));
                }

                // A restart extra skips launch tracking entirely.
                if (!getIntent().getBooleanExtra("isRestart", false)) {

                    if (!WidgetService.isActive()) {

                        // When the tracker is missing or tracking is deferred, flags are saved so
                        // the launch can be tracked later, and the widget service is started.
                        if ((WidgetService.tracker != null) && (!DeviceInfo.serialPending)) {
                            WidgetService.tracker.trackLaunch();
                        } else {
                            GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_TRACK_LAUNCH", Boolean.valueOf(true));
                            GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_INIT_GLOT_TIME", Boolean.valueOf(true));
                        }

                        Intent intent = new Intent(this, WidgetService.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startService(intent);

                    } else if (WidgetService.tracker != null) {
                        WidgetService.tracker.trackLaunch();
                    } else {
                        GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_TRACK_LAUNCH", Boolean.valueOf(true));
                    }

                    GDCShopActivity.skipTrackLaunch = true;
                }
                try {
                  // With a network, a session is started when none is active, or else the saved
                  // update values are reset and the session restarted; versionPending keeps a
                  // second request from starting while one runs, and versionWaitStart records when
                  // it began.
                  if(GDCUtil.isNetworkConnected()) {
                      if (!((ServiceClient) DeviceUtils.getSdkProvider()).isSessionActive() && !FeedManager.versionPending) {
                          FeedManager.newVersionAvailable = false;
                          FeedManager.updateMandatory = false;
                          FeedManager.updateChecked = false;
                          FeedManager.versionPending = true;
                          FeedManager.versionWaitStart = System.currentTimeMillis();

                          ((ServiceClient) DeviceUtils.getSdkProvider()).setEnabled(GDCUtil.isNetworkConnected());
                          ((ServiceClient) DeviceUtils.getSdkProvider()).startSession("mdc", "tag", new ShopUpdateCheckCallback(this));
                          UpdatePolicy.addObserver(new ShopAutoUpdateListener(this));
                      } else if (!FeedManager.versionPending) {
                          FeedManager.newVersionAvailable = false;
                          FeedManager.updateMandatory = false;
                          GDCAutoUpdate.useWifiOnly = false;
                          GDCUtil.saveData("AUTOUPDATE_NEW_VERSION_AVAILABLE", "" + FeedManager.newVersionAvailable);
                          GDCUtil.saveData("AUTOUPDATE_IS_MANDATORY", "" + FeedManager.updateMandatory);
                          GDCUtil.saveData("AUTOUPDATE_IS_WIFI_REQUIRED", "" + GDCAutoUpdate.useWifiOnly);
                          GDCUtil.saveData("AUTOUPDATE_LINK", "");
                          FeedManager.updateChecked = false;
                          FeedManager.versionPending = true;
                          FeedManager.versionWaitStart = System.currentTimeMillis();

                          UpdatePolicy.addObserver(new AutoUpdateListener(this));
                          ((ServiceClient) DeviceUtils.getSdkProvider()).setEnabled(GDCUtil.isNetworkConnected());
                          ((ServiceClient) DeviceUtils.getSdkProvider()).restartSession("mdc", "tag", new ShopUpdateStatusCallback(this));
                      }
                  }
                  else { // no internet at the moment
                      // Without a network, the last saved update result is restored, each value
                      // being true only for the text "true" in any case; a mandatory new version
                      // opens the update screen unless it is already visible.
                      if (GDCUtil.getSaveDataString( "AUTOUPDATE_NEW_VERSION_AVAILABLE") != null) {
                          FeedManager.newVersionAvailable = GDCUtil.getSaveDataString( "AUTOUPDATE_NEW_VERSION_AVAILABLE").equalsIgnoreCase("true");
                      }
                      else {
                          FeedManager.newVersionAvailable = false;
                      }
                      if (GDCUtil.getSaveDataString( "AUTOUPDATE_IS_MANDATORY") != null) {
                          FeedManager.updateMandatory = GDCUtil.getSaveDataString( "AUTOUPDATE_IS_MANDATORY").equalsIgnoreCase("true") ;
                      }
                      else {
                          FeedManager.updateMandatory = false;
                      }
                      if (GDCUtil.getSaveDataString( "AUTOUPDATE_IS_WIFI_REQUIRED") != null) {
                          GDCAutoUpdate.useWifiOnly =  GDCUtil.getSaveDataString( "AUTOUPDATE_IS_WIFI_REQUIRED").equalsIgnoreCase("true");
                      }
                      else {
                          GDCAutoUpdate.useWifiOnly = false;
                      }
                      if (GDCUtil.getSaveDataString( "AUTOUPDATE_LINK") != null) {
                          FeedManager.updateResponse = GDCUtil.getSaveDataString( "AUTOUPDATE_LINK");
                      }
                      else {
                          FeedManager.updateResponse= "";
                      }
                      FeedManager.versionPending = false;
                      FeedManager.versionWaitStart = 0;
                      if (FeedManager.newVersionAvailable)
                          if (FeedManager.updateMandatory && !GDCAutoUpdate.isVisible) {
                              Intent intent = new Intent(this, GDCAutoUpdate.class);
                              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              startActivity(intent);
                          }
                  }
                  if (!CrmManager.getInstance().isInitialized()) {
                      CrmConfigManager.phase = 0;
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }

                // Ads are attached to this activity with its root content view as parent.
                GLAdsV2.SetActivity(this);
                GLAdsV2.SetParentView((ViewGroup) findViewById(android.R.id.content));

                WidgetService.scheduleFederationTask();
                WidgetService.scheduleAutoRefresh();

                GladsAdManager.applyGameLanguage();

                String identity = ((ServiceClient) DeviceUtils.getSdkProvider()).getIdentity().toString();
                GLAds.setAnonymousAccount(identity);

                this.loadingStarted = true;
                loadStrings();

                // activity was set to this instance above, so the worker runs this object's run
                // method.
                new Thread((Runnable) activity).start();
            }
        }
    }

    /**
     * Id 1 builds the tutorial dialog only in TUTORIAL_CONFIRMATION_STATE and otherwise returns
     * null; id 2 builds the thanks dialog; other ids return null.
     */
    @Override
    protected Dialog onCreateDialog(int requestId) {
        Dialog dialog = null;

        switch (requestId) {
            case 1:
                // Show Tutorial
                if (state == TUTORIAL_CONFIRMATION_STATE) {

                    LayoutInflater inflater = LayoutInflater.from(this);
                    // The toggle is kept in skipCheckBox so saveCheckBoxState can store its state
                    // later.
                    View checkboxView = inflater.inflate(R.layout.gdc_check_box, null);
                    skipCheckBox = (ToggleButton) checkboxView.findViewById(R.id.skip);
                    TextView skipText = (TextView) checkboxView.findViewById(R.id.gdc_tv_settings_mobile_data);
                    String onlyWifi = GameDataManager.getLocalizedString("gdc_string_tutorial_4");
                    // The localized label replaces the layout text only when it is non-empty.
                    if ((onlyWifi != null) && (!onlyWifi.equals(""))) {
                        skipText.setText(onlyWifi);
                    }

                    AlertDialogBuilder builder = new AlertDialogBuilder(this);
                    dialog = builder.setMessage(Html.fromHtml(tutorialText).toString())
                            .setPositiveButton(okButtonText, new ShopDialogSectionListener(this))
                            .setNegativeButton(laterButtonText, new ShopDialogConfirmListener(this))
                            .setCancelable(false)
                            .setTitle("Tutorial")
                            .setCanceledOnTouchOutside(false)
                            .setView(checkboxView).setWidth(1000).create();
                }
                break;
            case 2:
                dialog = new AlertDialogBuilder(this)
                        .setMessage(Html.fromHtml(thanksText).toString())
                        .setPositiveButton(okButtonText, new ShopDialogCloseListener(this))
                        .setCancelable(false).create();

                break;

            default:
                break;
        }
        return dialog;
    }

    /**
     * When loading has not finished, both widgets are stopped, or paused when no categories were
     * loaded, and pendingState is cleared; moving to GAME_IN_UPDATE_STATE ends the worker's
     * loading loop.
     */
    @Override
    protected void onDestroy() {
        GDCUtil.logDebug("****************** GDCMainShop: onDestroy: ******************");
        super.onDestroy();
        running = false;
        resumed = false;

        if (state != GAME_IN_UPDATE_STATE) {
            if (GameDataManager.getCategories() == null) {
                if (widgetProvider != null) widgetProvider.onPause();
                if (widgetProviderSmall != null) widgetProviderSmall.onPause();
                WidgetBase.pendingState = 0;
            } else {
                WidgetBase.pendingState = 0;
                if (widgetProvider != null) widgetProvider.onStop();
                if (widgetProviderSmall != null) widgetProviderSmall.onStop();
            }
            setState(GAME_IN_UPDATE_STATE);
        }
        // Persists the launch count incremented in onCreate.
        if (loadingStarted) {
            putPreference("LAUNCH_TIME", String.valueOf(launchCount));
        }
    }

    /**
     * The back key always returns true; other keys return false without reaching the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back during the tutorial lets the worker go on instead of exiting.
            if (state == LAUNCH_TUTORIAL_STATE) {
                setState(GAME_IN_UPDATE_STATE);
            } else {
                started = false;
                // Assigned directly, without setState's side effects; the 200 ms sleep gives the
                // worker time to see EXIT_STATE and return from its loops.
                state = EXIT_STATE;

                try {
                    Thread.sleep(200);
                } catch (Exception localException1) {
                }

                // The process stays alive while either widget is enabled and is ended otherwise.
                if (GDCUtil.getSaveDataBoolean("WIDGET_ENABLED") || GDCUtil.getSaveDataBoolean("WIDGET_SMALL_ENABLED")) {
                    finish();
                } else {
                    finish();
                    System.exit(0);
                }
            }
            consumed = true;
        }
        return consumed;
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
    }

    @Override
    protected void onPause() {
        GDCUtil.logError("GDCMainShop", "onPause: ");

        super.onPause();
        GDCUtil.onActivityPause(this, lifecycleListener);
    }

    @Override
    protected void onRestart() {
        GDCUtil.logDebug("****************** GDCMainShop: onRestart: ******************");
        started = true;

        // Returning from the tutorial activity ends the tutorial state so the worker's polling
        // loop can exit.
        if (state == LAUNCH_TUTORIAL_STATE) {
            state = GAME_IN_UPDATE_STATE;
        }

        super.onRestart();
    }

    @Override
    protected void onResume() {
        GDCUtil.logError("GDCMainShop", "onResume: ");

        resumed = true;
        super.onResume();

        GDCUtil.onActivityResume(this, lifecycleListener);
    }

    @Override
    protected void onStart() {
        GDCUtil.logDebug("****************** GDCMainShop: onStart: ******************");
        started = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        GDCUtil.logDebug("****************** GDCMainShop: onStop: ******************");
        // The push-launch marker is cleared when another app has come to the front.
        if (GDCUtil.isAppInBackground(this)) {
            GDCUtil.isPaused = false;
        }
        started = false;
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Worker body: waits for loading, then for each blocking screen or config in turn, and finally
     * opens the shop; every wait returns early on EXIT_STATE.
     */
    @Override
    public void run() {
        // Gives this thread a Looper so code that needs one on the current thread can run here.
        Looper.prepare();

        GDCUtil.checkExternalStorage(5L);

        // Loading ends when a step or a UI callback sets GAME_IN_UPDATE_STATE, or when back is
        // pressed.
        while ((state != GAME_IN_UPDATE_STATE) && (state != EXIT_STATE)) {
            processState();
        }

        if (state != EXIT_STATE) {

            // Get strings for tutorial
            loadStrings();

            // Keeps stepping while a permission request is open; in GAME_IN_UPDATE_STATE
            // processState does nothing, so this only waits.
            while (GDCUtil.isPermissionInProgress) {
                processState();
            }

            // Polls every 100 ms while the update screen is shown.
            while (GDCAutoUpdate.isVisible) {
                if (state == EXIT_STATE) {
                    GDCUtil.logDebug("****************** GDCMainShop EXIT_STATE ****************** GDCAutoUpdate.isRunning || GDCUtil.isDownloading");
                    return;
                }
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException localInterruptedException2) {
                    localInterruptedException2.printStackTrace();
                }
            }

            // A mandatory update ends the app here in the same way as the back key, without
            // opening the shop.
            if (FeedManager.updateMandatory) {
                this.started = false;
                this.state = EXIT_STATE;

                try {
                    Thread.sleep(200L);
                } catch (Exception localException2) {
                }

                if (GDCUtil.getSaveDataBoolean("WIDGET_ENABLED") || GDCUtil.getSaveDataBoolean("WIDGET_SMALL_ENABLED")) {
                    finish();
                } else {
                    finish();
                    System.exit(0);
                }
                return;
            }

            String closeAppString = GDCUtil.getSaveData("LAST_TUTORIALSCREEN", activity);

            // A missing or non-numeric saved screen leaves -1, and no event is sent.
            int previousScreen = -1;
            try {
                previousScreen = Integer.parseInt(closeAppString);
            } catch (Exception localException3) {
            }

            if ((WidgetService.tracker != null) && (previousScreen != -1)) {
                String wPreviousScreen = GDCUtil.formatIntParam(52246);
                String wPreviousTutorialScreen = GDCUtil.formatIntParam(previousScreen);

                String[] values = {wPreviousScreen, wPreviousTutorialScreen};
                WidgetService.tracker.trackEvent(51833, values);
            }

            // Decides on the tutorial now that loading is done; this may start the tutorial
            // activity and leave the worker waiting in the loop below.
            setState(TUTORIAL_CONFIRMATION_STATE);

            while ((state != GAME_IN_UPDATE_STATE) && (state != EXIT_STATE)) {
                processState();
            }

            // Spins without sleeping until the dialog closes or back is pressed.
            while (GDCNetworkErrorDialog.isVisible()) {

                if (state == EXIT_STATE) {
                    GDCUtil.logDebug("****************** GDCMainShop EXIT_STATE ****************** GDCNetworkErrorDialog.isFocusing()");
                    return;
                }
            }

            if (ConfigManager.getInstance() != null) {
                GDCUtil.logDebug("****************** GDCMainShop ****************** Hestia.GetInstance().IsConfigDownloaded(): " + ConfigManager.getInstance().isRefreshed());
            }

            long startWaitTime = System.currentTimeMillis();
            long waitTime = 0;
            // Skipped for a new install; the time limit is checked before each 100 ms sleep, so
            // the wait ends after a little more than 5 s, for example at a measured 5,004 ms.
            while ((!GDCUtil.isNewInstall) && ((ConfigManager.getInstance() == null) || (!ConfigManager.getInstance().isRefreshed()))) {
                GDCUtil.logDebug("****************** GDCMainShop ****************** wait for CRM config - waitTime:" + waitTime);
                if (waitTime > 5000L) {
                    GDCUtil.logDebug("****************** GDCMainShop ****************** wait for CRM config - out of time!");
                    break;
                }
                if (state == EXIT_STATE) {
                    GDCUtil.logDebug("****************** GDCMainShop ****************** wait for CRM config DONE");
                    return;
                }
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException localInterruptedException3) {
                    localInterruptedException3.printStackTrace();
                }
                waitTime = System.currentTimeMillis() - startWaitTime;
            }

            long startWaitTimeGift = System.currentTimeMillis();
            long waitTimeGift = 0;
            // Same capped wait as above, for the gift check to finish.
            while ((!GDCUtil.isNewInstall) && (!GiftUtil.isFinished())) {
                GDCUtil.logDebug("****************** GDCMainShop ****************** wait for Gift config - waitTimeGift:" + waitTimeGift);
                if (waitTimeGift > 5000L) {
                    GDCUtil.logDebug("****************** GDCMainShop ****************** wait for Gift config - out of time!");
                    break;
                }
                if (state == EXIT_STATE) {
                    GDCUtil.logDebug("****************** GDCMainShop ****************** wait for Gift config DONE");
                    return;
                }
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException localInterruptedException4) {
                    localInterruptedException4.printStackTrace();
                }
                waitTimeGift = System.currentTimeMillis() - startWaitTimeGift;
            }

            // The shop opens only while this activity is still started and resumed and no
            // mandatory new version is pending; a failed storage check shows an error after the
            // shop is opened.
            if (resumed && started && (!FeedManager.isNewVersionAvailable() || !FeedManager.updateMandatory)) {
                launchShop();
                // A Reset_Age gift clears the stored age and opens the age gate on its reset page, once.
                if ("Reset_Age".equals(GiftUtil.takeGiftResult())) {
                    AgeGate.saveAge(-1);
                    AgeGate.reopenOnFocus = true;
                    activity.startActivity(new Intent(activity, AgeGate.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }

                if (!GDCUtil.checkExternalStorage(5L)) {
                    WidgetBase.showNetworkError(R.string.gdc_string_external_storage_error);
                }
            }

            // The screen finishes only when it is still in front; otherwise it stays until the
            // system or the user closes it.
            if ((resumed) && (started)) {
                finish();

            }
        } else {
            GDCUtil.logDebug("****************** GDCMainShop EXIT_STATE ****************** Finish loading state");
        }
    }
}
