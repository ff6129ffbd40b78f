/*
 * Stand-in for the maker's tracking manager (the analytics SDK that the maker's wrapper
 * creates and that WidgetService.tracker holds), which no registry serves. Nothing in the app
 * creates a manager, so getInstance() has none to give and every caller skips tracking, as it
 * does when the SDK is left out of a build. The event methods send nothing.
 */
package com.solsatra.android.gdc;

public class DeviceInfo {

    /** Campaign list that CrmManager keeps while no manager is ready. */
    public static String pendingCampaign;

    private static DeviceInfo instance;

    public static DeviceInfo getInstance() {
        return instance;
    }

    public static long getGgi() {
        return 0L;
    }

    /** The push library's Janus token ("N/A" when the request failed); the stand-in drops it. */
    public static void storeJanusToken(String token) {
    }

    public String getGdid() {
        return "";
    }

    public boolean isReady() {
        return false;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isEventFiltered(int eventId) {
        return true;
    }

    public void setTrackingKey(String key) {
    }

    public void addEvent(int format, String data) {
    }

    public void trackEvent(int eventId, String[] params) {
    }

    public void trackEvent(int eventId, String[] params, boolean immediate) {
    }

    public void sendEvent(int eventId, Object[] params) {
    }

    public void reportEvent(int eventId, Object[] params) {
    }

    public void trackLaunch() {
    }

    public void flush() {
    }

    public void pauseTracking() {
    }

    public void resumeTracking() {
    }
}
