package com.solsatra.android.gdc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.solsatra.stub.StubServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start against the stand-in server: a fresh install opened from the launcher fetches the
 * catalogue (https), the texts and the update check from StubServer, reaches the online shop and
 * lists the served games, with no storage-error screen on top. The screen it reaches and the shop
 * below it are printed as a person would see them.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineLaunchTest {

    @Test
    public void freshInstallWithStandInServerReachesOnlineShop() throws Exception {
        try (StubServer server = new StubServer()) {
            AppHost host = new AppHost();
            Activity screen = host.launch(90000, 3000);
            assertNotNull("no screen is open", screen);
            System.out.println(AppHost.describe(screen));
            Activity shop = host.started(a -> a instanceof GDCShopActivity);
            assertNull("storage error on a device with free space", host.started(StartStorageTest::isStorageError));
            assertNotNull("the online shop was not opened; requests: " + server.requests, shop);
            String text = AppHost.describe(shop);
            System.out.println(text);
            assertTrue(text, text.contains("Comet Dash"));
            assertTrue(text, text.contains("Rally Storm"));
        }
    }
}
