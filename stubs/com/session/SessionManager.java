/*
 * Stand-in for the missing SessionManager of the outside ad-viewability SDK copied under
 * com.session (ad services are not rebuilt). It hands sessions and activities to the SDK's own
 * SessionRegistry and ActivityTracker.
 */
package com.session;

import android.app.Activity;
import android.content.Context;

import com.session.activity.ActivityTracker;
import com.session.ad.Session;
import com.session.ad.state.BaseAdSession;
import com.session.registry.SessionRegistry;

public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        // no viewability service to start in the stand-in
    }

    public BaseAdSession getSession(String sessionId) {
        return SessionRegistry.getInstance().getSession(sessionId);
    }

    public void registerSession(Session context, BaseAdSession session) {
        SessionRegistry.getInstance().registerSession(context, session);
    }

    public void trackActivity(Activity activity) {
        ActivityTracker.getInstance().track(activity);
    }
}
