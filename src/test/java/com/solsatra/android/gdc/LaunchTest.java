package com.solsatra.android.gdc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher opens GDCMainShop, the app runs its own loading flow and reaches its
 * first screen, which is printed as a person would see it. With no catalogue server it falls back
 * to the offline shop (2.18), which lists the games of the catalogue the app ships, under its
 * offline notice; the notice is printed too.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchWithoutServerReachesOfflineShop() throws Exception {
        AppHost host = new AppHost();
        Activity screen = host.launch(60000, 3000);
        assertNotNull("no screen is open", screen);
        System.out.println(AppHost.describe(screen));
        Activity error = host.started(a -> a instanceof GDCNetworkErrorDialog);
        assertNotNull("no offline notice", error);
        System.out.println(AppHost.describe(error));
        Activity offline = host.started(a -> a instanceof GDCShopOfflineActivity);
        assertNotNull("the offline shop was not opened", offline);
        String shop = AppHost.describe(offline);
        assertTrue(shop, shop.contains("Space Runner"));
        assertTrue(shop, shop.contains("Card Master"));
    }
}
