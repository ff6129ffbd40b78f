/*
 * Stand-in for the missing AdSession of the outside ad-viewability SDK copied under com.session
 * (ad services are not rebuilt): it holds the session id and the context sent to the web page.
 */
package com.session.ad.state;

import android.content.Context;

import com.session.ad.SessionContext;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSession {
    private final String sessionId;
    private final JSONObject sessionContext = new JSONObject();

    public AdSession(Context context, String sessionId, String type, String creativeType, SessionContext owner) {
        this.sessionId = sessionId;
        try {
            sessionContext.put("sessionId", sessionId);
            sessionContext.put("type", type);
            sessionContext.put("creativeType", creativeType);
            sessionContext.put("owner", owner.getOwnerName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public JSONObject getSessionContext() {
        return sessionContext;
    }
}
