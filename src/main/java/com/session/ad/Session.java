/*
 * Public handle for one ad session, identified by a random UUID generated at construction. Its
 * methods look up the matching internal session through SessionManager by that id and forward to
 * it, and they do nothing if no session is found.
 */
package com.session.ad;

import android.app.Activity;
import android.view.View;

import com.session.SessionManager;
import com.session.ad.state.BaseAdSession;

import java.util.UUID;

abstract public class Session {
    private String sessionId;

    public Session() {
        sessionId = UUID.randomUUID().toString();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void attach(View view, Activity activity) {
        BaseAdSession sess = SessionManager.getInstance().getSession(sessionId);
        if (sess != null) {
            sess.registerView(view);
        }

        // The activity is tracked even when no session matched the id.
        SessionManager.getInstance().trackActivity(activity);
    }

    public void endSession() {
        BaseAdSession sess = SessionManager.getInstance().getSession(getSessionId());
        if (sess != null) {
            sess.end();
        }
    }
}
