package com.solsatra.ads.fatigue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solsatra.android.gdc.util.CrmConfigManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.util.CoreUtils;
import com.solsatra.util.RmsStorage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import midlet.rms.store.StorageOpenException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The CRM config store (2.15): ConfigManager keeps downloaded configs encrypted, with a checksum,
 * in RmsStorage records, and applies the cached one to CrmManager when it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsConfigStoreTest {

    private static final String CONFIG = "{\"expiry\":null,\"pointcut_actions\":[{\"id\":\"cached\",\"type\":\"show_ad\","
            + "\"frequency\":1.0,\"pointcuts\":[{\"name\":\"launch\"}]}]}";
    private static final String RECORD = "config2145938400";

    @Before
    public void clean() throws Exception {
        GDCUtil.setContext(RuntimeEnvironment.getApplication());
        CrmManager.getInstance().reset();
        for (String name : new String[] {"filesConfig", RECORD, "CRMActionData", "CRMPopup", "adsRms"})
            RmsStorage.deleteRecordStore(name);
        freshManager();
    }

    /** A new process's ConfigManager: no instance, index not yet read, cache reads allowed. */
    private static void freshManager() throws Exception {
        ConfigManager.instance = null;
        for (String flag : new String[] {"localDataLoaded", "loadAllowed"}) {
            Field f = ConfigManager.class.getDeclaredField(flag);
            f.setAccessible(true);
            f.set(null, flag.equals("loadAllowed"));
        }
    }

    private static ConfigManager withCredential() throws Exception {
        ConfigManager cm = ConfigManager.getInstance();
        Field credential = ConfigManager.class.getDeclaredField("credential");
        credential.setAccessible(true);
        credential.set(cm, "0312");
        return cm;
    }

    /** Stores a downloaded config as fetchConfigs does, under the credential initHestia gives. */
    private static void storeDownloaded(String json) throws Exception {
        ConfigManager cm = withCredential();
        Method save = ConfigManager.class.getDeclaredMethod("saveConfig", String.class, String.class);
        save.setAccessible(true);
        assertEquals(0, save.invoke(cm, json, "null"));
    }

    @Test
    public void cachedConfigDrivesCrmAtStart() throws Exception {
        storeDownloaded(CONFIG);
        freshManager();
        CrmConfigManager.initHestia();
        long deadline = System.currentTimeMillis() + 10000;
        int result;
        while ((result = ConfigManager.getInstance().getResult()) == -1 && System.currentTimeMillis() < deadline)
            Thread.sleep(20);
        assertEquals(0, result);
        assertTrue(CrmManager.getInstance().isInitialized());

        CrmManager.getInstance().trigger("launch", new JSONObject());
        CrmManager.getInstance().tick(1L);
        assertEquals(1, CrmManager.getInstance().pendingEvents.size());
    }

    @Test
    public void tamperedConfigFailsItsChecksum() throws Exception {
        storeDownloaded(CONFIG);
        byte[] plain = CoreUtils.xxteaDecrypt(RmsStorage.loadRecord(RECORD), "0312", true);
        plain[10] ^= 1;
        RmsStorage.saveRecordDefault(RECORD, CoreUtils.xxteaEncrypt(plain, "0312", true));

        freshManager();
        ConfigManager cm = withCredential();
        assertEquals(1, cm.checkCachedConfig());
        assertNull(cm.readCachedConfig());
        assertEquals(-3, cm.getStatus());
    }

    @Test
    public void recordStoreRoundTripAndErrors() throws Exception {
        RmsStorage.saveRecordDefault("adsRms", new byte[] {1, 2});
        RmsStorage.saveRecordDefault("adsRms", new byte[] {3});
        assertArrayEquals(new byte[] {3}, RmsStorage.loadRecord("adsRms"));
        RmsStorage.deleteRecordStore("adsRms");
        assertNull(RmsStorage.loadRecord("adsRms"));

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rms/adsRms");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {0, 0, 0, 1, 0});
        assertNull(RmsStorage.loadRecord("adsRms"));
        try {
            RmsStorage.saveRecordDefault("adsRms", new byte[] {4});
            fail("a broken store was written over");
        } catch (StorageOpenException expected) {
        }
        file.delete();
    }
}
