/*
 * Base for sessions whose view is a WebView: registering a view also hands it to the bridge as the
 * web view.
 */
package com.session.ad.state;

import android.content.Context;
import android.webkit.WebView;

import com.session.ad.SessionContext;

abstract public class WebAdSession extends BaseAdSession {
    public WebAdSession(Context context, String sessionId, SessionContext sessionContext) {
        super(context, sessionId, sessionContext);
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();

        attachWebView();
    }

    @Override
    public WebView getWebView() {
        // Throws ClassCastException when the registered view is not a WebView.
        return (WebView)getView();
    }

}
