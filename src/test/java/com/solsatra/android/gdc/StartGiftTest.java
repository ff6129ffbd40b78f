package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.solsatra.stub.StubServer;
import java.io.InputStream;
import java.net.ServerSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start-up gift check (2.19): a Reset_Age gift among the hermes messages clears the stored age
 * and opens the age gate over the shop, at that start only.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGiftTest {

    @Test
    public void resetAgeGiftClearsTheAgeAndOpensTheAgeGate() throws Exception {
        StartFederationTest.appInfo();
        // the age where the app reads it, as an earlier answer to the age gate left it
        RuntimeEnvironment.getApplication().getSharedPreferences("AgeGategdc", 0).edit().putInt("userAge", 30).commit();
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
            Activity gate = host.started(a -> a instanceof AgeGate);
            assertNotNull("the age gate did not open", gate);
            assertEquals(-1, AgeGate.loadAge());

            // the user answers the gate, then opens the app again; the messages hold no gift now
            gate.onWindowFocusChanged(true);
            gate.findViewById(R.id.button_wrong_age).performClick();
            ((EditText) gate.findViewById(R.id.editText_Age)).setText("34");
            gate.findViewById(R.id.imageview_Female).performClick();
            gate.findViewById(R.id.button_accept).performClick();
            assertTrue(gate.isFinishing());
            secure.answer("/messages/secured/me", "{\"json\":[]}");
            AppHost again = new AppHost();
            again.launch(40000, 3000);
            assertNotNull(again.started(a -> a instanceof GDCShopActivity));
            assertNull("the gift was acted on again", again.started(a -> a instanceof AgeGate));
            assertEquals(34, AgeGate.loadAge());
        }
    }
}
