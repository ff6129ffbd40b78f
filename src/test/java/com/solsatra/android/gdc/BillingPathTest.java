package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.solsatra.android.gdc.util.GameDataManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The billing path a paid game takes from its buy button, by the operator's billing_type_pref and demo mode. */
@RunWith(RobolectricTestRunner.class)
public class BillingPathTest {

    private ShadowActivity.IntentForResult buy(String billingType, boolean confirm) throws Exception {
        BillingFixture.loadFeed(billingType, "");
        BillingFixture.freeStorage(500);
        Activity parent = BillingFixture.shopParent();
        GameDataManager.setCurrentGame(GameDataManager.findGameById("9002"));
        GDCDetailBilling billing = Robolectric.buildActivity(GDCDetailBilling.class, new Intent()).setup().get();
        billing.startProcessing();
        assertTrue(BillingFixture.await(10000, () -> !billing.isDownloading));
        if (confirm) {
            billing.startBillingFlow();
        }
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        BillingFixture.await(5000, () -> (next[0] = shadowOf(parent).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    @Test
    public void httpOperatorGoesToHttpBilling() throws Exception {
        ShadowActivity.IntentForResult next = buy("HTTP", false);
        assertEquals(HTTPBilling.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(222, next.requestCode);
    }

    @Test
    public void smsOperatorConfirmsThenGoesToSmsSender() throws Exception {
        // the user has allowed the phone and SMS permissions the app asked for
        shadowOf(BillingFixture.app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.SEND_SMS);
        ShadowActivity.IntentForResult next = buy("SMS", true);
        assertEquals(SMSSender.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(111, next.requestCode);
    }

    @Test
    public void ccOperatorIsDemoModeAndGoesToWapBilling() throws Exception {
        try (LoopbackServer server = new LoopbackServer().answer("/wap/digpwp/", "1700000000")) {
            ShadowActivity.IntentForResult next = buy("CC", true);
            assertEquals(PayTypeWO.class.getName(), next.intent.getComponent().getClassName());
            assertEquals(333, next.requestCode);
        }
    }
}
