/*
 * Receives the NVS.JSON asset requested by AutoUpdateCheckCallback.onLoad and passes its body to
 * DeviceUtils as remote config. Unless an update check is already recorded, it then saves the
 * FeedManager flags along with the wifi flag captured at construction.
 */
package com.solsatra.android.gdc.util;

import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.android.wrapper.DeviceUtils;

class AutoUpdateOnlineListener implements ResponseCallback
{

    final boolean wifiRequired;
    final AutoUpdateCheckCallback outer;

    AutoUpdateOnlineListener(AutoUpdateCheckCallback outer, boolean wifiRequired)
    {
        this.outer = outer;
        this.wifiRequired = wifiRequired;
    }

    @Override
    public void onResponse(RequestResult result)
    {
        DeviceUtils.setRemoteConfigJson(result.getBody());

        // The remote config above is stored whatever updateChecked says; only the saved flags
        // depend on it.
        if (!FeedManager.updateChecked)
        {
            FeedManager.versionPending = false;
            FeedManager.versionWaitStart = 0;
            GDCUtil.saveData("AUTOUPDATE_NEW_VERSION_AVAILABLE", (Object) (FeedManager.newVersionAvailable + ""));
            GDCUtil.saveData("AUTOUPDATE_IS_MANDATORY", (Object) (FeedManager.updateMandatory + ""));
            GDCUtil.saveData("AUTOUPDATE_IS_WIFI_REQUIRED", (Object) (wifiRequired + ""));
        }
    }
}
