package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import com.solsatra.android.gdc.util.GameDataManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2.10: buy via HTTP; the billing server stands in on the loopback and answers unpaid unless a test pays. */
@RunWith(RobolectricTestRunner.class)
public class BillingHttpTest {

    @Before
    public void setUp() {
        HTTPBilling.downloadUrl = null;
    }

    private Activity runBilling() throws Exception {
        GameDataManager.setCurrentGame(GameDataManager.findGameById("9002"));
        Intent intent = new Intent().setComponent(new ComponentName("com.solsatra.android.gdc",
                "com.solsatra.android.gdc.HTTPBilling"));
        Activity billing = Robolectric.buildActivity(HTTPBilling.class, intent).setup().get();
        assertTrue("billing never ended", BillingFixture.await(20000, billing::isFinishing));
        return billing;
    }

    @Test
    public void unansweredBillingStaysUnpaid() throws Exception {
        BillingFixture.loadFeed("HTTP", "");
        try (LoopbackServer server = new LoopbackServer()) {
            Activity billing = runBilling();
            assertEquals(2, shadowOf(billing).getResultCode());
            assertEquals("", HTTPBilling.downloadUrl);
        }
    }
}
