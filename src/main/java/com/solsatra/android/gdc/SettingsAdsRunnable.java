/*
 * Shows the settings-screen banner once the ad manager reports it is initialized, polling through
 * the activity until then.
 */
package com.solsatra.android.gdc;

import com.solsatra.ads.fatigue.CrmManager;
import com.solsatra.android.gdc.util.GDCUtil;

class SettingsAdsRunnable implements Runnable {

    final GDCSettingsActivity activity;

    SettingsAdsRunnable(GDCSettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public void run() {
        // Does nothing once the settings screen is no longer active, which also ends the polling.
        if (GDCSettingsActivity.active) {
            if (CrmManager.getInstance().isInitialized()) {
                GDCUtil.logDebug("jdoeAds location : Settings");
                GladsAdManager.hideGladsBanner2();
                GladsAdManager.enterSection("Settings", this.activity.bannerContainer, GDCSettingsActivity.activity, GDCSettingsActivity.activity);
            } else if (this.activity.retryCount < 100) {
                this.activity.retryCount++;
                this.activity.scheduleCrmCheck();
            }
        }
    }
}
