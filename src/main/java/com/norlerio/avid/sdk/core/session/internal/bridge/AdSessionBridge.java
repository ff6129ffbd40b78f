/*
 * Drives a JavaScript viewability session inside a WebView: each public call becomes a script
 * string run through AvidBridge.runScript on the WebView held weakly in webViewRef. Attaching a
 * different WebView clears sessionActive and refreshes. A refresh asks AvidBridge whether the page
 * side is available and sends the session context. When the page side is available, it also emits
 * the deferred-ready event, replays queued video events in order and calls the
 * SessionReadyListener. Because the WebView is held weakly, a refresh after it is collected
 * returns without doing anything.
 */
package com.norlerio.avid.sdk.core.session.internal.bridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.norlerio.avid.sdk.core.AvidBridge;
import com.session.ad.state.AdSession;
import com.norlerio.avid.sdk.core.weakref.ViewReference;

import java.util.ArrayList;

import org.json.JSONObject;

public class AdSessionBridge {
    private final AdSession adSession;
    private ViewReference webViewRef;
    private boolean sessionActive;
    private SessionReadyListener listener;
    /**
     * Video events held until the session is active; flushPendingEvents replays them in insertion
     * order and then empties the list.
     */
    private final ArrayList<EventData> pendingEvents = new ArrayList<>();
    private boolean deferredSession;

    // region Dispatch Events

    private void dispatchVideoEvent(String name, JSONObject data) {
        // The name is always quoted as a JavaScript string literal while the payload is spliced in
        // raw, so name start with {"t":1} yields publishVideoEvent("start",{"t":1}); a null or
        // empty payload drops the second argument.
        String data2 = data != null ? data.toString() : null;
        if (!TextUtils.isEmpty(data2)) {
            runScript("publishVideoEvent(" + JSONObject.quote(name) + "," + data2 + ")");
        } else {
            runScript("publishVideoEvent(" + JSONObject.quote(name) + ")");
        }
    }

    private void runScript(String script) {
        WebView webView = (WebView) this.webViewRef.getTarget();
        AvidBridge.runScript(webView, script);
    }

    // endregion

    // region Session Status

    private void refreshSession() {
        WebView webView = (WebView) this.webViewRef.getTarget();
        if (webView != null) {
            // Recomputed from AvidBridge.isAvailable on every refresh, so a page that stops
            // exposing the bridge turns the session inactive again.
            this.sessionActive = AvidBridge.isAvailable(webView);
            // The context is sent on every refresh that has a live WebView, whether or not the
            // bridge is available, and always before queued events are replayed.
            setSessionContext();
            if (this.sessionActive) {
                // Order matters here: the deferred-ready event goes out first, queued events
                // follow, and the listener hears only after the queue is flushed.
                publishDeferredSessionReady();
                flushPendingEvents();
                notifyListener();
            }
        }
    }

    private void publishDeferredSessionReady() {
        if (isSessionActive() && deferredSession) {
            runScript("publishReadyEventForDeferredAdSession()");
        }
    }

    private void setSessionContext() {
        runScript("setAvidAdSessionContext(" + this.adSession.getSessionContext().toString() + ")");
    }

    private void notifyListener() {
        if (this.listener != null) {
            this.listener.onReady();
        }
    }

    private void flushPendingEvents() {
        for (EventData e : pendingEvents) {
            dispatchVideoEvent(e.getName(), e.getData());
        }
        pendingEvents.clear();
    }

    // endregion

    // region Public API

    public void setWebView(WebView webView) {
        // Compares references, so reattaching the same WebView is a no-op, and detaching when
        // nothing is attached does nothing because the empty reference already yields null.
        if (this.webViewRef.getTarget() != webView) {
            this.webViewRef.setTarget(webView);
            // A new WebView counts as inactive until refreshSession confirms availability; with a
            // null WebView refreshSession returns early and the session stays inactive.
            this.sessionActive = false;
            refreshSession();
        }
    }

    public void setListener(SessionReadyListener listener) {
        this.listener = listener;
    }

    public void setNativeViewState2(String nativeViewStateJSON) {
        // The argument is inserted without quoting, so it must already be valid JSON text, unlike
        // setAppState2, which quotes its string.
        runScript("setNativeViewState(" + nativeViewStateJSON + ")");
    }

    public boolean isSessionActive() {
        return this.sessionActive;
    }

    public void refresh() {
        refreshSession();
    }

    public void setAppState2(String state) {
        runScript("setAppState(" + JSONObject.quote(state) + ")");
    }

    public void detachWebView() {
        setWebView((WebView) null);
    }

    // endregion

    public AdSessionBridge(AdSession adSession) {
        this.adSession = adSession;
        // Starts with an empty weak reference, so getTarget returns null until setWebView supplies
        // a WebView.
        this.webViewRef = new ViewReference(null);
    }

}
