package com.solsatra.android.gdc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.DownloadDatabaseHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Job 2.7: download and install a free or bought game, and the rules that path rests on. */
@RunWith(RobolectricTestRunner.class)
public class BillingDownloadTest {
    private static final String FREE_URL = "http://dl.vendor.example/apk/9001.apk";
    private Activity parent;
    private ServiceController<ApkInstallerService> service;
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        BillingFixture.loadFeed("SMS", "");
        BillingFixture.freeStorage(500);
        parent = BillingFixture.shopParent();
        service = Robolectric.buildService(ApkInstallerService.class).create();
        server = new LoopbackServer();
    }

    @After
    public void tearDown() {
        server.close();
        service.destroy();
    }

    private static byte[] apk(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i % 251 + 1);
        }
        return bytes;
    }

    private Intent awaitStarted(Class<?> cls, long millis) throws InterruptedException {
        Intent[] found = new Intent[1];
        BillingFixture.await(millis, () -> {
            for (Intent next; (next = shadowOf(BillingFixture.app()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void freeGameIsDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = apk(5000);
        server.answer("/gdc/download_free.php", FREE_URL + "\n").answer("/apk/9001.apk", apk);
        GameEntry game = GameDataManager.findGameById("9001");
        GameDataManager.setCurrentGame(game);
        Robolectric.buildActivity(GDCDetailBilling.class, new Intent()).setup();

        Intent install = awaitStarted(ApkInstallerActivity.class, 20000);
        assertNotNull("no install step; requests: " + server.requests, install);
        assertTrue(server.requests.toString(), server.requests.get(server.requests.size() - 2)
                .startsWith("wapshop.vendor.example/gdc/download_free.php?product=9001&ani=USER_DLD"));
        File file = new File(install.getStringExtra("urlPath"));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        GameEntry stored = GameDataManager.findStoredGame(game);
        assertNotNull("the game is not stored as owned", stored);
        assertTrue(stored.isPremium());
        // the downloading dialog gives way to the finish dialog on the same screen
        assertTrue(BillingFixture.await(5000, () -> ShadowDialog.getLatestDialog() instanceof DownloadFinishDialog));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Free Runner by Solsatra", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.gdc_tv_downloadfinish_game_name)).getText().toString());
        assertSame(parent, DownloadFinishDialog.activity);
    }

    @Test
    public void myDownloadsFetchesAFreeGameWhoseApkWasDeletedAgain() throws Exception {
        server.answer("/gdc/download_free.php", FREE_URL + "\n").answer("/apk/9001.apk", apk(2000));
        GameEntry game = GameDataManager.findGameById("9001");
        // as a finished download leaves it, but the APK is gone
        GameDataManager.activateGame(game, game.getSavePath());
        GDCDetailBilling.isVisible = false;
        GDCMyDownloadActivity screen = Robolectric.buildActivity(GDCMyDownloadActivity.class,
                new Intent().putExtra("categoryType", "downloaded")).setup().get();
        android.view.View download = CatalogBrowseTest.find(screen.getWindow().getDecorView(), R.id.gdc_btn_gameitem_buy, "9001");
        BrowseDetailTest.tap(download);
        Robolectric.buildActivity(GDCDetailBilling.class, shadowOf(screen).getNextStartedActivityForResult().intent).setup();

        assertNotNull("no install step; requests: " + server.requests, awaitStarted(ApkInstallerActivity.class, 20000));
        assertTrue(server.requests.toString(), server.requests.toString().contains("download_free.php?product=9001"));
    }

    @Test
    public void freeGameWithoutRoomShowsTheStorageErrorAndDownloadsNothing() throws Exception {
        BillingFixture.freeStorage(0);
        GameDataManager.setCurrentGame(GameDataManager.findGameById("9001"));
        Robolectric.buildActivity(GDCDetailBilling.class, new Intent()).setup();

        Intent error = awaitStarted(GDCNetworkErrorDialog.class, 10000);
        assertNotNull("no error screen", error);
        assertEquals(R.string.gdc_string_external_storage_error,
                error.getIntExtra("INTENT_EXTRA_NETWORK_ERROR_DIALOG", 0));
        assertFalse(server.requests.toString(), server.requests.toString().contains("download_free"));
    }

    @Test
    public void boughtGameDownloadsFromItsSavedLinkWithoutAskingForAFreeOne() throws Exception {
        server.answer("/apk/9002.apk", apk(3000));
        GameEntry game = GameDataManager.findGameById("9002");
        GameDataManager.setCurrentGame(game);
        game.setPremium(true);
        game.setImagePath("http://dl.vendor.example/apk/9002.apk");
        new DownloadDatabaseHandler(parent).addGame(game);
        GameDataManager.refreshIfNeeded(true);
        GameEntry stored = GameDataManager.findStoredGame(game);
        assertEquals("http://dl.vendor.example/apk/9002.apk", stored.getImagePath());
        assertTrue(stored.isPremium());

        // as the shop does on a billing result before it opens the download
        assertTrue(GDCUtil.checkExternalStorage(game.getFileSizeMb() + 1));
        GDCUtil.showGameDetail(parent, game, false);

        assertNotNull("no install step; requests: " + server.requests, awaitStarted(ApkInstallerActivity.class, 20000));
        assertEquals("[dl.vendor.example/apk/9002.apk]", server.requests.toString());
    }

    @Test
    public void cancelStopsTheRunningDownload() throws Exception {
        server.answer("/gdc/download_free.php", FREE_URL).answer("/apk/9001.apk", apk(3_000_000));
        GameEntry game = GameDataManager.findGameById("9001");
        GameDataManager.setCurrentGame(game);
        List<String> out = new CopyOnWriteArrayList<>();
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                out.add(intent.getStringExtra("message"));
            }
        };
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(parent);
        lbm.registerReceiver(listener, new IntentFilter("com.solsatra.android.gdc.action.download.output"));
        lbm.registerReceiver(listener, new IntentFilter("com.solsatra.android.gdc.action.download.output9001"));
        GDCUtil.checkExternalStorage(game.getFileSizeMb() + 1);
        GDCUtil.showGameDetail(parent, game, false);
        assertTrue("download never ran: " + out, BillingFixture.await(15000, () -> out.contains("process")));

        lbm.sendBroadcast(new Intent("com.solsatra.android.gdc.action.download.input")
                .putExtra("message", "cancel").putExtra("gamePID", "9001"));

        assertTrue("no cancel reply: " + out, BillingFixture.await(10000, () -> out.contains("cancel")));
        assertEquals(0, ApkInstallerService.getTaskProgress("9001"));
        assertEquals(null, awaitStarted(ApkInstallerActivity.class, 500));
    }
}
