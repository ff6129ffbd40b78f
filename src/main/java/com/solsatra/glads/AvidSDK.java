/*
 * Runs session calls on the main thread and keeps one session object between StartSession and
 * EndSession. StartSession builds it from the game version and the application context; EndSession
 * calls b on it and drops it. OnCreateWebView hands the web view to a separate runnable.
 */
package com.solsatra.glads;

import com.session.ad.a_2;
import com.session.ad.b;
import com.session.ad.e;

public class AvidSDK {
    long parent;
    a_2 avidSession = null;

    public AvidSDK(long parent) {
        this.parent = parent;
    }

    public void EndSession() {
        AndroidUtils.RunOnMainThread(
            new Runnable() {
                public void run() {
                    // Expects a session from StartSession; the field is cleared afterwards so a
                    // later StartSession can set a new one.
                    avidSession.b();
                    avidSession = null;
                }
            }
        );
    }

    public void OnCreateWebView(final Object webView) {
        AndroidUtils.RunOnMainThread(new AvidSDK$3(this, webView));
    }

    public void StartSession(final String gameVersion, final boolean isVideo)
    {
        AndroidUtils.RunOnMainThread(
            new Runnable() {
                public void run() {
                    e context = new e(gameVersion);

                    // isVideo chooses b.b over b.a to create the session; both get the application
                    // context, not the activity itself.
                    if (isVideo) {
                        avidSession = b.b(
                            AndroidUtils.GetActivity().getApplicationContext(),
                            context);
                    }
                    else {
                        avidSession = b.a(
                            AndroidUtils.GetActivity().getApplicationContext(),
                            context);
                    }
                }
            }
        );
    }
}
