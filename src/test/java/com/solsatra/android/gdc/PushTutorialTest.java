package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import com.solsatra.android.gdc.util.GDCUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The tutorial as GDCMainShop opens it: the first dialog offers (on API 26 and up) to pin a widget,
 * or "later", which ends the tutorial and keeps the "don't show again" choice.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTutorialTest {
    private ActivityController<GDCTutorial> tutorial;

    @Before
    public void setUp() {
        GDCUtil.initialize(RuntimeEnvironment.getApplication());
        // The splash that opens the tutorial is alive behind it.
        GDCMainShop.activity = Robolectric.buildActivity(Activity.class).setup().get();
        tutorial = Robolectric.buildActivity(GDCTutorial.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        GDCTutorial.state = 3; // ends the tutorial's worker loop whichever way the test left it
        GDCMainShop.activity = null;
    }

    private static void waitFinished(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue("the tutorial stays open", activity.isFinishing());
    }

    @Test
    public void laterKeepsCheckboxAndEndsTutorial() throws Exception {
        GDCTutorial t = tutorial.get();
        t.findViewById(R.id.checkBox_tutorial).performClick();
        t.findViewById(R.id.btnlate).performClick();
        waitFinished(t);
        assertEquals("checked", GDCUtil.getSaveDataString("CHECKED_BOX"));
        assertEquals("-1", PreferenceManager.getDefaultSharedPreferences(t).getString("LAST_TUTORIALSCREEN", null));
    }

    @Test
    public void pinFullWidgetRequestsLargeWidgetAndCloses() throws Exception {
        GDCTutorial t = tutorial.get();
        View pin = t.findViewById(R.id.layout_pin_widget_full);
        assertEquals(View.VISIBLE, ((View) pin.getParent()).getVisibility());
        shadowOf(AppWidgetManager.getInstance(t)).setRequestPinAppWidgetSupported(true);
        pin.performClick();
        assertTrue(t.isFinishing());
        assertTrue("the widget renew is not told to skip its fetch", GDCTutorial.stopRequested);
    }
}
