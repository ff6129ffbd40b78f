package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start checks the device's storage: no error screen where there is space, the storage error where there is none. */
@RunWith(RobolectricTestRunner.class)
public class StartStorageTest {

    private static List<Integer> errorScreens(AppHost host) {
        List<Integer> errors = new ArrayList<>();
        for (ActivityController<? extends Activity> c : host.activities) {
            if (c.get() instanceof GDCNetworkErrorDialog) {
                errors.add(c.get().getIntent().getIntExtra("INTENT_EXTRA_NETWORK_ERROR_DIALOG", 0));
            }
        }
        return errors;
    }

    @Test
    public void startWithFreeSpaceShowsNoStorageError() throws Exception {
        AppHost host = new AppHost();
        assertNotNull(host.launch(60000, 3000));
        assertEquals(0, errorScreens(host).stream().filter(e -> e == R.string.gdc_string_external_storage_error).count());
    }

    @Test
    public void startWithoutFreeSpaceShowsTheStorageError() throws Exception {
        AppHost host = new AppHost();
        host.freeStorageBlocks = 0;
        assertNotNull(host.launch(60000, 3000));
        assertEquals(1, errorScreens(host).stream().filter(e -> e == R.string.gdc_string_external_storage_error).count());
    }
}
