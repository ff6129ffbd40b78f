package com.solsatra.android.gdc;

import static org.junit.Assert.assertNotEquals;

import com.solsatra.ads.fatigue.ConfigManager;
import java.net.ServerSocket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The federation start (2.15) when the CRM config service answers an empty config: the cached
 * configs stay readable once the fetch is over. Its own class, as a second federation start in one
 * JVM begins with the session of the first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCrmConfigTest {

    @Test
    public void emptyCrmConfigLeavesTheConfigCacheReadable() throws Exception {
        StartFederationTest.appInfo();
        try (LoopbackServer federation = new LoopbackServer(new ServerSocket(), 20001);
             LoopbackServer secure = LoopbackServer.secure()) {
            StartFederationTest.serve(federation, secure, "[]");
            new AppHost().launch(30000, 3000);
            BillingFixture.await(10000, () -> federation.requests.stream().anyMatch(r -> r.contains("/configs/users/me")));
            BillingFixture.await(10000, () -> ConfigManager.getInstance().checkCachedConfig() != -11);
            assertNotEquals(federation.requests.toString(), -11, ConfigManager.getInstance().checkCachedConfig());
        }
    }
}
