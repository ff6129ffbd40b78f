package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.stub.StubServer;
import java.io.InputStream;
import java.net.ServerSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start-up gift check (2.19): a Reset_Age gift among the hermes messages clears the stored age
 * and opens the age gate over the shop.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGiftTest {

    @Test
    public void resetAgeGiftClearsTheAgeAndOpensTheAgeGate() throws Exception {
        StartFederationTest.appInfo();
        GDCUtil.setContext(RuntimeEnvironment.getApplication());
        AgeGate.saveAge(30);
        byte[] catalogue;
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.gdc_xml_feed_offline)) {
            catalogue = StubServer.base64Zlib(in.readAllBytes());
        }
        try (LoopbackServer shop = new LoopbackServer();
             LoopbackServer federation = new LoopbackServer(new ServerSocket(), 20001);
             LoopbackServer secure = LoopbackServer.secure()) {
            shop.answer("/gdc/gettexts.php", "<?xml version=\"1.0\"?><texts><text name=\"gdc_string_button_ok\">OK</text></texts>");
            shop.answer("/partners/android/update_check_hep.php", "{\"status\":\"none\"}");
            federation.answer("/config/1:1:1:1:1/datacenters/mdc/urls", StartFederationTest.URLS)
                    .answer("/locate/janus", "janus.example").answer("/locate/hermes", "hermes.example")
                    .answer("/locate/hestia", "hestia.example:20001").answer("/configs/users/me", "{\"expiry\":null}");
            secure.answer("/gdc/gamelist_main.php", catalogue)
                    .answer("/authorize", "{\"access_token\":\"t\",\"refresh_token\":\"r\"}")
                    .answer("/messages/secured/me", "{\"json\":[{\"id\":\"1\",\"type\":\"gift\","
                            + "\"body\":\"{\\\"gifts\\\":[{\\\"name\\\":\\\"Reset_Age\\\",\\\"value\\\":1}]}\"}]}");
            AppHost host = new AppHost();
            host.launch(40000, 3000);
            assertNotNull(host.started(a -> a instanceof AgeGate));
            assertEquals(-1, AgeGate.loadAge());
        }
    }
}
