package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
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

/** 2.8 My downloads: the download database's rows, installed sibling games and installed demos. */
@RunWith(RobolectricTestRunner.class)
public class BrowseDownloadsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GDCUtil.isNewInstall = false;
        GDCShopActivity.selectedGame = null;
        GDCShopOfflineActivity.pendingGame = null;
        GDCUtil.initialize(app);
        GDCUtil.checkExternalStorage(5L);
        GameDataManager.init(app);
    }

    @Test
    public void listsDownloadedGamesInstalledGamesAndInstalledDemos() throws Exception {
        install("com.solsatra.android.puzzlegarden");
        install("com.solsatra.android.towerbuilder");
        loadCatalogue();
        // Street Racer's APK was downloaded but is not installed yet
        GameEntry racer = GameDataManager.findGameById("1518");
        racer.setSponsored(true);
        File apk = new File(racer.getSavePath());
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        new DownloadDatabaseHandler(app).addGame(racer);
        GDCMyDownloadActivity screen = open();
        String seen = AppHost.describe(screen);
        assertTrue(seen, seen.contains("Street Racer"));
        assertTrue(seen, seen.contains("Puzzle Garden"));
        assertTrue(seen, seen.contains("Tower Builder"));
        assertFalse(seen, seen.contains("Space Runner"));
        assertEquals(View.GONE, screen.findViewById(R.id.gdc_view_nogame).getVisibility());
    }

    @Test
    public void rowsNeitherInstalledNorSavedNorBoughtAreLeftOut() {
        loadCatalogue();
        new DownloadDatabaseHandler(app).addGame(GameDataManager.findGameById("1523"));
        GDCMyDownloadActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.gdc_view_nogame).getVisibility());
        String seen = AppHost.describe(screen);
        // the demo game is not installed either
        assertFalse(seen, seen.contains("Card Master"));
        assertFalse(seen, seen.contains("Tower Builder"));
    }

    private void loadCatalogue() {
        GameDataManager.readGameFeed(0);
        GameDataManager.readTextFeed(0);
    }

    private GDCMyDownloadActivity open() {
        Intent intent = new Intent(app, GDCMyDownloadActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("categoryType", "downloaded");
        GDCMyDownloadActivity screen = Robolectric.buildActivity(GDCMyDownloadActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
