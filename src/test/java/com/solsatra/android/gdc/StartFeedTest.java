package com.solsatra.android.gdc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.DeflaterOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 2.3, the catalogue feed: texts fetched over http and read, the cached catalogue (Base64 of
 * zlib-deflated XML) read back, and the fallbacks when a feed is missing or cannot be decoded.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFeedTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GDCUtil.initialize(app);
        DeviceInfo.reinitialize();
        GDCUtil.checkExternalStorage(5L);
        new File(GDCUtil.storagePath).mkdirs();
        GameDataManager.init(app);
        FeedManager.feedError = false;
    }

    private static void waitWhileTextLoading() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (FeedManager.textLoading && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse("the texts fetch does not end", FeedManager.textLoading);
    }

    private String offlineFeed() throws Exception {
        try (InputStream in = app.getResources().openRawResource(R.raw.gdc_xml_feed_offline)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private File cacheFile() {
        return new File(GDCUtil.storagePath, "gdc_xml_feed.xml.72." + DeviceInfo.getSimOperator());
    }

    @Test
    public void textsFeedIsFetchedAndRead() throws Exception {
        try (LoopbackServer server = new LoopbackServer()) {
            server.answer("/gdc/gettexts.php", "<?xml version=\"1.0\"?><texts><text name=\"gdc_string_button_ok\">Served OK</text></texts>");
            FeedManager.fetchTextXml();
            waitWhileTextLoading();
            assertFalse(FeedManager.feedError);
            String request = server.requests.get(0);
            assertTrue(request, request.startsWith("shop.example/gdc/gettexts.php?lang=" + GDCUtil.getLanguage2() + "&gdc_code="));
            assertTrue(request, request.contains("&version=2.1&d=&mccmnc="));
        }
        GameDataManager.readTextFeed(GDCUtil.dialogStyle);
        assertEquals("Served OK", GameDataManager.getLocalizedString("gdc_string_button_ok"));
    }

    @Test
    public void missingTextsFeedFlagsErrorAndTextsFallBackToBundledStrings() throws Exception {
        try (LoopbackServer server = new LoopbackServer()) {
            FeedManager.fetchTextXml();
            waitWhileTextLoading();
        }
        assertTrue(FeedManager.feedError);
        assertEquals(app.getString(R.string.gdc_string_button_ok), GameDataManager.getLocalizedString("gdc_string_button_ok"));
    }

    @Test
    public void cachedCatalogueIsBase64OfDeflatedXml() throws Exception {
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write(offlineFeed().replace("Space Runner", "Cached Runner").getBytes(StandardCharsets.UTF_8));
        }
        Files.write(cacheFile().toPath(), Base64.getEncoder().encode(deflated.toByteArray()));
        GameDataManager.readGameFeed(2);
        assertEquals("Cached Runner", GameDataManager.findGameById("1347").getName());
        assertTrue(GameDataManager.getCategoryCount() > 0);
    }

    @Test
    public void undecodableCatalogueIsRefusedAndOfflineShopUsesBundledFeed() throws Exception {
        assertNull(FeedManager.unzip("<channel>not encoded</channel>"));
        GameDataManager.resetGameData();
        Files.write(cacheFile().toPath(), offlineFeed().replace("Space Runner", "Plain Runner").getBytes(StandardCharsets.UTF_8));
        GameDataManager.readGameFeed(2);
        assertEquals(0, GameDataManager.getCategoryCount());
        assertNotNull(GameDataManager.loadAllGames());
        assertEquals("Space Runner", GameDataManager.findGameById("1347").getName());
    }

    @Test
    public void countriesAnswerToCatalogueRequestFillsCountryList() throws Exception {
        try (InputStream in = app.getResources().openRawResource(R.raw.gdc_xml_countries)) {
            FeedManager.gamesXml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        GameDataManager.isCountriesFeed = false;
        GameDataManager.readGameFeed(1);
        assertTrue(GameDataManager.isCountriesFeed);
        assertEquals(5, GameDataManager.getCountries().size());
        assertEquals("310", GameDataManager.getCountries().get(0).getTitle());
        
    }
}
