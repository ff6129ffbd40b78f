package com.solsatra.android.gdc;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import com.solsatra.stub.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start checks the device's storage once it opens the shop: a device with no free space gets the storage error. */
@RunWith(RobolectricTestRunner.class)
public class StartStorageTest {

    static boolean isStorageError(Activity screen) {
        return screen instanceof GDCNetworkErrorDialog && screen.getIntent()
                .getIntExtra("INTENT_EXTRA_NETWORK_ERROR_DIALOG", 0) == R.string.gdc_string_external_storage_error;
    }

    @Test
    public void startWithoutFreeSpaceShowsTheStorageError() throws Exception {
        try (StubServer server = new StubServer()) {
            AppHost host = new AppHost();
            host.freeStorageBlocks = 0;
            host.launch(90000, 3000);
            assertNotNull("no storage error", host.started(StartStorageTest::isStorageError));
        }
    }
}
