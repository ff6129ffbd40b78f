package com.solsatra.android.gdc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.gdc.util.GDCUtil;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.DeflaterOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 2.1, the start: a relaunch that finds the catalogue a former run cached opens the online
 * shop even when the catalogue server (https, not served here) cannot be reached; the launcher
 * intent re-delivered with FLAG_ACTIVITY_BROUGHT_TO_FRONT and no push extra closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLaunchTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        WidgetBase.pendingState = 0;
        GDCUtil.isNewInstall = false;
        GDCUtil.isPaused = false;
        GDCAutoUpdate.isVisible = false;
        GDCUtil.isPermissionInProgress = false;
        FeedManager.updateMandatory = false;
        FeedManager.versionPending = false;
        FeedManager.versionRequesting = false;
        GameDataManager.isCountriesFeed = false;
        DataLoader.loadPhase = -1;
        // An error screen left open by an earlier start in the same process would hold the start.
        ReflectionHelpers.setStaticField(GDCNetworkErrorDialog.class, "visible", false);
    }

    @Test
    public void relaunchWithCachedCatalogueOpensOnlineShop() throws Exception {
        // A former run cached the catalogue as the server sent it: Base64 of zlib-deflated XML.
        GDCUtil.initialize(app);
        DeviceInfo.reinitialize();
        GDCUtil.checkExternalStorage(5L);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("GDC_CONS_SAVE_DATA_VALUE_FIRST_TIME", true).commit();
        String xml;
        try (InputStream in = app.getResources().openRawResource(R.raw.gdc_xml_feed_offline)) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        File cache = new File(GDCUtil.storagePath, "gdc_xml_feed.xml.72." + DeviceInfo.getSimOperator());
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), Base64.getEncoder().encode(deflated.toByteArray()));

        try (LoopbackServer server = new LoopbackServer()) {
            server.answer("/gdc/gettexts.php", "<?xml version=\"1.0\"?><texts><text name=\"gdc_string_button_ok\">OK</text></texts>");
            AppHost host = new AppHost();
            Activity screen = host.launch(60000, 3000);
            assertNotNull("no screen is open", screen);
            // The shop puts its short loading screen on top of itself; the shop stays open below.
            assertNotNull(AppHost.describe(screen), host.started(a -> a instanceof GDCShopActivity && !a.isFinishing()));
            assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.contains("/gdc/gettexts.php?lang=")));
        }
    }

    @Test
    public void broughtToFrontWithoutPushFinishesAtOnce() {
        Intent intent = new Intent(app, GDCMainShop.class).addFlags(0x400000);
        ActivityController<GDCMainShop> controller = Robolectric.buildActivity(GDCMainShop.class, intent).create();
        assertTrue(controller.get().isFinishing());
        assertNull("the worker set-up ran", shadowOf(app).getNextStartedService());
    }
}
