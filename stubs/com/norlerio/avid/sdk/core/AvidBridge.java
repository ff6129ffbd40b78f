/*
 * Stand-in for the missing AvidBridge of the outside ad-viewability SDK copied under com.norlerio
 * (ad services are not rebuilt). Scripts are run in the WebView; the SDK's page-side script is not
 * shipped, so no page ever has it and sessions stay inactive.
 */
package com.norlerio.avid.sdk.core;

import android.webkit.WebView;

public class AvidBridge {
    public static void runScript(WebView webView, String script) {
        if (webView != null) {
            webView.loadUrl("javascript:" + script);
        }
    }

    public static boolean isAvailable(WebView webView) {
        return false;
    }
}
