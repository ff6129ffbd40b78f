/*
 * Wrapper that sends every message to GDCUtil.logError with the category first, whichever of the
 * four methods is called, so none of them differs in behaviour.
 */
package com.solsatra.android.gdc.util;

/**
 * Centralized debug logging. Every method delegates to
 * {@link GDCUtil#logError(String, Object)}; the level argument is ignored.
 */
public class DebugLog {

    public static void logLeveled(int level, String category, String msg) {
        GDCUtil.logError(category, msg);
    }

    public static void log(String category, String msg) {
        GDCUtil.logError(category, msg);
    }

    public static void logDebug(String category, String msg) {
        GDCUtil.logError(category, msg);
    }

    public static void logWarning(String category, String msg) {
        GDCUtil.logError(category, msg);
    }
}
