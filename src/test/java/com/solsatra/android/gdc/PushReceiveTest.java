package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import com.solsatra.android.gdc.PushNotification.PushPreferences;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * A push message as the push client delivers it: an intent to GCMIntentService, whose handler hands
 * it to handleNotification, which routes on the "type" extra.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {
    private static final String[] CONFIG_KEYS = {"Has-Push-Notification", "PN-Enable", "Has-Launch-Notification",
            "LN-Enable", "Has-Play-Notification", "PLAYN-Enable", "Has-Auto-Download", "Auto-Download-Wifi-Enable",
            "Auto-Download-Data-Enable"};
    private final Map<String, Object> savedConfig = new HashMap<>();
    private Application app;
    private static int nextId = 1000;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app's state as the running app holds it, so handleNotification does not rebuild it
        // (which ends the process).
        GDCUtil.initialize(app);
        GameDataManager.init(app);
        GameDataManager.readGameFeed(0);
        GDCUtil.getConfigValue("CLIENTID");
        GDCUtil.checkExternalStorage(5L); // the storage the app picks at its start
        for (String key : CONFIG_KEYS) {
            savedConfig.put(key, GDCUtil.appStateMap.get(key));
            GDCUtil.appStateMap.put(key, "1");
        }
    }

    @After
    public void tearDown() {
        for (String key : CONFIG_KEYS) {
            if (savedConfig.get(key) == null) {
                GDCUtil.appStateMap.remove(key);
            } else {
                GDCUtil.appStateMap.put(key, savedConfig.get(key));
            }
        }
    }

    /** A push intent with a fresh id and the given extras (key, value pairs). */
    private static Intent push(String... kv) {
        Intent intent = new Intent(com.solsatra.android.gdc.PushNotification.PushServiceBase.ACTION_RECEIVE);
        intent.putExtra("id", "m" + (nextId++));
        for (int i = 0; i < kv.length; i += 2) {
            intent.putExtra(kv[i], kv[i + 1]);
        }
        return intent;
    }

    /** Starts the service with the intent, as the push client does, and waits until its handler has run. */
    private void deliver(Intent intent) throws InterruptedException {
        ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, intent).create();
        service.startCommand(0, 1);
        long end = System.currentTimeMillis() + 10000;
        while (!shadowOf(service.get()).isStoppedBySelf() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the push was not handled", shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void pushNotificationShowsNotificationThatOpensMainShop() throws Exception {
        deliver(push("type", "PushNotification", "title", "Sale", "body", "All games half price", "b_id", "77"));

        assertEquals(1, notifications().size());
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("Sale", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        ShadowPendingIntent content = shadowOf(n.contentIntent);
        assertTrue(content.isActivityIntent());
        Intent open = content.getSavedIntent();
        assertEquals(GDCMainShop.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("pn_activate_app", false));
        assertEquals("77", open.getStringExtra("pn_broadcast_id"));
    }

    @Test
    public void c2dmBroadcastReachesServiceThroughManifestAndShowsInfo() throws Exception {
        app.sendBroadcast(push("body", "News").setPackage(app.getPackageName()).addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the broadcast reached no service", started);
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        deliver(started);

        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("News", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // an info tap goes to PushEventReceiver, which resets the info stack
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PushPreferences.get(app).getInt("PN_stackID_232", 0));
    }

    @Test
    public void launchMessageTapOpensTheApp() throws Exception {
        deliver(push("type", "launch", "body", "Come back"));
        notifications().getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = nextActivity();
        assertNotNull("the tap opened nothing", open);
        assertEquals(GDCMainShop.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("START_FROM_PUSH", false));
        assertEquals("Come back", open.getBundleExtra("pn_data_bundle").getString("body"));
    }

    @Test
    public void repeatedIdIsShownOnce() throws Exception {
        Intent first = push("type", "PushNotification", "title", "Sale", "body", "b");
        deliver(first);
        deliver(new Intent(first));
        assertEquals(1, notifications().size());
    }

    @Test
    public void settingsGatesOffShowNothing() throws Exception {
        GDCUtil.saveData("SAVE_PUSH_NOTIFY", "0");
        deliver(push("type", "PushNotification", "title", "Sale", "body", "b"));
        GDCUtil.saveData("SAVE_PUSH_NOTIFY", "1");
        GDCUtil.appStateMap.put("Has-Push-Notification", "0");
        deliver(push("type", "PushNotification", "title", "Sale", "body", "b"));
        GDCUtil.appStateMap.put("Has-Push-Notification", "1");
        PushPreferences.get(app).edit().putBoolean("PN_app_enabled", false).commit();
        deliver(push("type", "PushNotification", "title", "Sale", "body", "b"));
        PushPreferences.get(app).edit().putBoolean("PN_app_enabled", true).commit();
        assertEquals(0, notifications().size());

        deliver(push("type", "PushNotification", "title", "Sale", "body", "b"));
        assertEquals(1, notifications().size());
    }

    @Test
    public void recipientAndCategoryFilters() throws Exception {
        PushPreferences.get(app).edit().putString("RandomUserID", "u1")
                .putString("PN_Category", "sports|news").commit();
        deliver(push("type", "PushNotification", "body", "b", "to", "anonymous:someoneelse"));
        deliver(push("type", "PushNotification", "body", "b", "category", "news"));
        assertEquals(0, notifications().size());

        deliver(push("type", "PushNotification", "body", "b", "to", "anonymous:u1", "category", "games"));
        assertEquals(1, notifications().size());
        // no subject or title: the app name is the title
        assertEquals(app.getString(R.string.gdc_string_app_name),
                notifications().getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    private static final String SPACE_RUNNER = "{\"status\":\"true\",\"game\":\"1347\",\"profile\":\"1\","
            + "\"package_names\":\"com.solsatra.android.spacerunner\",\"name\":\"Space Runner\","
            + "\"product_description\":\"d\",\"definition\":\"HD\",\"filesize\":\"25\",\"type\":\"free\","
            + "\"price\":\"0\",\"formatted_price\":\"\",\"url_download_free\":\"\"}";

    private void install(String packageName) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launchNotificationOpensLocalPushDialog() throws Exception {
        GDCShopActivity.openProductPageFromPush = false;
        try (LoopbackServer server = new LoopbackServer().answer("/gdc/API/gameinfo.php", SPACE_RUNNER)) {
            deliver(push("type", "LaunchNotification", "body", "Try it", "product", "1347", "b_id", "5"));
        }
        Intent started = nextActivity();
        assertNotNull("no activity started", started);
        assertEquals(GDCLocalPushNotification.class.getName(), started.getComponent().getClassName());
        assertEquals("1347", started.getStringExtra("pn_product_id"));
        assertEquals("5", started.getStringExtra("pn_broadcast_id"));
        assertTrue(started.getBooleanExtra("pn_gdc", false));
        assertFalse("the game page is asked for before the dialog's answer", GDCShopActivity.openProductPageFromPush);
        GDCLocalPushNotification.launchFlag = false;
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        android.view.View yes = Robolectric.buildActivity(GDCLocalPushNotification.class, started).setup().get()
                .findViewById(R.id.gdc_btn_dialog_yes);
        Thread.setDefaultUncaughtExceptionHandler(handler); // the dialog's crash handler ends the process
        yes.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue("Yes does not ask for the game page", GDCShopActivity.openProductPageFromPush);
    }

    @Test
    public void launchDialogYesOverTheOfflineShopOpensBilling() {
        GDCShopActivity.isAlive = false;
        GDCShopActivity.currentActivity = null;
        GDCLocalPushNotification.launchFlag = false;
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        org.robolectric.android.controller.ActivityController<GDCShopOfflineActivity> offline =
                Robolectric.buildActivity(GDCShopOfflineActivity.class).setup();
        Intent dialog = new Intent(app, GDCLocalPushNotification.class).putExtra("pn_gdc", true)
                .putExtra("pn_product_id", "1347").putExtra("pn_broadcast_id", "5");
        android.view.View yes = Robolectric.buildActivity(GDCLocalPushNotification.class, dialog).setup().get()
                .findViewById(R.id.gdc_btn_dialog_yes);
        Thread.setDefaultUncaughtExceptionHandler(handler); // the screens' crash handler ends the process
        while (nextActivity() != null) { }
        yes.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        Thread.setDefaultUncaughtExceptionHandler(handler); // the widget refresh that Yes starts sets it again
        GDCUtil.isNewInstall = false; // and marks a new install, which the auto-download tests must not see
        Intent started = nextActivity();
        assertNotNull("no activity started", started);
        assertEquals(GDCDetailBilling.class.getName(), started.getComponent().getClassName());
        offline.pause().stop().destroy();
    }

    @Test
    public void playNotificationAtMostOnceInThreeDays() throws Exception {
        install("com.solsatra.android.spacerunner");
        try (LoopbackServer server = new LoopbackServer().answer("/gdc/API/gameinfo.php", SPACE_RUNNER)) {
            deliver(push("type", "PlayNotification", "body", "Play again", "product", "1347", "b_id", "9"));
            Intent started = nextActivity();
            assertNotNull("no activity started", started);
            assertEquals(GDCLaunchPushNotification.class.getName(), started.getComponent().getClassName());
            assertEquals("1347", started.getStringExtra("pn_product_id"));
            assertEquals("1347", GameDataManager.getCurrentGame().getProductId());

            deliver(push("type", "PlayNotification", "body", "Play again", "product", "1347"));
            assertEquals("shown again within three days", null, nextActivity());

            ShadowSystemClock.advanceBy(Duration.ofDays(3).plusMinutes(1));
            deliver(push("type", "PlayNotification", "body", "Play again", "product", "1347"));
            assertNotNull("not shown after three days", nextActivity());

            GDCUtil.saveData("SAVE_PLAY_NOTIFY", "0");
            new com.solsatra.android.gdc.util.PlayNotificationDatabaseHandler(app).deleteDateTime("1347");
            deliver(push("type", "PlayNotification", "body", "Play again", "product", "1347"));
            assertEquals("shown with play notifications off", null, nextActivity());
        }
    }

    @Test
    public void autoDownloadLooksUpGameOnlyWhenAllowed() throws Exception {
        GCMIntentService.downloadProfile = null;
        GDCUtil.isNetworkBusy = false;
        try (LoopbackServer server = new LoopbackServer()) {
            GDCUtil.appStateMap.put("Has-Auto-Download", "0");
            deliver(push("type", "AutoDownload", "body", "b", "product", "1557"));
            assertEquals("looked up with auto download off", 0, server.requests.size());

            GDCUtil.appStateMap.put("Has-Auto-Download", "1");
            deliver(push("type", "AutoDownload", "body", "b", "product", "1557"));
            assertTrue(server.requests.toString(), server.requests.get(0).contains("gameinfo.php?product=1557"));
            assertEquals("1557", GCMIntentService.downloadProfile.getProductId());
        }
    }

    @Test
    public void autoDownloadEndsAtTheInstaller() throws Exception {
        GCMIntentService.downloadProfile = null;
        GDCUtil.isNetworkBusy = false;
        String game = SPACE_RUNNER.replace("\"free\"", "\"f2p\"")
                .replace("\"url_download_free\":\"\"", "\"url_download_free\":\"http://dl.vendor.example/apk/1601.apk?p=1\"");
        Intent step = null;
        try (LoopbackServer server = new LoopbackServer().answer("/gdc/API/gameinfo.php", game)
                .answer("/apk/1601.apk", new byte[] {1, 2, 3})) {
            deliver(push("type", "AutoDownload", "body", "b", "product", "1601"));
            for (long end = System.currentTimeMillis() + 10000; step == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                step = nextActivity();
            }
        }
        assertNotNull("the download started no install step", step);
        ApkWidgetInstaller installer = Robolectric.buildActivity(ApkWidgetInstaller.class, step).setup().get();
        ShadowActivity.IntentForResult asked = null;
        for (long end = System.currentTimeMillis() + 5000; asked == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            asked = shadowOf(installer).getNextStartedActivityForResult();
        }
        assertNotNull("the installer was not asked", asked);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, asked.intent.getAction());
        assertTrue(asked.intent.getData().toString(), asked.intent.getData().getPath().endsWith("/download/1601.bin"));
        // The installer is asked for its result, and the step waits for it.
        assertTrue(asked.intent.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));
        Thread.sleep(300);
        assertFalse("closed before the installer answered", installer.isFinishing());
    }

    @Test
    public void classicRichPushShowsCarouselNotification() throws Exception {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        try (LoopbackServer server = new LoopbackServer()
                .answer("/products/1347/default/wap/android/artwork/1347.jpg", png.toByteArray())
                .answer("/products/1518/default/wap/android/artwork/1518.jpg", png.toByteArray())) {
            deliver(push("type", "PushNotification_Classic", "title", "New", "body", "Two games", "Product ID", "1347; 1518"));
            long end = System.currentTimeMillis() + 10000;
            while (notifications().size() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertNotNull("no classic notification", notifications().getNotification(99));
        assertEquals(2, RichMediaPushNotifier.bitmaps.size());
    }
}
