/*
 * Completes the asset request from SmallWidgetUpdateCallback.onLoad. It passes the body to
 * DeviceUtils as remote config, then saves the update flags unless an update check is already
 * recorded.
 */
package com.solsatra.android.gdc;

import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;

class SmallWidgetUpdateResponse
implements ResponseCallback {
    final SmallWidgetUpdateCallback callback;
    final boolean wifiRequired;

    SmallWidgetUpdateResponse(SmallWidgetUpdateCallback callback, boolean wifiRequired) {
        this.callback = callback;
        this.wifiRequired = wifiRequired;
    }

    @Override
    public void onResponse(RequestResult result) {
        // Remote config is set before the updateChecked test, so it is applied even when nothing
        // is saved.
        DeviceUtils.setRemoteConfigJson(result.getBody());
        if (!FeedManager.updateChecked) {
            FeedManager.versionPending = false;
            FeedManager.versionWaitStart = 0L;
            GDCUtil.saveData("AUTOUPDATE_NEW_VERSION_AVAILABLE", (Object) ("" + FeedManager.newVersionAvailable));
            GDCUtil.saveData("AUTOUPDATE_IS_MANDATORY", (Object) ("" + FeedManager.updateMandatory));
            // The value saved here is the bForce captured when the request was queued, not the
            // current useWifiOnly.
            GDCUtil.saveData("AUTOUPDATE_IS_WIFI_REQUIRED", (Object) ("" + this.wifiRequired));
        }
    }
}
