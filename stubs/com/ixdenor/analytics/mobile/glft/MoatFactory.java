/*
 * Stand-in for MoatFactory of the outside ad-viewability SDK under com.ixdenor (ad services are
 * not rebuilt).
 */
package com.ixdenor.analytics.mobile.glft;

import android.webkit.WebView;

public class MoatFactory {
    public static MoatFactory create() {
        return new MoatFactory();
    }

    public WebAdTracker createWebAdTracker(WebView webView) {
        return new WebAdTracker();
    }
}
