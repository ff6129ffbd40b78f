/*
 * Static helpers that pass through to other classes or return fixed values. The age gate value
 * comes from AgeGate.loadAge, getLocaleCode returns PushNotificationCallbacks.getClientId, both
 * blank getters return empty strings, and applyFlag does nothing.
 */
package com.solsatra.android.gdc;

public class GameStubs {
    public static int getAgeGateValue() {
        return AgeGate.loadAge();
    }

    public static void applyFlag(String name, boolean value) {}

    public static String getLocaleCode() {
        return PushNotificationCallbacks.getClientId();
    }

    public static String getBlankValueA() {
        return "";
    }

    public static String getBlankValueB() {
        return "";
    }
}
