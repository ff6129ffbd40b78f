/*
 * Loads PayTypeWO's static query URL with its extra headers into the shared static WebView. It
 * then installs a PayWebViewClient that uses the owner for both arguments and requests focus in
 * direction 130.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.GDCUtil;

class LoadQueryRunnable implements Runnable {

    final PayTypeWO owner;

    LoadQueryRunnable(PayTypeWO owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        GDCUtil.logError("GDC", (Object) ("============= query command=============" + PayTypeWO.queryUrl));
        PayTypeWO.webView.loadUrl(PayTypeWO.queryUrl, PayTypeWO.extraHeaders);
        PayTypeWO.webView.setWebViewClient(new PayWebViewClient(this.owner, this.owner));
        PayTypeWO.webView.requestFocus(130);
    }
}
