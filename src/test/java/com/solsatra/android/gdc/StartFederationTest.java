package com.solsatra.android.gdc;

import static org.junit.Assert.assertTrue;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.ads.fatigue.CrmManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.request.auth.RefreshTokenRequest;
import java.net.ServerSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The federation chain from the start (2.15): WidgetService's federation tick polls the request
 * queue, so the session config, the janus token, the hestia locate and the CRM config request go
 * out in turn, and CrmManager initializes from the config the server sends. A token refresh names
 * the client as the authorization does.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFederationTest {

    /** The config service's answer: pandora on this machine, ads agency for the ad engine. */
    static final String URLS = "{\"pandora\":\"http://pandora.example:20001\",\"gllive-ope\":\"\",\"tapjoy\":\"\","
            + "\"offline_items\":\"\",\"game_portal\":\"\",\"status\":\"\",\"crm_iap\":\"\",\"ads_agency\":\"http://ads.example/\","
            + "\"marketing_site\":\"\",\"online_connectivity\":\"\",\"ecomm_api_root\":\"\"}";

    /** The hidden config is empty here; the app info the federation sends needs these keys. */
    static void appInfo() {
        for (String key : new String[] {"PRODUCT_ID", "GAME_GGI", "GAME_VERSION", "GAME-PLATFORM", "GAME-SHOP"}) {
            GDCUtil.appStateMap.put(key, "1");
        }
    }

    /** The federation's answers for a start: session config, token, locates and this CRM config. */
    static void serve(LoopbackServer federation, LoopbackServer secure, String crmConfig) {
        federation.answer("/config/1:1:1:1:1/datacenters/mdc/urls", URLS)
                .answer("/locate/janus", "janus.example").answer("/locate/hestia", "hestia.example:20001")
                .answer("/configs/users/me", crmConfig);
        secure.answer("/authorize", "{\"access_token\":\"t\",\"refresh_token\":\"r\"}");
    }

    @Test
    public void crmConfigIsRequestedAndCrmInitializes() throws Exception {
        appInfo();
        try (LoopbackServer federation = new LoopbackServer(new ServerSocket(), 20001);
             LoopbackServer secure = LoopbackServer.secure()) {
            serve(federation, secure, "{\"expiry\":null,\"pointcut_actions\":[]}");
            new AppHost().launch(30000, 3000);
            BillingFixture.await(10000, () -> CrmManager.getInstance().isInitialized());
            assertTrue(federation.requests.toString(), federation.requests.contains(
                    "hestia.example:20001/configs/users/me?profile_name=myprofile&access_token=t"));
            assertTrue(CrmManager.getInstance().isInitialized());
        }
    }

    @Test
    public void tokenRefreshSendsTheClientId() {
        appInfo();
        String body = new RefreshTokenRequest("scope", "r").buildBody(new ServiceClient());
        assertTrue(body, body.startsWith("client_id=1%3A1%3A1%3A1%3A1&scope=scope"));
    }
}
