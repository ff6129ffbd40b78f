package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import com.solsatra.android.gdc.model.GameList;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 2.4 Category grid, category lists by categoryType, collections: the screens built from the
 * catalogue feed the app ships, started with the intents the program uses.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseCategoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loadCatalogue() {
        GDCUtil.isNewInstall = false;
        GDCCategoryListActivity.needsRefresh = false;
        GDCCategoryListActivity.isForeground = false;
        GDCUtil.initialize(app);
        GDCUtil.checkExternalStorage(5L);
        GameDataManager.init(app);
        GameDataManager.readGameFeed(0);
        GameDataManager.readTextFeed(0);
        // the launcher screen is alive while the shop's screens run
        GDCMainShop.activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void clear() {
        GDCMainShop.activity = null;
    }

    @Test
    public void gridTapOpensThatCategorysList() {
        Activity grid = start(GDCGridCatalogiesActivity.class, new Intent());
        GridView cells = (GridView) grid.findViewById(R.id.gdc_gridview_catalogies);
        assertEquals(5, cells.getAdapter().getCount());
        // the third cell of the feed's categories is racing
        cells.performItemClick(cells.getAdapter().getView(2, null, cells), 2, 0);
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(GDCCategoryListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("category_games", list.getStringExtra("categoryType"));
        assertEquals("racing_games", list.getStringExtra("categoryId"));
        String screen = AppHost.describe(start(GDCCategoryListActivity.class, list));
        assertTrue(screen, screen.contains("Street Racer"));
        assertFalse(screen, screen.contains("Space Runner"));
    }

    @Test
    public void listShowsTheGamesOfItsCategoryType() {
        expect("free_games", "Space Runner,Puzzle Garden,Jungle Jump", "Street Racer,Card Master");
        expect("paid_games", "Street Racer,Card Master", "Space Runner,Puzzle Garden,Jungle Jump");
        expect("top_games", "Space Runner,Street Racer,Jungle Jump", "Puzzle Garden,Card Master");
        expect("new_games", "Puzzle Garden,Card Master", "Space Runner,Street Racer,Jungle Jump");
        String all = expect("all_games", "Space Runner,Puzzle Garden,Street Racer,Card Master,Jungle Jump", "Tower Builder");
        // the two games of the feed's new_games category carry the "new" tag
        assertEquals(all, 2, all.split("image: gdc_new_tag\n", -1).length - 1);
    }

    @Test
    public void collectionsHaveOneRowPerCategoryButPreload() {
        GameList preload = new GameList();
        preload.setName("preload_games");
        preload.setKey("Preloaded");
        preload.setGames(new ArrayList<>(GameDataManager.getCategoryGamesById("racing_games")));
        GameDataManager.getCategories().add(preload);
        Intent intent = new Intent(app, GDCCollectionsActivity.class).putExtra("categoryType", "collections");
        String screen = AppHost.describe(start(GDCCollectionsActivity.class, intent));
        for (String game : new String[] {"Space Runner", "Puzzle Garden", "Street Racer", "Card Master", "Jungle Jump"}) {
            assertTrue(game + "\n" + screen, screen.contains(game));
        }
        assertFalse(screen, screen.contains("Preloaded"));
        assertEquals(1, screen.split("Street Racer", -1).length - 1);
    }

    @Test
    public void withoutTheLauncherScreensHandOverToIt() {
        GDCMainShop.activity = null;
        Activity grid = start(GDCGridCatalogiesActivity.class, new Intent());
        assertTrue(grid.isFinishing());
        assertEquals(GDCMainShop.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private String expect(String type, String shown, String hidden) {
        Intent intent = new Intent(app, GDCCategoryListActivity.class).putExtra("categoryType", type);
        String screen = AppHost.describe(start(GDCCategoryListActivity.class, intent));
        for (String game : shown.split(",")) {
            assertTrue(type + " lacks " + game + "\n" + screen, screen.contains(game));
        }
        for (String game : hidden.split(",")) {
            assertFalse(type + " shows " + game + "\n" + screen, screen.contains(game));
        }
        return screen;
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        intent.setClass(app, screen).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity);
        return activity;
    }
}
