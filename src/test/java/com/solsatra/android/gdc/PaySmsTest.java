package com.solsatra.android.gdc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 2.9, buy via SMS, after the billing SMS went out: the shop waits for the reply, takes the
 * link from an incoming SMS or, 35 s later, from the inbox, and goes on to the download. The
 * encrypted body before the send is not built here (its key is a placeholder).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaySmsTest.SystemViewToast.class)
public class PaySmsTest {
    private static final String APK_URL = "http://dl.vendor.example/apk/9002.apk";
    private static final byte[] APK = "PK-paid-racer".getBytes(StandardCharsets.UTF_8);
    private GDCShopActivity shop;
    private ServiceController<ApkInstallerService> service;
    private LoopbackServer server;

    /** A text toast of an app that targets SDK 28 has the system's view, which Robolectric's toast leaves out. */
    @Implements(Toast.class)
    public static class SystemViewToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            toast.setView(new TextView(context));
            return toast;
        }
    }

    /** The phone's SMS inbox as the content://sms/inbox provider gives it, newest first. */
    public static class Inbox extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "address", "date", "body"});
            if (uri.getPath().equals("/inbox")) {
                rows.forEach(cursor::addRow);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        BillingFixture.loadFeed("SMS", "");
        BillingFixture.freeStorage(500);
        ApkInstallerService.running = false;
        GDCDetailBilling.isVisible = false;
        Inbox.rows.clear();
        Robolectric.setupContentProvider(Inbox.class, "sms");
        server = new LoopbackServer().answer("/apk/9002.apk", APK);
        service = Robolectric.buildService(ApkInstallerService.class).create();
        shop = BillingFixture.openShopOnGame("9002");
        // the app's statics as an earlier SMS purchase of this session leaves them
        SmsReceiver.downloadStarted = true;
        for (SmsSendingDialog left : new SmsSendingDialog[] {SMSSender.progressDialog, GDCShopActivity.progressDialog}) {
            if (left != null) {
                left.cancel();
            }
        }

        // the buy button's billing screen checks the storage, then starts SMSSender from the shop
        assertTrue(GDCUtil.checkExternalStorage(GameDataManager.getCurrentGame().getFileSizeMb() + 1));
        Intent send = new Intent().setComponent(new ComponentName("com.solsatra.android.gdc",
                "com.solsatra.android.gdc.SMSSender"));
        shop.startActivityForResult(send, 111);
        ActivityController<SMSSender> sender = Robolectric.buildActivity(SMSSender.class, send);
        try {
            sender.create();
            fail("the SMS body was built without its key");
        } catch (NumberFormatException placeholderKey) {
            // the encrypted body needs the operator's key, a placeholder here: a plain text stands in for it
        }
        java.lang.reflect.Field body = SMSSender.class.getDeclaredField("smsContent");
        body.setAccessible(true);
        body.set(null, "body without key");
        sender.get().sendSms();
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault())
                .getLastSentTextMessageParams();
        assertEquals("1234", sms.getDestinationAddress());
        // the platform reports the SMS as sent
        sms.getSentIntent().send(BillingFixture.app(), Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sender.get().isFinishing());
        shadowOf(shop).receiveResult(send, shadowOf(sender.get()).getResultCode(), null);
    }

    @After
    public void tearDown() {
        server.close();
        service.destroy();
    }

    /** A GSM SMS-DELIVER PDU from the given number with a UCS-2 text of at most 70 characters. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER, no more messages
        pdu.write(from.length());
        pdu.write(0x81);
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (from.charAt(i) - '0'));
        }
        pdu.write(0x00); // protocol id
        pdu.write(0x08); // UCS-2
        pdu.writeBytes(new byte[] {0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00});
        byte[] data = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(data.length);
        pdu.writeBytes(data);
        return pdu.toByteArray();
    }

    private void receiveSms(String text) {
        receiveSms("1234", text);
    }

    private void receiveSms(String from, String text) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {deliverPdu(from, text)}).putExtra("format", "3gpp");
        BillingFixture.app().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }


    private void assertBoughtAndDownloadedFrom(String url) throws Exception {
        Intent install = BillingFixture.awaitInstall(20000);
        assertNotNull("no install step; requests: " + server.requests, install);
        assertArrayEquals(APK, Files.readAllBytes(new File(install.getStringExtra("urlPath")).toPath()));
        GameEntry stored = GameDataManager.findStoredGame(GameDataManager.findGameById("9002"));
        assertNotNull("the game is not stored as bought", stored);
        assertTrue(stored.isPremium());
        assertEquals(url, stored.getImagePath());
    }

    @Test
    public void replySmsWithTheLinkBuysAndDownloadsTheGame() throws Exception {
        receiveSms("Thanks! Your game: " + APK_URL + " Enjoy");

        assertTrue(SmsReceiver.downloadStarted);
        assertEquals(APK_URL, SmsSendingDialog.pendingUrl);
        assertBoughtAndDownloadedFrom(APK_URL);
        assertEquals("[dl.vendor.example/apk/9002.apk]", server.requests.toString());
    }

    @Test
    public void smsWithoutLinkIsIgnoredAndTheReplyAfterItCounts() throws Exception {
        receiveSms("Your balance is low");
        assertFalse(SmsReceiver.downloadStarted);
        assertNull(GameDataManager.findStoredGame(GameDataManager.findGameById("9002")));

        receiveSms("Your game: " + APK_URL);
        assertBoughtAndDownloadedFrom(APK_URL);
    }

    @Test
    public void shortLinkWithoutApkIsCutAtTheSpaceAndAskedForBeforeTheDownload() throws Exception {
        // the loopback answers the short link itself (no redirect) with the APK address as text
        server.answer("/g/7", APK_URL);
        receiveSms("Get it: http://link.example/g/7 now");

        assertEquals("http://link.example/g/7", SmsSendingDialog.pendingUrl);
        assertBoughtAndDownloadedFrom("http://link.example/g/7");
        assertEquals("[link.example/g/7, link.example/g/7, dl.vendor.example/apk/9002.apk]", server.requests.toString());
    }

    @Test
    public void withoutAReplyTheInboxIsSearchedAfterThirtyFiveSeconds() throws Exception {
        long sent = SMSSender.lastSentTime;
        Inbox.rows.add(new Object[] {2, "1234", String.valueOf(sent + 4000), "Your game: " + APK_URL});
        Inbox.rows.add(new Object[] {1, "1234", String.valueOf(sent - 60000), "Old: http://dl.vendor.example/apk/1.apk"});

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(34));
        assertFalse(SmsReceiver.downloadStarted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(GDCShopActivity.progressDialog.isShowing());
        assertTrue(SmsReceiver.downloadStarted);
        assertBoughtAndDownloadedFrom(APK_URL);
    }

    @Test
    public void linkFromAnotherSenderThanTheShortCodeLeavesTheGameUnpaid() throws Exception {
        receiveSms("5678", "Your game: " + APK_URL);
        assertFalse(SmsReceiver.downloadStarted);
        Inbox.rows.add(new Object[] {1, "5678", String.valueOf(SMSSender.lastSentTime + 4000), "Your game: " + APK_URL});

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));

        assertFalse(SmsReceiver.downloadStarted);
        assertNull(GameDataManager.findStoredGame(GameDataManager.findGameById("9002")));
    }

    @Test
    public void inboxLinkFromBeforeTheSendIsNotTakenAsTheReply() throws Exception {
        Inbox.rows.add(new Object[] {1, "1234", String.valueOf(SMSSender.lastSentTime - 60000), "Old: " + APK_URL});

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));

        assertFalse(GDCShopActivity.progressDialog.isShowing());
        assertFalse(SmsReceiver.downloadStarted);
        assertNull(GameDataManager.findStoredGame(GameDataManager.findGameById("9002")));
    }

    @Test
    public void replyThatAlreadyCameIsNotSearchedForAgainInTheInbox() throws Exception {
        receiveSms("Your game: " + APK_URL);
        assertBoughtAndDownloadedFrom(APK_URL);
        Inbox.rows.add(new Object[] {2, "1234", String.valueOf(SMSSender.lastSentTime + 4000),
                "Your game: http://dl.vendor.example/apk/other.apk"});

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));

        assertEquals(APK_URL, SmsSendingDialog.pendingUrl);
        assertFalse(server.requests.toString(), server.requests.toString().contains("other.apk"));
    }
}
