package com.solsatra.android.wrapper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cross-app key store: DataSharingHelper writes and reads keys through the KeyProvider that
 * the manifest exports (table glshare), inserting a key once and updating it afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsKeyStoreTest {

    private static String awaitValue(String key, String expected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        String value = DataSharingHelper.getValue(key);
        while (!expected.equals(value) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            value = DataSharingHelper.getValue(key);
        }
        return value;
    }

    @Test
    public void valueIsSavedThenUpdatedThroughTheProvider() throws Exception {
        DataSharingHelper.onResume(RuntimeEnvironment.getApplication());
        DataSharingHelper.setValue("HDIDFVVersion", "7");
        assertEquals("7", awaitValue("HDIDFVVersion", "7"));
        DataSharingHelper.setValue("HDIDFVVersion", "8");
        assertEquals("8", awaitValue("HDIDFVVersion", "8"));
    }
}
