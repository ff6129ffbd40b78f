package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.wrapper.DeviceUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2.22: the terms acceptance, the age gate and the choice of exactly three of nine categories. */
@RunWith(RobolectricTestRunner.class)
public class StartAcceptanceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GDCUtil.initialize(app);
        GameDataManager.init(app);
        GDC_acceptance.pendingLaunch = false;
        AgeGate.pendingLaunch = false;
        AgeGate.reopenOnFocus = false;
        AgeGate.pendingAction = null;
        AgeGate.userAge = -1;
        AgeGate.userGender = "";
    }

    @Test
    public void acceptanceIsShownUntilAcceptedAndBackDoesNotLeave() {
        GDC_acceptance.showIfNeeded();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GDC_acceptance.class.getName(), started.getComponent().getClassName());
        GDC_acceptance screen = Robolectric.buildActivity(GDC_acceptance.class, started).setup().get();
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.button_accept).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(GDCUtil.getSaveDataBoolean("GDC_CONS_SAVE_DATA_SHOWED_ACCEPTANCE"));
        GDC_acceptance.showIfNeeded();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void confirmAge(AgeGate gate, String age) {
        ((TextView) gate.findViewById(R.id.editText_Age)).setText(age);
        gate.findViewById(R.id.button_accept).performClick();
    }

    @Test
    public void ageGateNeedsAnAgeOfOneOrMoreAndAGender() {
        WidgetService.tracker = new DeviceInfo();
        AgeGate gate = Robolectric.buildActivity(AgeGate.class).setup().get();
        gate.onWindowFocusChanged(true);
        confirmAge(gate, "0");
        assertEquals(View.VISIBLE, gate.findViewById(R.id.txt_wrong_age).getVisibility());
        gate.findViewById(R.id.button_wrong_age).performClick();
        confirmAge(gate, "25");
        assertEquals(View.VISIBLE, gate.findViewById(R.id.txt_wrong_age).getVisibility());
        assertEquals(-1, AgeGate.loadAge());
        gate.findViewById(R.id.button_wrong_age).performClick();
        gate.findViewById(R.id.imageview_Female).performClick();
        confirmAge(gate, "25");
        assertTrue(gate.isFinishing());
        assertEquals(25, AgeGate.loadAge());
        assertEquals("Female", AgeGate.loadGender());
        assertEquals(25, DeviceUtils.getPreferenceInt("userAge", -1, "AgeGate" + DeviceUtils.getPackageSuffix()));
    }

    @Test
    public void profilingContinuesOnlyWithExactlyThreeCategories() {
        GDCProfiling screen = Robolectric.buildActivity(GDCProfiling.class).setup().get();
        GridView grid = screen.findViewById(R.id.grid_view_image_text);
        View next = screen.findViewById(R.id.button_continue);
        assertFalse("continue before any choice", next.isEnabled());
        for (int pos : new int[] {0, 3, 8, 5}) {
            grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        }
        assertEquals(3, screen.selectedCount);
        assertTrue(next.isEnabled());
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        assertFalse(next.isEnabled());
        grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
        next.performClick();
        assertTrue(screen.isFinishing());
        assertEquals("058", app.getSharedPreferences("SAVE_MYPROFILING", 0).getString("PROFILING_CATEGORIES_SELECTED", null));
    }
}
