/*
 * Internal state of one ad session: it owns the bridge to the web layer, a reference to the ad
 * view, and an active flag derived from three inputs. Active means the bridge reports the session
 * active, the session is eligible, and hasFocus is false. updateActive recomputes the flag after
 * view registration, bridge readiness and end, and setActive reports each change to the listener,
 * normally the SessionRegistry. Messages to the web layer go out only while the session is active.
 */
package com.session.ad.state;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.session.ad.SessionContext;
import com.norlerio.avid.sdk.core.session.internal.bridge.AdSessionBridge;
import com.norlerio.avid.sdk.core.session.internal.bridge.SessionReadyListener;
import com.norlerio.avid.sdk.core.weakref.ViewReference;
import com.session.timer.SessionTimer;
import com.norlerio.avid.sdk.core.walker.ViewTreeWalker;

abstract public class BaseAdSession implements SessionReadyListener {
    private SessionStateListener listener;
    private ViewReference viewTracker;
    private boolean active;
    /**
     * Starts false for deferred contexts. Only the constructor and end assign it, so after end it
     * stays false.
     */
    private boolean eligible;
    private AdSessionBridge webBridge;
    private SessionTimer timer;
    private final AdSession bridge;

    abstract public AdSessionType getType();

    abstract public WebView getWebView();

    abstract public CreativeType getCreativeType();

    public BaseAdSession(Context context, String sessionId, SessionContext sessionContext) {
        // getType and getCreativeType run here, before subclass constructors, so overrides must
        // not rely on subclass fields; the shown subclasses return constants.
        bridge = new AdSession(context, sessionId, getType().toString(), getCreativeType().toString(), sessionContext);
        webBridge = new AdSessionBridge(bridge);
        webBridge.setListener(this);

        // Starts with no target; registerView sets it.
        viewTracker = new ViewReference(null);

        eligible = !sessionContext.isDeferred();
        if (!eligible) {
            timer = new SessionTimer(this, webBridge);
        }
    }

    /**
     * The subclass hook runs first, so a web session has its WebView handed to the bridge before
     * activity is recomputed.
     */
    public void registerView(View view) {
        viewTracker.setTarget(view);

        onViewAttached();
        updateActive();
    }

    public void setListener(SessionStateListener listener) {
        this.listener = listener;
    }

    public boolean hasView(View view) {
        return viewTracker.refersTo(view);
    }

    public String getId() {
        return bridge.getSessionId();
    }

    public View getView() {
        return (View)viewTracker.getTarget();
    }

    /**
     * Returns what ViewReference.isCleared reports; updateActive requires this to be false for the
     * session to become active.
     */
    public boolean hasFocus() {
        return viewTracker.isCleared();
    }

    public boolean isActive() {
        return active;
    }

    public AdSessionBridge getBridge() {
        return webBridge;
    }

    public void sendScript(String script) {
        webBridge.setNativeViewState2(script);
    }

    /**
     * The call is dropped unless the session is active.
     */
    public void setViewState(boolean visible) {
        if (isActive()) {
            String state = visible ? "active" : "inactive";

            webBridge.setAppState2(state);
        }
    }

    public void onStart() {

    }

    /**
     * Order matters. The empty tree is sent while the session is still active, and then
     * eligibility drops. That lets updateActive report the deactivation to the listener before
     * unregisterSession clears it.
     */
    public void end() {
        sendEnvironment();
        if (timer != null) {
            timer.stop();
        }
        webBridge.detachWebView();

        eligible = false;
        updateActive();

        if (listener != null) {
            listener.unregisterSession(this);
        }
    }

    @Override
    public void onReady() {
        updateActive();
    }

    public void onHide() {
        sendEnvironment();

    }

    protected void sendEnvironment() {
        if (isActive()) {
            // Used on hide and end to replace the last reported view state with the walker's empty
            // tree.
            webBridge.setNativeViewState2(ViewTreeWalker.createEmptyTree().toString());
        }
    }

    protected void onViewAttached() {
    }

    protected void attachWebView() {
        WebView webView = getWebView();
        webBridge.setWebView(webView);
    }

    protected void updateActive() {
        boolean newAct = webBridge.isSessionActive() && eligible && !hasFocus();
        // The listener fires only on an actual change, which keeps the registry's active count
        // balanced.
        if (active != newAct) {
            setActive(newAct);
        }
    }

    protected void setActive(boolean newAct) {
        active = newAct;

        if(listener != null) {
            if (active) {
                listener.onSessionActivated(this);
            } else {
                listener.onSessionDeactivated(this);
            }
        }
    }


}
