/*
 * Completes the asset request from WidgetUpdateCallbackAlt.onLoad. It hands the body to
 * DeviceUtils as remote config, then saves the pending update flags when no update check is
 * recorded.
 */
package com.solsatra.android.gdc;

import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;

class WidgetUpdateResponseAlt
implements ResponseCallback {
    final WidgetUpdateCallbackAlt callback;
    final boolean wifiRequired;

    WidgetUpdateResponseAlt(WidgetUpdateCallbackAlt callback, boolean wifiRequired) {
        this.callback = callback;
        this.wifiRequired = wifiRequired;
    }

    @Override
    public void onResponse(RequestResult result) {
        DeviceUtils.setRemoteConfigJson(result.getBody());
        // Clearing versionPending and zeroing versionWaitStart here means any earlier waiting
        // state is dropped once the response arrives.
        if (!FeedManager.updateChecked) {
            FeedManager.versionPending = false;
            FeedManager.versionWaitStart = 0L;
            GDCUtil.saveData("AUTOUPDATE_NEW_VERSION_AVAILABLE", (Object) ("" + FeedManager.newVersionAvailable));
            GDCUtil.saveData("AUTOUPDATE_IS_MANDATORY", (Object) ("" + FeedManager.updateMandatory));
            // The wifi flag saved here is the one captured in the constructor.
            GDCUtil.saveData("AUTOUPDATE_IS_WIFI_REQUIRED", (Object) ("" + this.wifiRequired));
        }
    }
}
