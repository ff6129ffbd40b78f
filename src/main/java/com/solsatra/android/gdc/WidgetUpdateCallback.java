/*
 * Records the large widget's auto-update state from two flag callbacks. onLoad marks an optional
 * new version and queues an asset request whose WidgetUpdateResponse saves the flags. onSave marks
 * a mandatory update and saves the flags itself.
 */
package com.solsatra.android.gdc;

import com.solsatra.a.federation.listener.FlagListener;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.request.assets.AssetRequest;
import com.solsatra.a.federation.ServiceClient;

class WidgetUpdateCallback
implements FlagListener {
    final GDCWidgetProvider provider;

    WidgetUpdateCallback(GDCWidgetProvider provider) {
        this.provider = provider;
    }

    /**
     * The flags are set before the request is queued because the response only saves whatever
     * FeedManager holds at that time. bForce is used twice: it becomes useWifiOnly here, and it is
     * passed to the response as wifiRequired.
     */
    @Override
    public void onLoad(boolean bForce) {
        FeedManager.newVersionAvailable = true;
        FeedManager.updateMandatory = false;
        GDCAutoUpdate.useWifiOnly = bForce;
        AssetRequest request = new AssetRequest("NVS.JSON");
        ServiceClient sdk = (ServiceClient)DeviceUtils.getSdkProvider();
        sdk.getInventoryService().getAsset(request, "onlineworker", new WidgetUpdateResponse(this, bForce));
    }

    @Override
    public void onSave(boolean bForce) {
        // The wifi flag comes from the reachability check and not from bForce. It is assigned even
        // when updateChecked skips the block below.
        GDCAutoUpdate.useWifiOnly = GDCUtil.checkUrlReachable("mdc");
        if (!FeedManager.updateChecked) {
            FeedManager.newVersionAvailable = true;
            FeedManager.updateMandatory = true;
            FeedManager.versionPending = false;
            FeedManager.versionWaitStart = 0L;
            // Concatenating with "" turns each boolean into the text "true" or "false" before it
            // is saved.
            GDCUtil.saveData("AUTOUPDATE_NEW_VERSION_AVAILABLE", (Object) ("" + FeedManager.newVersionAvailable));
            GDCUtil.saveData("AUTOUPDATE_IS_MANDATORY", (Object) ("" + FeedManager.updateMandatory));
            GDCUtil.saveData("AUTOUPDATE_IS_WIFI_REQUIRED", (Object) ("" + GDCAutoUpdate.useWifiOnly));
        }
    }
}
