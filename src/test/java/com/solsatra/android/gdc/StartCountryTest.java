package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.Spinner;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 2.17, country selection and demo mode: with no SIM the saved country stands in for the SIM
 * MCC and demo mode is on; the country screen stores the picked country, and closing it without
 * one stops the widget's load.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCountryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        GDCUtil.initialize(app);
        GameDataManager.init(app);
        try (InputStream in = app.getResources().openRawResource(R.raw.gdc_xml_countries)) {
            FeedManager.gamesXml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        GameDataManager.readGameFeed(1);
        GDCCountrySelection.destroyed = false;
    }

    @Test
    public void pickedCountryBecomesSimMccInDemoMode() {
        GDCCountrySelection screen = Robolectric.buildActivity(GDCCountrySelection.class).setup().get();
        Spinner spinner = screen.findViewById(R.id.gdc_spin_autodetect_dialog_country);
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        screen.findViewById(R.id.gdc_btn_autodetect_country_confirm)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(screen.isFinishing());
        assertTrue(GDCCountrySelection.isScreenDestroyed());
        assertTrue(GDCUtil.isDemoMode);
        assertEquals("234", GDCUtil.getSaveDataString("SAVE_COUNTRY"));
        assertEquals("234", DeviceInfo.getSimMcc());
    }

    @Test
    public void withoutSimTheSavedCountryIsUsedAndDemoModeIsOn() {
        GDCUtil.saveData("SAVE_COUNTRY", "208");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("00");
        DeviceInfo.reinitialize();
        assertTrue(GDCUtil.isDemoMode);
        assertEquals("208", DeviceInfo.getSimMcc());
        assertEquals("208", DeviceInfo.getSimOperator());

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("310260");
        DeviceInfo.reinitialize();
        assertFalse(GDCUtil.isDemoMode);
        assertEquals("310", DeviceInfo.getSimMcc());
        assertEquals("260", DeviceInfo.getSimMnc());
    }

    @Test
    public void emptyCountryListClosesTheScreen() {
        FeedManager.gamesXml = "<countries></countries>";
        GameDataManager.readGameFeed(1);
        assertTrue(Robolectric.buildActivity(GDCCountrySelection.class).create().get().isFinishing());
    }

    @Test
    public void closingTheCountryScreenWithoutACountryStopsTheLoad() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("");
        DeviceInfo.reinitialize();
        DataLoader loader = new DataLoader(app);
        DataLoader.loadState = 0;
        DataLoader.loadPhase = 1;
        WidgetBase.pendingState = 0;
        GDCCountrySelection.destroyed = true;
        loader.updateLoading();
        assertEquals(-1, DataLoader.loadPhase);
        assertEquals(5, WidgetBase.pendingState);
    }
}
