package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import com.solsatra.android.gdc.util.GameDataManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 2.11: buy via WAP/CC in the web view; the end page terminus.php tells the result. */
@RunWith(RobolectricTestRunner.class)
public class BillingWapTest {
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        BillingFixture.loadFeed("CC", "");
        Activity parent = BillingFixture.shopParent();
        GameDataManager.setCurrentGame(GameDataManager.findGameById("9002"));
        server = new LoopbackServer().answer("/wap/digpwp/", "1700000000");
        PayTypeWO.launchBilling(parent, GameDataManager.getOperatorInfo().getIconLabel(), "9002");
        Intent intent = shadowOf(parent).getNextStartedActivityForResult().intent;
        PayTypeWO.active = true;
        ActivityController<PayTypeWO> pay = Robolectric.buildActivity(PayTypeWO.class, intent).setup();
        assertTrue("no billing page", BillingFixture.await(10000,
                () -> shadowOf(PayTypeWO.webView).getWebViewClient() != null));
        String query = shadowOf(PayTypeWO.webView).getLastLoadedUrl();
        assertTrue(query, query.startsWith("http://billing.example/wap/digpwp/?b=ppdwap|9002|"));
    }

    @org.junit.After
    public void tearDown() {
        server.close();
    }

    private PayTypeWO reachEndPage(String url) throws Exception {
        PayTypeWO pay = PayTypeWO.current;
        WebView view = PayTypeWO.webView;
        view.loadUrl(url);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertTrue("billing never ended", BillingFixture.await(10000, pay::isFinishing));
        return pay;
    }

    @Test
    public void successfulEndPageGivesTheApkLink() throws Exception {
        server.answer("/wap/terminus.php", "a|10001|<font color=\"white\">http://dl.vendor.example/apk/9002.apk</font>|TX9");
        PayTypeWO pay = reachEndPage("http://billing.example/wap/terminus.php?id=4&result=successful");
        assertEquals(1, shadowOf(pay).getResultCode());
        assertEquals("http://dl.vendor.example/apk/9002.apk", PayTypeWO.resultData);
    }

    @Test
    public void successfulEndPageGivesAnHttpsApkLink() throws Exception {
        server.answer("/wap/terminus.php", "a|10001|<font color=\"white\">https://dl.vendor.example/apk/9002.apk</font>|TX9");
        PayTypeWO pay = reachEndPage("http://billing.example/wap/terminus.php?id=4&result=successful");
        assertEquals(1, shadowOf(pay).getResultCode());
        assertEquals("https://dl.vendor.example/apk/9002.apk", PayTypeWO.resultData);
    }

    @Test
    public void otherEndPageStaysUnpaid() throws Exception {
        PayTypeWO pay = reachEndPage("http://billing.example/wap/terminus.php?id=4&result=failed");
        assertEquals(2, shadowOf(pay).getResultCode());
        assertEquals("", PayTypeWO.resultData);
    }
}
