package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import com.solsatra.android.gdc.util.GDCUtil;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** With its hidden config absent (an empty placeholder here) the app keeps running: the service's timer and Settings read the keys as unset. */
@RunWith(RobolectricTestRunner.class)
public class StartNoConfigTest {

    @Test
    public void startRunsPastTheFirstTimerTickAndSettingsOpens() throws Exception {
        assertNotNull(new AppHost().launch(60000, 3000));
        assertNull(GDCUtil.getConfigValue("Has-Push-Notification"));

        // WidgetService's update timer checks the push setting 30 s after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("1", GDCUtil.getSaveDataString("SAVE_PUSH_NOTIFY"));

        GDCSettingsActivity settings = Robolectric.buildActivity(GDCSettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.gdc_layout_row_setttings_push_notification).getVisibility());
    }
}
