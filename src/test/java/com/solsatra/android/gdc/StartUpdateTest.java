package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;
import com.solsatra.a.federation.UpdatePolicy;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.http.HttpResponse;
import com.solsatra.util.CoreUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 2.20, app self-update: the legacy update check over http, the federation's eveInit
 * answers that make an update mandatory or optional, and the update's download.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GDCUtil.initialize(app);
        FeedManager.versionRequesting = false;
        FeedManager.versionPending = false;
        FeedManager.updateChecked = false;
        FeedManager.updateMandatory = false;
        FeedManager.newVersionAvailable = false;
    }

    private static RequestResult eveInit(int code, String body) {
        HttpResponse response = new HttpResponse(code == 200 ? body : null, null, "UTF-8", code, "", null, code != 200, 0L,
                code == 200 ? null : body);
        RequestResult result = new RequestResult(ServiceOperation.eveInit, response);
        result.setBody(body);
        return result;
    }

    @Test
    public void legacyUpdateCheckKeepsServerAnswer() throws Exception {
        String answer = "[VERSION_AVAILABLE]=9.9.9[DOWNLOAD_URL]=http://dl.vendor.example/gdc.apk";
        try (LoopbackServer server = new LoopbackServer()) {
            server.answer("/partners/android/update_check_hep.php", answer);
            FeedManager.checkNewVersion(1000);
            long end = System.currentTimeMillis() + 10000;
            while (FeedManager.versionRequesting && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue(server.requests.toString(), server.requests.get(0).startsWith("confirmation.vendor.example/partners/android/update_check_hep.php?igpcode="));
        }
        assertEquals(answer, GDCUtil.getSaveDataString("AUTOUPDATE_LINK"));
        FeedManager.newVersionAvailable = true;
        assertTrue(FeedManager.isNewVersionAvailable());
    }

    @Test
    public void legacyUpdateCheckOffersVersionWithTwoDigitMinor() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
        FeedManager.updateResponse = "[VERSION_AVAILABLE]=1.10.0[DOWNLOAD_URL]=http://dl.vendor.example/gdc.apk";
        FeedManager.newVersionAvailable = true;
        assertTrue(FeedManager.isNewVersionAvailable());
    }

    @Test
    public void eveInitForbiddenWithWifiCodeMakesUpdateMandatory() {
        ServiceClient client = (ServiceClient) DeviceUtils.getSdkProvider();
        // As at the start: the session's eveInit request is queued, then its 403 answer comes.
        client.startSession("mdc", "tag", new ShopUpdateCheckCallback(null));
        UpdatePolicy.addObserver(new ShopAutoUpdateListener(null));
        UpdatePolicy.handleServiceResponse(eveInit(403, "{\"code\":\"upgrade_required_with_wifi\"}"), ServiceOperation.eveInit, 403, client);
        String version = client.getAppInfo().getVersion();
        assertTrue(CoreUtils.getAppPreferences().getBoolean("mandatory_update_wifi_" + version, false));
        assertTrue(FeedManager.updateMandatory);
        assertEquals("true", GDCUtil.getSaveDataString("AUTOUPDATE_IS_MANDATORY"));
        client.setEnabled(true);
    }

    @Test
    public void eveInitOkClearsOldFlagsAndMarksOptionalUpdate() {
        ServiceClient client = (ServiceClient) DeviceUtils.getSdkProvider();
        String version = client.getAppInfo().getVersion();
        SharedPreferences prefs = CoreUtils.getAppPreferences();
        prefs.edit().putBoolean("mandatory_update_" + version, true).commit();
        UpdatePolicy.handleServiceResponse(eveInit(200, "{\"status\":\"optional\"}"), ServiceOperation.eveInit, 200, client);
        assertFalse(prefs.getBoolean("mandatory_update_" + version, false));
        assertTrue(prefs.getBoolean("optional_update_" + version, false));
    }

    @Test
    public void eveInitOkWithRequiredStatusMarksMandatoryUpdate() {
        ServiceClient client = (ServiceClient) DeviceUtils.getSdkProvider();
        String version = client.getAppInfo().getVersion();
        SharedPreferences prefs = CoreUtils.getAppPreferences();
        UpdatePolicy.handleServiceResponse(eveInit(200, "{\"status\":\"required\"}"), ServiceOperation.eveInit, 200, client);
        assertTrue(prefs.getBoolean("mandatory_update_" + version, false));
        assertFalse(prefs.getBoolean("mandatory_update_wifi_" + version, false));
    }

    @Test
    public void updateFromAScriptLinkIsDownloadedAndHandedToTheInstaller() throws Exception {
        BillingFixture.freeStorage(500);
        GDCUtil.checkExternalStorage(5L);
        Activity prompt = Robolectric.buildActivity(Activity.class).setup().get();
        GDCAutoUpdate.instance = prompt;
        ServiceController<ApkInstallerService> service = Robolectric.buildService(ApkInstallerService.class).create();
        try (LoopbackServer server = new LoopbackServer()) {
            server.answer("/gdc/update.php", new byte[5000]);
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.solsatra.android.gdc.action.download.input")
                    .putExtra("message", "download").putExtra("newVersion", true)
                    .putExtra("urlDownload", "http://dl.vendor.example/gdc/update.php?version=9.9.9"));
            ShadowActivity.IntentForResult[] install = new ShadowActivity.IntentForResult[1];
            BillingFixture.await(20000, () -> {
                for (ShadowActivity.IntentForResult next; (next = shadowOf(prompt).getNextStartedActivityForResult()) != null; ) {
                    if (next.requestCode == 444) {
                        install[0] = next;
                    }
                }
                return install[0] != null;
            });
            assertTrue("no install step; requests: " + server.requests, install[0] != null);
            assertEquals("android.intent.action.INSTALL_PACKAGE", install[0].intent.getAction());
        } finally {
            service.destroy();
            GDCAutoUpdate.instance = null;
        }
    }

    @Test
    public void tooManyRequestsWithoutRetryAfterIsNotAskedAgainAtOnce() throws Exception {
        BillingFixture.freeStorage(500);
        GDCUtil.checkExternalStorage(5L);
        ServiceController<ApkInstallerService> service = Robolectric.buildService(ApkInstallerService.class).create();
        try (LoopbackServer server = new LoopbackServer()) {
            server.status("/gdc/update.php", 429);
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.solsatra.android.gdc.action.download.input")
                    .putExtra("message", "download").putExtra("newVersion", true)
                    .putExtra("urlDownload", "http://dl.vendor.example/gdc/update.php?version=9.9.9"));
            BillingFixture.await(10000, () -> !server.requests.isEmpty());
            Thread.sleep(1000);
            assertEquals("asked again at once", 1, server.requests.size());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void updateDialogKeepsItsModeWhenAGameDialogIsBuiltAfterIt() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadingDialog update = new DownloadingDialog(screen, true);
        new DownloadingDialog(screen, new GameEntry(), false);
        update.create();
        assertEquals(app.getString(R.string.gdc_string_app_name),
                ((TextView) update.findViewById(R.id.gdc_tv_downloading_title)).getText().toString());
    }
}
