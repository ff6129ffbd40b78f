/*
 * Worker thread that reads the default user-agent string from a new WebView and stores it, with a
 * handler, in the owning GpuInfoReporter's fields.
 */
package com.solsatra.android.gdc.util;

import android.os.Looper;
import android.webkit.WebView;

class UserAgentThread extends Thread {

    final GpuInfoReporter owner;

    UserAgentThread(GpuInfoReporter gamelobby) {
        super();
        owner = gamelobby;
    }

    @Override
    public void run() {
        // The looper must be prepared first, because the no-argument Handler constructor on the
        // next line needs a looper on the current thread.
        Looper.prepare();

        owner.handler = new UserAgentHandler(this);
        owner.userAgent = new WebView(owner.context).getSettings().getUserAgentString();

        owner.handler.getLooper().quit();
    }
}
