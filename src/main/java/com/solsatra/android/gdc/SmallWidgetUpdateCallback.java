/*
 * Flag callbacks for the small widget's auto-update state. onLoad assumes an optional new version
 * and queues an asset request that SmallWidgetUpdateResponse saves. onSave marks the update
 * mandatory and saves at once, unless updateChecked is set.
 */
package com.solsatra.android.gdc;

import com.solsatra.a.federation.listener.FlagListener;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.request.assets.AssetRequest;
import com.solsatra.a.federation.ServiceClient;

class SmallWidgetUpdateCallback
implements FlagListener {
    final GDCWidgetProviderSmall small;

    SmallWidgetUpdateCallback(GDCWidgetProviderSmall small) {
        this.small = small;
    }

    /**
     * The flags are set before the request is queued, since the response only saves the current
     * values. bForce is also passed along so the response stores it as the wifi requirement.
     */
    @Override
    public void onLoad(boolean bForce) {
        FeedManager.newVersionAvailable = true;
        FeedManager.updateMandatory = false;
        GDCAutoUpdate.useWifiOnly = bForce;
        AssetRequest request = new AssetRequest("NVS.JSON");
        ServiceClient sdk = (ServiceClient)DeviceUtils.getSdkProvider();
        sdk.getInventoryService().getAsset(request, "onlineworker", new SmallWidgetUpdateResponse(this, bForce));
    }

    @Override
    public void onSave(boolean bForce) {
        // useWifiOnly takes the reachability result whether or not the guarded block below runs.
        GDCAutoUpdate.useWifiOnly = GDCUtil.checkUrlReachable("mdc");
        if (!FeedManager.updateChecked) {
            FeedManager.newVersionAvailable = true;
            FeedManager.updateMandatory = true;
            FeedManager.versionPending = false;
            FeedManager.versionWaitStart = 0L;
            // Each boolean is saved as the text "true" or "false" by concatenating it with "".
            GDCUtil.saveData("AUTOUPDATE_NEW_VERSION_AVAILABLE", (Object) ("" + FeedManager.newVersionAvailable));
            GDCUtil.saveData("AUTOUPDATE_IS_MANDATORY", (Object) ("" + FeedManager.updateMandatory));
            GDCUtil.saveData("AUTOUPDATE_IS_WIFI_REQUIRED", (Object) ("" + GDCAutoUpdate.useWifiOnly));
        }
    }
}
