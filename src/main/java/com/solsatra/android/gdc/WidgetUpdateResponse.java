/*
 * Receives the result of the asset request queued by WidgetUpdateCallback.onLoad. It passes the
 * body on as remote config and, unless an update check is already recorded, saves the update
 * flags.
 */
package com.solsatra.android.gdc;

import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;

class WidgetUpdateResponse
implements ResponseCallback {
    final WidgetUpdateCallback callback;
    final boolean wifiRequired;

    WidgetUpdateResponse(WidgetUpdateCallback callback, boolean wifiRequired) {
        this.callback = callback;
        this.wifiRequired = wifiRequired;
    }

    @Override
    public void onResponse(RequestResult result) {
        // The body is passed on before the updateChecked test, so remote config is set even when
        // nothing is saved.
        DeviceUtils.setRemoteConfigJson(result.getBody());
        if (!FeedManager.updateChecked) {
            FeedManager.versionPending = false;
            FeedManager.versionWaitStart = 0L;
            GDCUtil.saveData("AUTOUPDATE_NEW_VERSION_AVAILABLE", (Object) ("" + FeedManager.newVersionAvailable));
            GDCUtil.saveData("AUTOUPDATE_IS_MANDATORY", (Object) ("" + FeedManager.updateMandatory));
            // This saves the bForce value captured at queue time, not the current
            // GDCAutoUpdate.useWifiOnly, so a later onSave cannot change what this response
            // stores.
            GDCUtil.saveData("AUTOUPDATE_IS_WIFI_REQUIRED", (Object) ("" + this.wifiRequired));
        }
    }
}
