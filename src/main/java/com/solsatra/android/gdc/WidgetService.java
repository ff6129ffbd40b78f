/*
 * A started service, never bound, that keeps static main-thread timers for update, tracking,
 * auto-refresh and federation tasks, plus static checks that weigh deployed config against saved
 * player settings. onCreate stores the instance, marks a first run, seeds the auto-refresh
 * timestamp and registers a screen-off receiver. onStart can move the service to the foreground
 * and then starts the update and tracking timers. Other classes share its state through public
 * static fields. Each schedule method removes the task its handler has pending before it posts a
 * new one, so each handler keeps at most one of these tasks queued.
 */
package com.solsatra.android.gdc;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.solsatra.android.gdc.PushNotification.PushNotificationReceiver;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.DownloadDatabaseHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;

public class WidgetService extends Service implements GameCategories {

    /**
     * Set true at the end of onStart and false in onDestroy; isActive also reads it.
     */
    public static boolean isRunning = false;
    
    /**
     * Game that trackInstall reports; while it is null, trackInstall sends nothing.
     */
    public static GameEntry currentGame = null;
    
    /**
     * Returns false until scheduleUpdate has created an update task, even if isRunning is already
     * true; after that it returns isRunning.
     */
    public static boolean isActive() {
        if(updateTask == null)
            return false;
        return isRunning;
    }
    
    /**
     * Sends event 131809 for currentGame with three parameters: priority, formatted product id and a
     * price-type code picked from the game type. It sends nothing when there is no current game or
     * no tracker.
     */
    public static void trackInstall(){
         GameEntry update = WidgetService.currentGame;
        try
        {
            if ((update != null) && (WidgetService.tracker != null))
            {
                GDCUtil.logDebug("********* Glot: Tracking install Game *********");
                String priority = WidgetService.currentGame.getPriority();
                String productIdParam = GDCUtil.formatStringParam(WidgetService.currentGame.getProductId());
                String priceType;
                // Game type is compared without regard to case: "pay", "ppd" and "tnb" each get
                // their own code, and every other type, an empty one included, gets the last code.
                if (WidgetService.currentGame.getGameType().equalsIgnoreCase("pay"))
                    priceType = GDCUtil.formatIntParam(132039);
                else if (WidgetService.currentGame.getGameType().equalsIgnoreCase("ppd"))
                    priceType = GDCUtil.formatIntParam(132038);
                else if (WidgetService.currentGame.getGameType().equalsIgnoreCase("tnb")) 
                	priceType = GDCUtil.formatIntParam(166200);
                else
                    priceType = GDCUtil.formatIntParam(132037);
                // The receiver of the event gets the parameters in this order: priority, icon,
                // price type.
                String[] params = new String[3];
                params[0] = priority;
                params[1] = productIdParam;
                params[2] = priceType;
                tracker.trackEvent(131809, params);
            }
        }
        catch (Exception e)
        {
            // Any exception from the lookups or the send is logged and swallowed, so a failed
            // track never reaches the caller.
            GDCUtil.logDebug("********* Glot: Tracking install Game: Exception: " + e);
        }
    }
    
    public static boolean busy = false;

    public static boolean stopping = false;
    /*
     * Timer
     */
    public static long retryDelay = 20 * 1000; // 20s

    public static long trackingDelay = 3 * 1000; // 3s

    /**
     * Set back to 0 on every onStart.
     */
    public static int failCount = 0;

    /**
     * Delay in milliseconds before the update task that scheduleUpdate posts.
     */
    public static long updateDelay = 30*1000; // 30s

    @Override
    public IBinder onBind(Intent arg0) {
        GDCUtil.logDebug("****************** WidgetService: onBind: ******************");
        return null;
    }

    public void onCreate() {
        GDCUtil.logDebug("****************** WidgetService: onCreate: ******************");
        super.onCreate();
        DeviceInfo.reinitialize();
        // Static handle that other classes use to reach the live service.
        WidgetService.instance = this;
        // Makes the next needsRefresh call return true and reset the retry backoff.
        WidgetService.firstRun = true;
        // The timestamp is written only while the stored value reads 0, so the first daily auto
        // refresh falls one day after the first time the service is created.
        if(GDCUtil.getSaveDataLongDefault("AUTO_REFRESH_TIME") == 0){
            long curTime = System.currentTimeMillis();
            GDCUtil.saveData("AUTO_REFRESH_TIME", Long.valueOf(curTime));
        }
        // Paired with unregisterReceiver in onDestroy; the two must stay in step or the receiver
        // leaks or unregistering throws.
        registerScreenReceiver();
    }

