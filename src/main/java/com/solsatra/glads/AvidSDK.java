/*
 * Runs session calls on the main thread and keeps one session object between StartSession and
 * EndSession. StartSession builds it from the game version and the application context; EndSession
 * calls endSession on it and drops it. OnCreateWebView hands the web view to a separate runnable.
 */
package com.solsatra.glads;

import com.session.ad.Session;
import com.session.ad.SessionContext;
import com.session.ad.SessionFactory;

public class AvidSDK {
    long parent;
    Session avidSession = null;

    public AvidSDK(long parent) {
        this.parent = parent;
    }

    public void EndSession() {
        AndroidUtils.RunOnMainThread(
            new Runnable() {
                public void run() {
                    // Expects a session from StartSession; the field is cleared afterwards so a
                    // later StartSession can set a new one.
                    avidSession.endSession();
                    avidSession = null;
                }
            }
        );
    }

    public void OnCreateWebView(final Object webView) {
        AndroidUtils.RunOnMainThread(
            new Runnable() {
                public void run() {
                    if (avidSession != null) {
                        avidSession.attach(((AndroidWebView) webView).GetWebView(), AndroidUtils.GetActivity());
                    }
                }
            }
        );
    }

    public void StartSession(final String gameVersion, final boolean isVideo)
    {
        AndroidUtils.RunOnMainThread(
            new Runnable() {
                public void run() {
                    SessionContext context = new SessionContext(gameVersion);

                    // isVideo chooses createVideoSession over createDisplaySession; both get the
                    // application context, not the activity itself.
                    if (isVideo) {
                        avidSession = SessionFactory.createVideoSession(
                            AndroidUtils.GetActivity().getApplicationContext(),
                            context);
                    }
                    else {
                        avidSession = SessionFactory.createDisplaySession(
                            AndroidUtils.GetActivity().getApplicationContext(),
                            context);
                    }
                }
            }
        );
    }
}
