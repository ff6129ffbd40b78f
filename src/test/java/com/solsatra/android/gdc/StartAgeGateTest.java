package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.wrapper.DeviceUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The age gate: an age and a gender confirmed are stored and the screen closes (no tracker here). */
@RunWith(RobolectricTestRunner.class)
public class StartAgeGateTest {

    @Test
    public void acceptStoresAgeAndGenderAndCloses() {
        GDCUtil.initialize(RuntimeEnvironment.getApplication());
        GameDataManager.init(RuntimeEnvironment.getApplication());
        // as the app's start leaves it
        DeviceUtils.init(RuntimeEnvironment.getApplication());
        ActivityController<AgeGate> controller = Robolectric.buildActivity(AgeGate.class).setup();
        AgeGate gate = controller.get();
        controller.windowFocusChanged(true);
        ((EditText) gate.findViewById(R.id.editText_Age)).setText("34");
        gate.findViewById(R.id.imageview_Female).performClick();
        gate.findViewById(R.id.button_accept).performClick();
        assertTrue(gate.isFinishing());
        assertEquals(34, AgeGate.loadAge());
        assertEquals("Female", AgeGate.loadGender());
    }
}
