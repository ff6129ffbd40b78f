package com.solsatra.android.gdc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher opens GDCMainShop, the app runs its own loading flow and reaches its
 * first screen, which is printed as a person would see it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchReachesFirstScreen() throws Exception {
        AppHost host = new AppHost();
        Activity screen = host.launch(60000, 3000);
        assertNotNull("no screen is open", screen);
        System.out.println(AppHost.describe(screen));
        assertNotSame("the app stays on its splash", GDCMainShop.class, screen.getClass());
    }
}
