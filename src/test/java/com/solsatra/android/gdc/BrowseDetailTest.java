package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.DownloadDatabaseHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 2.6 Game detail: the screen a tile or search pick opens for GameDataManager's current game. */
@RunWith(RobolectricTestRunner.class)
public class BrowseDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loadCatalogue() {
        GDCUtil.isNewInstall = false;
        GDCDetailBilling.isActive = false;
        GDCUtil.initialize(app);
        DeviceInfo.reinitialize();
        GDCUtil.checkExternalStorage(5L);
        GameDataManager.init(app);
        GameDataManager.readGameFeed(0);
        GameDataManager.readTextFeed(0);
    }

    @Test
    public void paidGameShowsItsDetailsAndBuyOpensBilling() {
        GDCGameItemDetailAcitivity detail = open("1518");
        assertEquals("Street Racer", text(detail, R.id.gdc_tv_gamedetail_name));
        assertTrue(text(detail, R.id.gdc_tv_gamedetail_price), text(detail, R.id.gdc_tv_gamedetail_price).contains("2.99"));
        assertTrue(text(detail, R.id.gdc_tv_gamedetail_gamesize).startsWith("25 MB"));
        assertEquals("Street Racer is a sample game of the offline catalogue.", text(detail, R.id.gdc_tv_gamedetail_description_profile));
        // three screenshots and the splash
        assertEquals(4, ((ViewPager) detail.findViewById(R.id.myViewPager)).getAdapter().getCount());
        assertEquals("BUY", text(detail, R.id.gdc_btn_gamedetail_predownload2));
        tap(detail.findViewById(R.id.gdc_btn_gamedetail_predownload2));
        Intent billing = shadowOf(app).getNextStartedActivity();
        assertNotNull(billing);
        assertEquals("com.solsatra.android.gdc.GDCDetailBilling", billing.getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void downloadButtonFollowsTheGamesState() {
        assertEquals("FREE", text(open("1347"), R.id.gdc_btn_gamedetail_predownload2));
        new DownloadDatabaseHandler(app).addGame(GameDataManager.findGameById("1347"));
        GameDataManager.refreshIfNeeded(true);
        install("com.solsatra.android.spacerunner");
        GDCGameItemDetailAcitivity detail = open("1347");
        assertEquals("PLAY", text(detail, R.id.gdc_btn_gamedetail_predownload2));
        tap(detail.findViewById(R.id.gdc_btn_gamedetail_predownload2));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertNotNull(launch);
        assertEquals("com.solsatra.android.spacerunner", launch.getComponent().getPackageName());
    }

    @Test
    public void pagerArrowsHideAtTheEnds() {
        GDCGameItemDetailAcitivity detail = open("1518");
        View previous = detail.findViewById(R.id.gdc_imageview_preview);
        View next = detail.findViewById(R.id.gdc_imageview_next);
        assertEquals(View.GONE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        ((ViewPager) detail.findViewById(R.id.myViewPager)).setCurrentItem(3, false);
        detail.updatePageButtons();
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void withoutACurrentGameTheScreenCloses() {
        GameDataManager.setCurrentGame(null);
        Intent intent = new Intent(app, GDCGameItemDetailAcitivity.class).addFlags(0x14000000);
        assertTrue(Robolectric.buildActivity(GDCGameItemDetailAcitivity.class, intent).create().get().isFinishing());
    }

    private GDCGameItemDetailAcitivity open(String productId) {
        GameDataManager.setCurrentGame(GameDataManager.findGameById(productId));
        return start();
    }

    private GDCGameItemDetailAcitivity start() {
        Intent intent = new Intent(app, GDCGameItemDetailAcitivity.class).addFlags(0x14000000);
        GDCGameItemDetailAcitivity detail = Robolectric.buildActivity(GDCGameItemDetailAcitivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    private static String text(GDCGameItemDetailAcitivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A person's tap: down, then up 50 ms later, and the main looper runs what it posted. */
    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
