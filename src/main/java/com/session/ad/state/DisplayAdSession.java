/*
 * Web-backed session for display ads. It only fixes the session type and creative type, both
 * DISPLAY, which BaseAdSession passes to its AdSession.
 */
package com.session.ad.state;

import android.content.Context;

import com.session.ad.SessionContext;

// wrapper class, for distinct session types
public class DisplayAdSession extends WebAdSession {
    public DisplayAdSession(Context context, String sessionId, SessionContext sessionContext) {
        super(context, sessionId, sessionContext);
    }

    @Override
    public AdSessionType getType() {
        // Called from the base constructor before this class's constructor body runs, so it
        // returns a constant.
        return AdSessionType.DISPLAY;
    }

    @Override
    public CreativeType getCreativeType() {
        return CreativeType.DISPLAY;
    }
}
