/*
 * Static registry of three slots, each with a boolean flag and a string, plus a current id that
 * starts at -1. initialize records the first id it receives and starts a FlagSyncTask thread;
 * later calls are ignored once an id is set. The slot setters take an index from 0 to slotCount -
 * 1 and throw for any other index.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.GameCategories;

public class SlotRegistry implements GameCategories {

    public static int currentId = -1;
    public static int slotCount = 3;
    /**
     * Both arrays are sized from slotCount when the class loads; changing slotCount later does not
     * resize them.
     */
    public static boolean[] slotFlags = new boolean[slotCount];
    public static String[] slotValues = new String[slotCount];

    public static void resetSlots() {
        // Flags are cleared only while no id is set, and values are never cleared; after
        // initialize has run, resetSlots does nothing.
        if (currentId == -1) {
            currentId = -1;
            for (int i = 0; i < slotCount; i++) {
                slotFlags[i] = false;
            }
        }
    }

    public static void initialize(int id) {
        if (currentId == -1) {
            currentId = id;
            new Thread(new FlagSyncTask()).start();
        }
    }

    public static void setSlotValue(int pos, String val) {
        slotValues[pos] = val;
    }

    public static void setSlotFlag(int pos, boolean val) {
        slotFlags[pos] = val;
    }
}
