/*
 * Builds a public session handle and its internal ad session under the same id, starts the ad
 * session, and registers the pair with SessionManager. The manager is initialized on every call.
 */
package com.session.ad;

import android.content.Context;

import com.session.SessionManager;
import com.session.ad.state.DisplayAdSession;
import com.session.ad.state.VideoAdSession;

public class SessionFactory {
    public static DisplaySession createDisplaySession(Context context, SessionContext sessionContext) {
        // Called on every creation, before any session object is built.
        SessionManager.getInstance().initialize(context);

        DisplaySession context2 = new DisplaySession();
        // The handle's UUID is passed in so that later lookups by getSessionId reach this ad
        // session.
        DisplayAdSession sess = new DisplayAdSession(context, context2.getSessionId(), sessionContext);
        sess.onStart();

        SessionManager.getInstance().registerSession(context2, sess);

        return context2;
    }

    public static VideoSession createVideoSession(Context context, SessionContext sessionContext) {
        SessionManager.getInstance().initialize(context);

        VideoSession context2 = new VideoSession();
        // Same sequence as the display path, with the video session type.
        VideoAdSession sess = new VideoAdSession(context, context2.getSessionId(), sessionContext);
        sess.onStart();

        SessionManager.getInstance().registerSession(context2, sess);

        return context2;
    }
}
