package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.DownloadDatabaseHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * 2.2 Browse storefront: the shop built from the catalogue feed the app ships, and the tap
 * routing of a game tile's button (installed, APK saved, else billing) and of a section header.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogBrowseTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GDCShopActivity shop;

    @Before
    public void openShop() {
        GDCUtil.isNewInstall = false;
        GDCDetailBilling.isVisible = false;
        GDCLocalPushNotification.launchFlag = false;
        ApkInstallerService.running = false;
        GDCUtil.initialize(app);
        GDCUtil.checkExternalStorage(5L);
        GameDataManager.init(app);
        GameDataManager.readGameFeed(0);
        GameDataManager.readTextFeed(0);
        Intent intent = new Intent(app, GDCShopActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shop = Robolectric.buildActivity(GDCShopActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) { }
    }

    @Test
    public void shopShowsFeedSectionsAndBanners() {
        String screen = AppHost.describe(shop);
        assertTrue(screen, screen.contains("Games of the week"));
        assertTrue(screen, screen.contains("Paid"));
        assertTrue(screen, screen.contains("Street Racer"));
        assertTrue(screen, screen.contains("Card Master"));
        ViewPager banners = (ViewPager) shop.findViewById(R.id.bannerViewPager);
        assertNotNull(banners);
        // The banner pager wraps its pages with one copy at each end.
        assertTrue(banners.getAdapter().getCount() >= 3);
    }

    @Test
    public void buyOnUnknownGameOpensBilling() {
        tap(R.id.gdc_btn_gameitem_buy, "1518");
        ShadowActivity.IntentForResult next = shadowOf(shop).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals("com.solsatra.android.gdc.GDCDetailBilling", next.intent.getComponent().getClassName());
        assertEquals(555, next.requestCode);
        assertEquals("1518", GameDataManager.getCurrentGame().getProductId());
    }

    @Test
    public void buyOnInstalledGameLaunchesIt() {
        new DownloadDatabaseHandler(app).addGame(GameDataManager.findGameById("1518"));
        GameDataManager.refreshIfNeeded(true);
        install("com.solsatra.android.streetracer");
        tap(R.id.gdc_btn_gameitem_buy, "1518");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.solsatra.android.streetracer", next.getComponent().getPackageName());
    }

    @Test
    public void buyOnSavedApkStartsInstaller() throws Exception {
        GameEntry game = GameDataManager.findGameById("1518");
        new DownloadDatabaseHandler(app).addGame(game);
        GameDataManager.refreshIfNeeded(true);
        File apk = new File(game.getSavePath());
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        tap(R.id.gdc_btn_gameitem_buy, "1518");
        ShadowActivity.IntentForResult next = shadowOf(shop).getNextStartedActivityForResult();
        assertNotNull(next);
        assertEquals("android.intent.action.INSTALL_PACKAGE", next.intent.getAction());
        assertEquals(444, next.requestCode);
    }

    @Test
    public void iconOpensDetailAndHeaderOpensList() {
        tap(R.id.gdc_imgbtn_gameitem_icon, "1347");
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(GDCGameItemDetailAcitivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1347", GameDataManager.getCurrentGame().getProductId());
        tap(R.id.gdc_layout_gamelist_category_header_more_games, "CATEGORY_ID_PAID_GAME");
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(GDCCategoryListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("paid_games", list.getStringExtra("categoryType"));
    }

    @Test
    public void searchSuggestsGamesByNameOnceAndOpensDetail() {
        GDCGameAutoCompleteView search = (GDCGameAutoCompleteView) shop.findViewById(R.id.autocomplete);
        ((android.widget.Filterable) search.getAdapter()).getFilter().filter("RUN");
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListAdapter found = search.getAdapter();
        // Space Runner stands in three categories of the feed but is suggested once.
        assertEquals(1, found.getCount());
        assertEquals("1347", ((GameSuggestion) found.getItem(0)).getGameId());
        search.onItemClick(new android.widget.ListView(shop) {{ setAdapter(found); }}, null, 0, 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(GDCGameItemDetailAcitivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Space Runner", GameDataManager.getCurrentGame().getName());
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A person's tap on the first visible view with this id whose tag is the product or header id. */
    private void tap(int id, String productId) {
        View view = find(shop.getWindow().getDecorView(), id, productId);
        assertNotNull("no view for " + productId, view);
        BrowseDetailTest.tap(view);
    }

    static View find(View view, int id, String tag) {
        if (view.getId() == id && tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
