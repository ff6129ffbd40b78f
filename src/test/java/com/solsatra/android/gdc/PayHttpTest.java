package com.solsatra.android.gdc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 2.10, buy via HTTP: HTTPBilling's query to the billing server (the test's loopback, which
 * answers unpaid unless a test gives it a paid reply), and the shop's handling of the result.
 */
@RunWith(RobolectricTestRunner.class)
public class PayHttpTest {
    private static final String APK_URL = "http://dl.vendor.example/apk/9002.apk";
    private static final byte[] APK = "PK-paid-racer".getBytes(StandardCharsets.UTF_8);
    private GDCShopActivity shop;
    private ServiceController<ApkInstallerService> service;
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        BillingFixture.loadFeed("HTTP", "");
        BillingFixture.freeStorage(500);
        ApkInstallerService.running = false;
        GDCDetailBilling.isVisible = false;
        GDCDetailBilling.fromLocalPush = false;
        HTTPBilling.downloadUrl = null;
        server = new LoopbackServer().answer("/apk/9002.apk", APK);
        service = Robolectric.buildService(ApkInstallerService.class).create();
        shop = BillingFixture.openShopOnGame("9002");
    }

    @After
    public void tearDown() {
        server.close();
        service.destroy();
    }

    /** Runs HTTPBilling as the billing screen starts it from the shop, and hands its result back. */
    private int bill(String reply) throws Exception {
        server.answer("/us/javafreemium_test/", reply);
        assertTrue(GDCUtil.checkExternalStorage(GameDataManager.getCurrentGame().getFileSizeMb() + 1));
        Intent intent = new Intent().setComponent(new ComponentName("com.solsatra.android.gdc",
                "com.solsatra.android.gdc.HTTPBilling"));
        HTTPBilling.running = true;
        shop.startActivityForResult(intent, 222);
        Activity billing = Robolectric.buildActivity(HTTPBilling.class, intent).setup().get();
        assertTrue("billing never ended", BillingFixture.await(20000, billing::isFinishing));
        int result = shadowOf(billing).getResultCode();
        shadowOf(shop).receiveResult(intent, result, null);
        return result;
    }


    @Test
    public void paidReplyGivesTheApkLinkAndTheGameIsDownloaded() throws Exception {
        assertEquals(1, bill("SUCCESS|10001|Thank you|<font color=\"white\">" + APK_URL + "</font>|TX7"));

        String query = server.requests.get(0);
        String expected = Pattern.quote("wapshop.example/us/javafreemium_test/?b=ppdpurchase|" + GDCUtil.getGameCode()
                + "|9002|1|") + "\\d{4}" + Pattern.quote("|USER_DLD&d=&phoneId=555&v=1.1");
        assertTrue(query, query.matches(expected));
        assertEquals(APK_URL, HTTPBilling.downloadUrl);
        Intent install = BillingFixture.awaitInstall(20000);
        assertNotNull("no install step; requests: " + server.requests, install);
        assertArrayEquals(APK, Files.readAllBytes(new File(install.getStringExtra("urlPath")).toPath()));
        GameEntry stored = GameDataManager.findStoredGame(GameDataManager.findGameById("9002"));
        assertTrue(stored.isPremium());
        assertEquals(APK_URL, stored.getImagePath());
    }

    @Test
    public void failureReplyIsNotAskedAgainAndStaysUnpaid() throws Exception {
        assertEquals(2, bill("FAILURE|10002|Not enough credit"));

        assertEquals("", HTTPBilling.downloadUrl);
        assertEquals(1, server.requests.size());
        assertTrue(ShadowDialog.getLatestDialog() instanceof NotifyDialog);
        assertNull(GameDataManager.findStoredGame(GameDataManager.findGameById("9002")));
        assertNull(BillingFixture.awaitInstall(300));
    }
}
