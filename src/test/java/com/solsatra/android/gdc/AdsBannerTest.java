package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import com.solsatra.ads.fatigue.CrmManager;
import com.solsatra.android.gdc.util.CrmConfigManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Ads (2.14) as the screens drive them: a screen enters its ad section, the CRM rules (2.15) pick
 * the action on the next federation tick, and the menu drawer moves the banner between the
 * screen's container and the menu's.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsBannerTest {

    @Before
    public void setUp() {
        GDCUtil.setContext(RuntimeEnvironment.getApplication());
        GameDataManager.init(RuntimeEnvironment.getApplication());
        GameDataManager.readGameFeed(0);
        CrmConfigManager.phase = 2;
        WidgetService.federationDelay = 100;
        GDCShopActivity.isSettingsOpen = false;
        CrmManager.getInstance().reset();
    }

    /** Loads one CRM rule of the given type on enter_section of the given section. */
    private static void rule(String type, String section) {
        String config = "{\"pointcut_actions\":[{\"id\":\"r\",\"type\":\"" + type + "\",\"frequency\":1.0,"
                + "\"pointcuts\":[{\"name\":\"enter_section\",\"conditions\":[\"section == " + section + "\"],"
                + "\"action_args\":{\"ads_location\":\"enter_section_" + section + "\"}}]}]}";
        assertEquals(0, CrmManager.getInstance().loadConfig(config, false));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }

    @Test
    public void menuDrawerMovesTheBannerIntoTheMenuAndBack() {
        rule("show_ad_banner", "Menu");
        GDCMyDownloadActivity screen = Robolectric.buildActivity(GDCMyDownloadActivity.class).setup().get();
        assertEquals("My_Downloads", GladsAdManager.getSection());
        View screenBanner = screen.findViewById(R.id.glads_banner);
        View menuBanner = screen.findViewById(R.id.glads_banner_menu);

        screen.drawerLayout.openDrawer(screen.leftMenuLayout, false);
        idle();
        assertEquals("Menu", GladsAdManager.getSection());
        assertEquals(View.GONE, screenBanner.getVisibility());
        assertEquals(View.VISIBLE, menuBanner.getVisibility());
        assertEquals("enter_section_Menu", GladsAdManager.bannerLocation);

        screen.drawerLayout.closeDrawer(screen.leftMenuLayout, false);
        idle();
        assertEquals(View.GONE, menuBanner.getVisibility());
        assertNull(GladsAdManager.bannerLocation);
    }
}