    public void onDestroy() {
        GDCUtil.logDebug("****************** WidgetService: onDestroy: ******************");
        super.onDestroy();
        isRunning = false;
        unregisterReceiver(screenReceiver);
        // Cleared so the destroyed service no longer holds the receiver.
        screenReceiver = null;
    }

    public static NotificationCompat.Builder notificationBuilder;

    @Override
    public void onStart(Intent i, int startId) {
        GDCUtil.logDebug("****************** WidgetService: onStart: ******************");
        DeviceInfo.reinitialize();
        
        // Stays false when the intent has no extras or no "extra_is_foreground" key, and then the
        // service is not put in the foreground.
        Boolean isForeground = false;
        Bundle extras = (i != null) ? i.getExtras() : null;
        // check passed extra parameter
        if(extras != null){
            if(extras.containsKey("extra_is_foreground")){
                isForeground = extras.getBoolean("extra_is_foreground");
            }
        }
        GDCUtil.logDebug(" isForeground"+ isForeground);
        if(isForeground)
        {
            String CHANNEL_ID = "";
            //if you are supporting SDK 26 ie Android 8 and above the create channel
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // The user-visible name of the channel.
                CharSequence name = getString(R.string.channel_name_widget_service);
                // The user-visible description of the channel.
                String description = getString(R.string.channel_description_widget_service);
                CHANNEL_ID = "channel_WidgetService";
                // Minimum importance keeps the channel quiet. A channel must exist on Android 8
                // and later before a notification can be posted to it, so it is created before the
                // builder uses CHANNEL_ID.
                int channelImportance = NotificationManager.IMPORTANCE_MIN;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name,channelImportance);
                mChannel.setDescription(description);
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(mChannel);
            }
            // Kept in a static field so other code can reach this builder after onStart.
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            notificationBuilder.setContentTitle((CharSequence) getResources().getString(R.string.gdc_string_app_name))
            .setContentText((CharSequence) getResources().getString(R.string.gdc_string_downloading))
                .setSmallIcon(R.drawable.gdc_icon_g)
            .setPriority(-2)
            .setOngoing(true)
            .setCategory("service")
            .setAutoCancel(true);
            // Notification id 501 belongs to this foreground service; another notification posted
            // with the same id would replace it.
            startForeground(501,notificationBuilder.build());
        }
        // Runs on every start; the runtime ignores a library that is already loaded.
        System.loadLibrary("GLAdsV2");
        super.onStart(i, startId);
        isRunning = true;
        WidgetService.failCount = 0;
        // Every start replaces the pending update and tracking tasks, so starting again restarts
        // both timers instead of adding more.
        scheduleUpdate();
        scheduleTrackingUpdate();
    }

    public static void scheduleUpdate() {
        GDCUtil.logDebug("****************** updateEvent ******************");
        updateHandler.removeCallbacks(updateTask);
        // A new task object is made each time; the old one has just been removed from the queue.
        updateTask = new UpdateTimeTask();
        WidgetService.updateHandler.postDelayed(updateTask, updateDelay);
    }

    public static void scheduleTrackingUpdate() {
        GDCUtil.logDebug("****************** update Tracking Event ******************");
        trackingHandler.removeCallbacks(trackingTask);
        trackingTask = new TrackingLoopTask();
        // A request from GDCShopActivity is used up here and makes the tracking task run after 100
        // ms instead of trackingDelay.
        if(GDCShopActivity.trackingRequested){
            GDCShopActivity.trackingRequested = false;
            WidgetService.trackingHandler.postDelayed(trackingTask, 100); 
        }else{
            WidgetService.trackingHandler.postDelayed(trackingTask, trackingDelay);
        }
    }
    /**
     * All handlers use the main looper, so every posted task runs on the UI thread.
     */
    public static Handler updateHandler = new Handler(Looper.getMainLooper());

    public static Handler trackingHandler = new Handler(Looper.getMainLooper());

    public static UpdateTimeTask updateTask = null;

    public static TrackingLoopTask trackingTask = null;

    public static WidgetService instance;

    public static boolean ready;

    /**
     * Set to true by onCreate and back to false by the first needsRefresh call.
     */
    public static boolean firstRun = true;

    /**
     * Three cases. On a first run it returns true, resets retryDelay and clears
     * PushNotificationReceiver.stopRequests. When stopRequests is set, it returns true only if the
     * language from GDCUtil.getLanguage2 differs, ignoring case, from the saved CURRENT_LANGUAGE.
     * Otherwise it doubles retryDelay and returns true.
     */
    public static boolean needsRefresh() {
        String langs2 = "";
        boolean res = false;

        if (firstRun) {
            retryDelay = 20 * 1000; // 20s
            firstRun = false;
            res = true;
            PushNotificationReceiver.stopRequests = false;
        } else if (PushNotificationReceiver.stopRequests) {
            String oldPref = GDCUtil.getSaveDataString("CURRENT_LANGUAGE");
            langs2 = GDCUtil.getLanguage2();

            // refresh only when the language has changed
            if (langs2.equalsIgnoreCase(oldPref))
                res = false;
            else res = true;
        } else {
            // Backoff: 20 s, then 40 s, then 80 s on later calls, until a first run resets it.
            retryDelay = retryDelay << 1;
            res = true;
        }

        return res;
    }

    public static WidgetRefreshTask2 autoRefreshTask = new WidgetRefreshTask2();

    public static Handler autoRefreshHandler = new Handler(Looper.getMainLooper());

    public static long autoRefreshDelay = 100;

    /**
     * Replaces any pending auto-refresh task and posts a new one after autoRefreshDelay ms.
     */
    public static void scheduleAutoRefresh() {
        autoRefreshHandler.removeCallbacks(autoRefreshTask);
        autoRefreshTask = new WidgetRefreshTask2();
        autoRefreshHandler.postDelayed(autoRefreshTask, autoRefreshDelay);
    }

    /**
     * Due once at least 86400000 ms have passed since AUTO_REFRESH_TIME. For example, a time saved
     * 90000000 ms ago is due, and one saved 80000000 ms ago is not.
     */
    public static boolean isAutoRefreshDue() {
        GDCUtil.logDebug("****************** checkAutoRefreshTimer ******************");

        long saveTime = GDCUtil.getSaveDataLongDefault("AUTO_REFRESH_TIME");
        long checkTime = 0;
        boolean res = false;

        checkTime = System.currentTimeMillis() - saveTime;
        GDCUtil.logDebug("****************** checkTime: " + checkTime);
        if (checkTime >= 86400000L) { // 1 day
            res = true;
        }

        return res;
    }

    public static long federationDelay = 100;

    public static Handler federationHandler = new Handler(Looper.getMainLooper());

    public static FederationUpdateTask federationTask = null;

    /** check Push Notification ********************************************/

    public static boolean isPushNotificationEnabled() {
        // check if contain the Push Notification config
        if ("0".equals(GDCUtil.getConfigValue("Has-Push-Notification"))) {
            // A deployment that sets Has-Push-Notification to "0" turns it off whatever the player
            // chose.
            GDCUtil.logPushNotification("********* checkPushNotification(): has_push=0");
            return false;
        }

        // get deployed config
        String config = GDCUtil.getConfigValue("PN-Enable");
        // Any value other than "0" or "1" counts as "1", so by default the feature is on.
        if (!"0".equals(config) && !"1".equals(config))
            config = "1";

        String savingData = GDCUtil.getSaveDataString("SAVE_PUSH_NOTIFY");

        // save deployed config if player did not have
        if (savingData == null) {
            // The deployed value is saved only when the player has no saved value. Once saved,
            // that player choice wins over later config changes.
            GDCUtil.saveData("SAVE_PUSH_NOTIFY", config);
            savingData = GDCUtil.getSaveDataString("SAVE_PUSH_NOTIFY");
        }

        // check player setting
        if (savingData == null || !savingData.equals("0")) {
            // Any saved value except "0" enables it.
            GDCUtil.logPushNotification("********* checkPushNotification(): true");
            return true;
        }
        GDCUtil.logPushNotification("********* checkPushNotification(): savingData=OFF");
        return false;
    }

    /** check Launch Notification ********************************************/

    public static boolean isLaunchNotificationEnabled() {
        // check if contain the Launch Notification config
        if ("0".equals(GDCUtil.getConfigValue("Has-Launch-Notification"))) {
            // Follows the same rules as isPushNotificationEnabled, using the
            // Has-Launch-Notification, LN-Enable and SAVE_LAUNCH_NOTIFY keys.
            GDCUtil.logPushNotification("********* checkLaunchNotification(): has_push=0");
            return false;
        }

        // get deployed config
        String config = GDCUtil.getConfigValue("LN-Enable");
        if (!"0".equals(config) && !"1".equals(config))
            config = "1";

        String savingData = GDCUtil.getSaveDataString("SAVE_LAUNCH_NOTIFY");

        // save deployed config if player did not have
        if (savingData == null) {
            GDCUtil.saveData("SAVE_LAUNCH_NOTIFY", config);
            savingData = GDCUtil.getSaveDataString("SAVE_LAUNCH_NOTIFY");
        }

        // check player setting
        if (savingData == null || !savingData.equals("0")) {
            GDCUtil.logPushNotification("********* checkLaunchNotification(): true");
            return true;
        }
        GDCUtil.logPushNotification("********* checkLaunchNotification(): savingData=OFF");
        return false;
    }

    /** check Play Notification ********************************************/

    public static boolean isPlayNotificationEnabled() {
        // check if contain the Play Notification config
        if ("0".equals(GDCUtil.getConfigValue("Has-Play-Notification"))) {
            // Follows the same rules as isPushNotificationEnabled, using the
            // Has-Play-Notification, PLAYN-Enable and SAVE_PLAY_NOTIFY keys.
            GDCUtil.logPushNotification("********* checkPlayNotification(): has_push=0");
            return false;
        }

        // get deployed config
        String config = GDCUtil.getConfigValue("PLAYN-Enable");
        if (!"0".equals(config) && !"1".equals(config))
            config = "1";

        String savingData = GDCUtil.getSaveDataString("SAVE_PLAY_NOTIFY");

        // save deployed config if player did not have
        if (savingData == null) {
            GDCUtil.saveData("SAVE_PLAY_NOTIFY", config);
            savingData = GDCUtil.getSaveDataString("SAVE_PLAY_NOTIFY");
        }

        // check player setting
        if (savingData == null || !savingData.equals("0")) {
            GDCUtil.logPushNotification("********* checkPlayNotification(): true");
            return true;
        }
        GDCUtil.logPushNotification("********* checkPlayNotification(): savingData=OFF");
        return false;
    }

    /** check Auto Refresh Allowed ********************************************/

    public static boolean isAutoRefreshAllowed() {
        // check networks
        if (!GDCUtil.isNetworkConnected())
            return false;

        // check WiFi
        if (GDCUtil.isWifiConnected()) {

            // get deployed config
            String config = GDCUtil.getConfigValue("Auto-Refresh-Wifi-Enable");
            // The Wi-Fi setting is used while Wi-Fi is connected; any other connection uses the
            // mobile-data setting below.
            if (!"0".equals(config) && !"1".equals(config))
                config = "1";

            // Unlike the notification checks, only a saved value of exactly "1" allows an auto
            // refresh, so any other saved value blocks it.
            String savingData = GDCUtil.getSaveDataString("SAVE_WIFI");

            // save deployed config if player did not have
            if (savingData == null) {
                GDCUtil.saveData("SAVE_WIFI", config);
                savingData = GDCUtil.getSaveDataString("SAVE_WIFI");
            }

            // check player setting
            if (savingData != null && savingData.equals("1"))
                return true;
        }
        // check 3G
        else {
            // get deployed config
            String config = GDCUtil.getConfigValue("Auto-Refresh-Data-Enable");
            if (!"0".equals(config) && !"1".equals(config))
                config = "1";

            // Same seeding rule as the Wi-Fi branch, but with its own config and saved key, so the
            // two connection types keep separate player choices.
            String savingData = GDCUtil.getSaveDataString("SAVE_MOBILE_DATA");

            // save deployed config if player did not have
            if (savingData == null) {
                GDCUtil.saveData("SAVE_MOBILE_DATA", config);
                savingData = GDCUtil.getSaveDataString("SAVE_MOBILE_DATA");
            }

            // check player setting
            if (savingData != null && savingData.equals("1"))
                return true;
        }

        return false;
    }

    /** check Auto-Install Allowed ********************************************/

    public static boolean isAutoInstallAllowed() {
        // check networks
        if (!GDCUtil.isNetworkConnected()) {
            // Without a network it returns false before reading any config, so no default is saved
            // for that call.
            GDCUtil.logPushNotification("********* checkAutoInstallSetting(): false (IsNetworkAlive==false)");
            return false;
        }

        // check if contain the Auto Download config
        if ("0".equals(GDCUtil.getConfigValue("Has-Auto-Download"))) {
            // The deployment switch is checked before the connection type, so "0" turns off auto
            // install on both Wi-Fi and mobile data.
            GDCUtil.logPushNotification("********* checkAutoInstallSetting(): has_push=0");
            return false;
        }

        // check WiFi
        if (GDCUtil.isWifiConnected()) {
            GDCUtil.logPushNotification("********* checkAutoInstallSetting(): use Wifi");

            // get deployed config
            String config = GDCUtil.getConfigValue("Auto-Download-Wifi-Enable");
            if (!"0".equals(config) && !"1".equals(config))
                config = "1";

            // Here, as in the notification checks, any saved value except "0" allows it; the
            // auto-refresh check instead needs "1".
            String savingData = GDCUtil.getSaveDataString("SAVE_AUTOINSTALL_WIFI");

            // save deployed config if player did not have
            if (savingData == null) {
                GDCUtil.saveData("SAVE_AUTOINSTALL_WIFI", config);
                savingData = GDCUtil.getSaveDataString("SAVE_AUTOINSTALL_WIFI");
            }

            // check player setting
            if (savingData == null || !savingData.equals("0")) {
                GDCUtil.logPushNotification("********* checkAutoInstallSetting(): true");
                return true;
            }
            GDCUtil.logPushNotification("********* checkAutoInstallSetting(): savingData=OFF");
        }
        // check 3G
        else {
            GDCUtil.logPushNotification("********* checkAutoInstallSetting(): use 3G");

            // get deployed config
            String config = GDCUtil.getConfigValue("Auto-Download-Data-Enable");
            if (!"0".equals(config) && !"1".equals(config))
                config = "1";

            // Saved separately from the Wi-Fi choice, so each connection type keeps its own seeded
            // default.
            String savingData = GDCUtil.getSaveDataString("SAVE_AUTOINSTALL_MOBILE_DATA");

            // save deployed config if player did not have
            if (savingData == null) {
                GDCUtil.saveData("SAVE_AUTOINSTALL_MOBILE_DATA", config);
                savingData = GDCUtil.getSaveDataString("SAVE_AUTOINSTALL_MOBILE_DATA");
            }

            // check player setting
            if (savingData == null || !savingData.equals("0")) {
                GDCUtil.logPushNotification("********* checkAutoInstallSetting(): true");
                return true;
            }
            GDCUtil.logPushNotification("********* checkAutoInstallSetting(): savingData=OFF");
        }

        return false;
    }

    public static void scheduleFederationTask() {
        GDCUtil.logDebug("****************** updateFederationTask 2******************");
        federationHandler.removeCallbacks(WidgetService.federationTask);
        federationTask = new FederationUpdateTask();
        // Like the other schedulers, this drops the pending federation task and posts a new one
        // after federationDelay ms.
        WidgetService.federationHandler.postDelayed(WidgetService.federationTask, federationDelay);
    }

    static DownloadDatabaseHandler sink;

    public static com.solsatra.android.gdc.DeviceInfo tracker;
    
    public static boolean enabled = true;

    /**
     * Registers a receiver for screen-off events
     */
    private void registerScreenReceiver() {
        // The receiver is kept in a field so onDestroy can unregister the same instance.
        screenReceiver = new PushIntentHandler();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }


    /**
     * Receiver for screen-off events
     */
    private PushIntentHandler screenReceiver;
}
