/*
 * Reads a WebView's default user-agent string into DeviceUtils.deviceSerial, and stores a fixed
 * fallback value if creating the WebView throws.
 */
package com.solsatra.android.wrapper;

import android.webkit.WebView;

final class UserAgentFetcher implements Runnable {

    UserAgentFetcher() {
    }

    @Override
    public void run() {
        try {
            DeviceUtils.deviceSerial = new WebView(DeviceUtils.getContext()).getSettings().getUserAgentString();
        } catch (Exception e) {
            DeviceUtils.deviceSerial = "GL_EMU_001";
        }
    }
}
