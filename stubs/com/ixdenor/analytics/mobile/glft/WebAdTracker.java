/*
 * Stand-in for WebAdTracker of the outside ad-viewability SDK under com.ixdenor (ad services are
 * not rebuilt): it measures and reports nothing.
 */
package com.ixdenor.analytics.mobile.glft;

import android.app.Activity;

public class WebAdTracker {
    public void setActivity(Activity activity) {
    }

    public void startTracking() {
    }

    public void stopTracking() {
    }
}
