package com.solsatra.glads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.ads.fatigue.CrmManager;
import com.solsatra.android.gdc.GDCMyDownloadActivity;
import com.solsatra.android.gdc.WidgetService;
import com.solsatra.android.gdc.util.CrmConfigManager;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.wrapper.DeviceUtils;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A CRM show_ad rule (2.15) on a screen's enter_section puts the interstitial (2.14) over that
 * screen's content, and the online session object stays what the federation callers cast it to.
 * The ad engine reads the operator's country and network codes from the device.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsInterstitialTest {

    @Before
    public void setUp() {
        GDCUtil.setContext(RuntimeEnvironment.getApplication());
        GameDataManager.init(RuntimeEnvironment.getApplication());
        GameDataManager.readGameFeed(0);
        CrmConfigManager.phase = 2;
        WidgetService.federationDelay = 100;
        DeviceUtils.setSdkProvider(null);
        AndroidUtils.parentView = null;
        TopLayer.container = null;
        CrmManager.getInstance().reset();
    }

    @Test
    public void crmInterstitialCoversTheScreenAndKeepsTheSession() {
        String config = "{\"pointcut_actions\":[{\"id\":\"r\",\"type\":\"show_ad\",\"frequency\":1.0,"
                + "\"pointcuts\":[{\"name\":\"enter_section\",\"conditions\":[\"section == My_Downloads\"],"
                + "\"action_args\":{\"ads_location\":\"enter_section_My_Downloads\"}}]}]}";
        assertEquals(0, CrmManager.getInstance().loadConfig(config, false));
        GDCMyDownloadActivity screen = Robolectric.buildActivity(GDCMyDownloadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertSame(screen.findViewById(android.R.id.content), AndroidUtils.parentView);
        assertSame(AndroidUtils.parentView, TopLayer.container);
        assertTrue("the online session is replaced", DeviceUtils.getSdkProvider() instanceof ServiceClient);
    }

    @Test
    public void operatorCodesForTheAdEngineComeFromTheSimOperator() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("310260");
        DeviceUtils.init(RuntimeEnvironment.getApplication());
        DeviceInfo.reinitialize();
        assertEquals("310", AndroidDevice.GetOperatorMCC());
        assertEquals("260", AndroidDevice.GetOperatorMNC());
    }
}
