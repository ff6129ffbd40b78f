/*
 * Stand-in for the static event entry of the maker's tracking SDK, which no registry serves. It
 * hands the event to the registered tracking manager (see DeviceInfo) and drops it when there is
 * none.
 */
package com.solsatra.android.gdc;

public final class InteractionTracker {

    private InteractionTracker() {
    }

    public static void sendEvent(int eventId, Object[] params) {
        DeviceInfo manager = DeviceInfo.getInstance();
        if (manager != null) {
            manager.sendEvent(eventId, params);
        }
    }
}
