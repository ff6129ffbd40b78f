/*
 * Process-wide registry of live ad sessions keyed by session id, paired with the public Session
 * objects that created them. It also acts as each session's state listener and counts how many are
 * active. It notifies its own listener only on edges: presence when it goes from empty to one
 * session or back to empty, and visibility when the active count moves between 0 and 1.
 */
package com.session.registry;

import android.view.View;

import com.session.ad.Session;
import com.session.ad.state.BaseAdSession;
import com.session.ad.state.SessionStateListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class SessionRegistry implements SessionStateListener {
    private static SessionRegistry instance = new SessionRegistry();

    /**
     * Both maps use the same key, the public Session's id, and are updated together.
     */
    private final HashMap sessionsById = new HashMap();
    private final HashMap contextsById = new HashMap();
    private SessionRegistryListener listener;
    private int activeCount = 0;

    public static SessionRegistry getInstance() {
        return instance;
    }

    /**
     * Linear scan that returns the first session whose tracked view matches, or null if none does.
     */
    public BaseAdSession findSessionForView(View view) {
        BaseAdSession sess = null;
        Iterator i = sessionsById.values().iterator();
        while (i.hasNext()) {
            sess = (BaseAdSession)i.next();
            if (sess.hasView(view)) {
                return sess;
            }
        }
        return null;
    }

    public BaseAdSession getSession(String sessionId) {
        return (BaseAdSession)sessionsById.get(sessionId);
    }

    public void setListener(SessionRegistryListener listener) {
        this.listener = listener;
    }

    @Override
    public void unregisterSession(BaseAdSession session) {
        // Removal uses session.getId(), so entries go only when that equals the id used at
        // registration. An unknown session removes nothing but still fires the presence callback
        // if the registry is already empty.
        contextsById.remove(session.getId());
        sessionsById.remove(session.getId());
        // Clearing the session's listener stops any later activation change from reaching the
        // count; BaseAdSession.end reports its deactivation before calling here.
        session.setListener(null);

        if (contextsById.size() == 0 && listener != null) {
            listener.onSessionPresenceChanged(this);
        }
    }

    public void registerSession(Session context, BaseAdSession session) {
        contextsById.put(context.getSessionId(), context);
        sessionsById.put(context.getSessionId(), session);
        session.setListener(this);

        // Re-registering an existing id replaces both entries without changing the size, so no
        // second presence callback fires.
        if (contextsById.size() == 1 && listener != null) {
            listener.onSessionPresenceChanged(this);
        }
    }

    public Collection getSessions() {
        return this.sessionsById.values();
    }

    @Override
    public void onSessionActivated(BaseAdSession session) {
        activeCount++;

        // Fires only on the first activation; further activations just raise the count.
        if (activeCount == 1 && listener != null) {
            listener.onVisibilityChanged(this);
        }
    }

    @Override
    public void onSessionDeactivated(BaseAdSession session) {
        activeCount--;

        if (activeCount == 0 && listener != null) {
            listener.onVisibilityChanged(this);
        }
    }

    public boolean isEmpty() {
        return contextsById.isEmpty();
    }

    public boolean hasVisibleSession() {
        return activeCount > 0;
    }
}
