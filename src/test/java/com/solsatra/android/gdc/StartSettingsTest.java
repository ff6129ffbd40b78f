package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 2.21: the settings toggles are kept as "1"/"0" under SAVE_* when the screen is left; the
 * widget-size row shows only when a widget opened the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GDCUtil.initialize(app);
        GameDataManager.init(app);
        // The values the app's encrypted config (R.raw.content) gives; it cannot be read here.
        for (String key : new String[] {"PLAYN-Enable", "PN-Enable", "LN-Enable", "Auto-Refresh-Wifi-Enable",
                "Auto-Refresh-Data-Enable", "Auto-Download-Wifi-Enable", "Auto-Download-Data-Enable",
                "Has-Push-Notification", "Has-Launch-Notification", "Has-Auto-Download", "Has-Play-Notification"}) {
            GDCUtil.appStateMap.put(key, "1");
        }
    }

    @Test
    public void toggledSettingsAreSavedOnLeaving() {
        ActivityController<GDCSettingsActivity> controller = Robolectric.buildActivity(GDCSettingsActivity.class).setup();
        GDCSettingsActivity screen = controller.get();
        assertEquals("1", GDCUtil.getSaveDataString("SAVE_PUSH_NOTIFY"));
        ((ToggleButton) screen.findViewById(R.id.gdc_cb_settings_push_notify)).performClick();
        ((ToggleButton) screen.findViewById(R.id.gdc_togbtn_settings_wifionly)).performClick();
        boolean wifi = ((ToggleButton) screen.findViewById(R.id.gdc_togbtn_settings_wifionly)).isChecked();
        controller.pause().stop();
        assertEquals("0", GDCUtil.getSaveDataString("SAVE_PUSH_NOTIFY"));
        assertEquals(wifi ? "1" : "0", GDCUtil.getSaveDataString("SAVE_WIFI"));
        assertEquals("1", GDCUtil.getSaveDataString("SAVE_LAUNCH_NOTIFY"));
        assertEquals("1", GDCUtil.getSaveDataString("SAVE_WIDGET"));
    }

    @Test
    public void featureTheConfigSwitchesOffStaysOffOnLeaving() {
        GDCUtil.saveData("SAVE_PUSH_NOTIFY", "1");
        GDCUtil.appStateMap.put("Has-Push-Notification", "0");
        Robolectric.buildActivity(GDCSettingsActivity.class).setup().pause().stop();
        assertEquals("0", GDCUtil.getSaveDataString("SAVE_PUSH_NOTIFY"));
    }

    @Test
    public void settingsFromEitherWidgetShowTheWidgetSizeRow() {
        assertEquals(View.GONE, Robolectric.buildActivity(GDCSettingsActivity.class).setup().get()
                .findViewById(R.id.gdc_layout_settings_widget_size).getVisibility());
        for (Runnable widgetTap : new Runnable[] {new OpenSettingsTask(null, app), new ShopSettingsLauncher(null, app)}) {
            widgetTap.run();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(View.VISIBLE, Robolectric.buildActivity(GDCSettingsActivity.class, started).setup().get()
                    .findViewById(R.id.gdc_layout_settings_widget_size).getVisibility());
        }
    }
}
