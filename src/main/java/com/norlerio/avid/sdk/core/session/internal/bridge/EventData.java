/*
 * Holds one queued video event's name and JSON payload, which AdSessionBridge replays once the
 * session becomes active.
 */
package com.norlerio.avid.sdk.core.session.internal.bridge;

import org.json.JSONObject;

public class EventData {
    private String name;
    private JSONObject data;

    public String getName() {
        return name;
    }

    public JSONObject getData() {
        return data;
    }
}
