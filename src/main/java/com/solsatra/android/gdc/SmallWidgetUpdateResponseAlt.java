/*
 * Completes the asset request from SmallWidgetUpdateCallbackAlt.onLoad. It applies the body as
 * remote config, then saves the pending update flags when no update check has been recorded.
 */
package com.solsatra.android.gdc;

import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;

class SmallWidgetUpdateResponseAlt
implements ResponseCallback {
    final SmallWidgetUpdateCallbackAlt callback;
    final boolean wifiRequired;

    SmallWidgetUpdateResponseAlt(SmallWidgetUpdateCallbackAlt callback, boolean wifiRequired) {
        this.callback = callback;
        this.wifiRequired = wifiRequired;
    }

    @Override
    public void onResponse(RequestResult result) {
        DeviceUtils.setRemoteConfigJson(result.getBody());
        // With updateChecked true, only the remote config changes.
        if (!FeedManager.updateChecked) {
            FeedManager.versionPending = false;
            FeedManager.versionWaitStart = 0L;
            GDCUtil.saveData("AUTOUPDATE_NEW_VERSION_AVAILABLE", (Object) ("" + FeedManager.newVersionAvailable));
            GDCUtil.saveData("AUTOUPDATE_IS_MANDATORY", (Object) ("" + FeedManager.updateMandatory));
            // wifiRequired was fixed in the constructor, so a later change to useWifiOnly does not
            // affect what is saved here.
            GDCUtil.saveData("AUTOUPDATE_IS_WIFI_REQUIRED", (Object) ("" + this.wifiRequired));
        }
    }
}
