/*
 * Web-backed session for video ads. It only fixes the session type and creative type, both VIDEO,
 * which BaseAdSession passes to its AdSession.
 */
package com.session.ad.state;

import android.content.Context;

import com.session.ad.SessionContext;

// wrapper class, for distinct session types
public class VideoAdSession extends WebAdSession {
    public VideoAdSession(Context context, String sessionId, SessionContext sessionContext) {
        super(context, sessionId, sessionContext);
    }

    @Override
    public AdSessionType getType() {
        // Called from the base constructor before this class's constructor body runs, so it
        // returns a constant.
        return AdSessionType.VIDEO;
    }

    @Override
    public CreativeType getCreativeType() {
        return CreativeType.VIDEO;
    }
}
