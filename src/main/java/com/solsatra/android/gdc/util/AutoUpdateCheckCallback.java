/*
 * Callback for an update check. On load it marks a new version as available but optional, takes
 * the flag it is given as the wifi-only setting, and fetches the NVS.JSON asset, whose reply goes
 * to AutoUpdateOnlineListener. On save it sets wifi-only from a reachability check. Unless
 * FeedManager.updateChecked is set, it then marks a mandatory update and saves the three
 * auto-update flags as strings.
 */
package com.solsatra.android.gdc.util;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.listener.FlagListener;
import com.solsatra.android.gdc.GDCAutoUpdate;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.request.assets.AssetRequest;

final class AutoUpdateCheckCallback implements FlagListener
{
    @Override
    public void onLoad(boolean updateMandatory)
    {
        FeedManager.newVersionAvailable = true;
        FeedManager.updateMandatory = false;
        // The same flag also goes to AutoUpdateOnlineListener, which later saves it as the
        // wifi-required value.
        GDCAutoUpdate.useWifiOnly = updateMandatory;
        ((ServiceClient) DeviceUtils.getSdkProvider()).getInventoryService().getAsset(new AssetRequest("NVS.JSON"), "onlineworker", new AutoUpdateOnlineListener(this, updateMandatory));
    }

    @Override
    public void onSave(boolean flag)
    {
        GDCAutoUpdate.useWifiOnly = GDCUtil.checkUrlReachable("mdc");

        if (!FeedManager.updateChecked)
        {
            FeedManager.newVersionAvailable = true;
            FeedManager.updateMandatory = true;
            FeedManager.versionPending = false;
            FeedManager.versionWaitStart = 0;
            GDCUtil.saveData("AUTOUPDATE_NEW_VERSION_AVAILABLE", (Object) (FeedManager.newVersionAvailable + ""));
            GDCUtil.saveData("AUTOUPDATE_IS_MANDATORY", (Object) (FeedManager.updateMandatory + ""));
            GDCUtil.saveData("AUTOUPDATE_IS_WIFI_REQUIRED", (Object) (GDCAutoUpdate.useWifiOnly + ""));
        }
    }
}
