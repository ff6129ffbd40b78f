/*
 * Receives the response to the online worker's init request and only writes its content to the
 * debug log; the settings activity it holds is never touched.
 */
package com.solsatra.android.gdc;

import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.android.gdc.util.GDCUtil;

class SettingsOnlineInitCallback implements ResponseCallback {

    final GDCSettingsActivity activity;

    SettingsOnlineInitCallback(GDCSettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public void onResponse(RequestResult res) {
        GDCUtil.logDebug("OnlineWorker init response: " + res.getResponse().getText());
    }
}
