package com.solsatra.android.gdc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Shared start state of the billing tests: the app's statics as the shop leaves them once it has
 * read a games feed (src/test/resources/billing/feed.xml with the operator's billing_type_pref),
 * and a plain activity standing where the shop screen would be the billing screen's parent.
 */
final class BillingFixture {
    private BillingFixture() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Reads the test feed through the app's own parser, as the shop does after fetching it. */
    static void loadFeed(String billingType, String billingUrl) throws Exception {
        Application app = app();
        GDCUtil.initialize(app);
        GDCUtil.initConnectivity(app);
        GDCUtil.calculateScreenMetrics();
        GameDataManager.init(app);
        String xml;
        try (InputStream in = BillingFixture.class.getResourceAsStream("/billing/feed.xml")) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        FeedManager.gamesXml = xml.replace("@BILLING@", billingType).replace("@URL@", billingUrl);
        GameDataManager.readGameFeed(1);
        GDCUtil.isNewInstall = false;
        // set by the app's WidgetService when the shop starts; error screens open from it
        WidgetBase.appContext = app;
        GDCUtil.isPaused = false;
        GDCUtil.isPermissionInProgress = false;
        GDCDetailBilling.sourceType = 1;
        GDCDetailBilling.isActive = false;
        SMSSender.isSending = false;
        HTTPBilling.running = false;
        PayTypeWO.active = false;
    }

    /** Gives the primary external storage the given free megabytes. */
    static void freeStorage(int megabytes) throws Exception {
        // FileProvider keeps its roots in a static cache, while each test gets a new storage folder
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        ShadowStatFs.reset();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), megabytes * 256, megabytes * 256,
                megabytes * 256);
    }

    /** A plain screen in the shop's place, where the billing screen sends its results. */
    static Activity shopParent() {
        Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
        GDCShopActivity.currentActivity = parent;
        return parent;
    }

    /** Turns the main looper until the condition holds or the time is up. */
    /** The real shop, started as the launcher starts it, with the given game as the current one. */
    static GDCShopActivity openShopOnGame(String productId) {
        GDCShopActivity shop = Robolectric.buildActivity(GDCShopActivity.class,
                new Intent(app(), GDCShopActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app()).getNextStartedActivity() != null) { }
        GameDataManager.setCurrentGame(GameDataManager.findGameById(productId));
        return shop;
    }

    /** The install step the download hands the APK to, or null when none came in the time. */
    static Intent awaitInstall(long millis) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(millis, () -> {
            for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null
                        && next.getComponent().getClassName().equals(ApkInstallerActivity.class.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static boolean await(long millis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }
}
