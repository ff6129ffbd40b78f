package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;
import com.solsatra.android.gdc.util.GDCUtil;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** With its hidden config absent (an empty placeholder here) the app keeps running: the service's timer and Settings read the keys as unset, and leaving Settings untouched changes no feature. */
@RunWith(RobolectricTestRunner.class)
public class StartNoConfigTest {

    @Test
    public void startRunsPastTheFirstTimerTickAndSettingsOpensWithTheFeaturesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(new AppHost().launch(60000, 3000));
        assertNull(GDCUtil.getConfigValue("Has-Push-Notification"));

        // WidgetService's update timer checks the push setting 30 s after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("1", GDCUtil.getSaveDataString("SAVE_PUSH_NOTIFY"));

        // on Wi-Fi; Settings is opened and left untouched
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        ActivityController<GDCSettingsActivity> controller = Robolectric.buildActivity(GDCSettingsActivity.class).setup();
        GDCSettingsActivity settings = controller.get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.gdc_layout_row_setttings_push_notification).getVisibility());
        for (int toggle : new int[] {R.id.gdc_cb_settings_launch_notify, R.id.gdc_cb_settings_play_notification,
                R.id.gdc_togbtn_settings_wifionly, R.id.gdc_togbtn_settings_autoinstall_wifionly}) {
            assertTrue(settings.getResources().getResourceEntryName(toggle), ((ToggleButton) settings.findViewById(toggle)).isChecked());
        }
        controller.pause().stop();
        // as WidgetService answers with the config unset and nothing saved: every feature on
        assertTrue(WidgetService.isLaunchNotificationEnabled());
        assertTrue(WidgetService.isPlayNotificationEnabled());
        assertTrue(WidgetService.isAutoRefreshAllowed());
        assertTrue(WidgetService.isAutoInstallAllowed());
    }
}
