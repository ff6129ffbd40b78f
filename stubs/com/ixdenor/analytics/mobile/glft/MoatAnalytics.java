/*
 * Stand-in for MoatAnalytics of the outside ad-viewability SDK under com.ixdenor (ad services are
 * not rebuilt): there is no analytics service to start.
 */
package com.ixdenor.analytics.mobile.glft;

import android.app.Application;

public class MoatAnalytics {
    private static final MoatAnalytics instance = new MoatAnalytics();

    public static MoatAnalytics getInstance() {
        return instance;
    }

    public void start(Application application) {
    }
}
