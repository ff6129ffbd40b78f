package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home-screen widgets as the launcher drives them: APPWIDGET_UPDATE to the provider builds
 * the widget's views, and a tap on one of them sends the provider its GDC_WIDGET_SOLSATRA_* action.
 */
@RunWith(RobolectricTestRunner.class)
public class PushWidgetTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GDCWidgetProvider.widget = null;
        GDCWidgetProviderSmall.dataManager = null;
        GDCUtil.initialize(app);
        GameDataManager.init(app);
        GameDataManager.readGameFeed(0);
    }

    private static RemoteViews views(Class<?> layout, String field) throws Exception {
        Field f = layout.getDeclaredField(field);
        f.setAccessible(true);
        return (RemoteViews) f.get(null);
    }

    /**
     * Lets the app's threads and its clock run (the app waits up to 20 s of its clock for an update
     * check that no server answers) until cond holds, within a bounded real time.
     */
    private static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** Taps a view of the widget as the launcher shows it; returns the broadcast it sends to the provider. */
    private Intent tap(RemoteViews rv, int viewId, Class<?> provider) {
        View root = rv.apply(app, new FrameLayout(app));
        root.findViewById(viewId).performClick();
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals(provider.getName(), broadcast.getComponent().getClassName());
        return broadcast;
    }

    private Intent nextActivity() throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Opens the shop that a widget started and gives it focus; returns the product page it opens, or null. */
    private Intent productPageFromShop(Intent shop) throws InterruptedException {
        GameDataManager.readTextFeed(0);
        Robolectric.buildActivity(GDCShopActivity.class, shop).setup().get().onWindowFocusChanged(true);
        Intent detail;
        do {
            detail = nextActivity();
        } while (detail != null && !detail.getComponent().getClassName().equals(GDCGameItemDetailAcitivity.class.getName()));
        return detail;
    }

    /** The large widget as the launcher's APPWIDGET_UPDATE builds it. */
    private RemoteViews largeWidget(int id) throws Exception {
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, new ComponentName(app, GDCWidgetProvider.class));
        new GDCWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        waitFor(() -> GDCWidgetProvider.widget != null);
        RemoteViews rv = views(WidgetUpdater.class, "rv");
        assertNotNull("no widget views built", rv);
        return rv;
    }

    @Test
    public void largeWidgetUpdateBuildsViewsAndSettingsTapOpensSettings() throws Exception {
        RemoteViews rv = largeWidget(7);
        assertEquals(R.layout.gdc_layout_widget_full, rv.getLayoutId());

        assertEquals("GDC_WIDGET_SOLSATRA_SETTING",
                tap(rv, R.id.gdc_imgview_widget_fullview_button_setting, GDCWidgetProvider.class).getAction());
        Intent started = nextActivity();
        assertNotNull("settings tap opened nothing", started);
        assertEquals(GDCSettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void largeWidgetTapOnAPaidGameOpensItsProductPage() throws Exception {
        RemoteViews rv = largeWidget(9);
        // the first slot shows a paid game that is not installed
        GameDataManager.readGameFeed(0);
        WidgetUpdater.games = new java.util.ArrayList<>(java.util.List.of(GameDataManager.findGameById("1518")));
        GDCUtil.isNewInstall = false;
        tap(rv, R.id.gdc_imgview_widget_fullview_splash1, GDCWidgetProvider.class);
        Intent shop = nextActivity();
        assertEquals(GDCShopActivity.class.getName(), shop.getComponent().getClassName());
        assertNotNull("no product page", productPageFromShop(shop));
        assertEquals("1518", GameDataManager.getCurrentGame().getProductId());
    }

    @Test
    public void smallWidgetUpdateBuildsViewsAndShopTapOpensShop() throws Exception {
        int id = 8;
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(id, new ComponentName(app, GDCWidgetProviderSmall.class));
        new GDCWidgetProviderSmall().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        waitFor(() -> GDCWidgetProviderSmall.dataManager != null);
        RemoteViews rv = views(GDCWidgetSmallView.class, "remoteViews");
        assertNotNull("no small widget views built", rv);
        assertEquals(R.layout.gdc_layout_widget_small, rv.getLayoutId());
        assertEquals("GDC_WIDGET_SOLSATRA_SHOP", tap(rv, R.id.gdc_tv_widget_smallview_shop, GDCWidgetProviderSmall.class).getAction());
        Intent started = nextActivity();
        assertNotNull("shop tap opened nothing", started);
        assertEquals(GDCMainShop.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("INTENT_EXTRA_WIDGET", false));
    }

    @Test
    public void widgetTapOnAFreeGameAndGiftYesOpenTheGiftGamesPage() throws Exception {
        RemoteViews rv = largeWidget(10);
        // the first slot shows a free game that is not installed
        GameDataManager.readGameFeed(0);
        com.solsatra.android.gdc.model.GameEntry gift = GameDataManager.findGameById("1347");
        WidgetUpdater.games = new java.util.ArrayList<>(java.util.List.of(gift));
        GDCUtil.isNewInstall = false;
        tap(rv, R.id.gdc_imgview_widget_fullview_splash1, GDCWidgetProvider.class);
        Intent dialogIntent = nextActivity();
        assertEquals(GDCDownloadGiftDialog.class.getName(), dialogIntent.getComponent().getClassName());

        GDCDownloadGiftDialog dialog = Robolectric.buildActivity(GDCDownloadGiftDialog.class, dialogIntent).setup().get();
        View yes = dialog.findViewById(R.id.gdc_btn_dialog_yes);
        BrowseDetailTest.tap(yes);
        assertTrue(dialog.isFinishing());
        Intent shop = nextActivity();
        assertEquals(GDCShopActivity.class.getName(), shop.getComponent().getClassName());
        assertTrue(shop.getBooleanExtra("INTENT_EXTRA_WIDGET", false));
        assertNotNull("the gift game's page did not open", productPageFromShop(shop));
        assertSame(gift, GameDataManager.getCurrentGame());
        assertTrue("the page is not opened for the widget's download", GDCDetailBilling.isActive);
        assertFalse("the page would open again at the next focus", GDCShopActivity.downloadFromWidget);
    }
}
