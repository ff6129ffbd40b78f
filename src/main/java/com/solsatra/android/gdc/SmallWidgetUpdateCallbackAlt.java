/*
 * A second pair of flag callbacks for the small widget. onLoad sets an optional new version and
 * queues an asset request answered by SmallWidgetUpdateResponseAlt. onSave marks the update
 * mandatory and saves the flags, unless updateChecked is already set.
 */
package com.solsatra.android.gdc;

import com.solsatra.a.federation.listener.FlagListener;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.request.assets.AssetRequest;
import com.solsatra.a.federation.ServiceClient;

class SmallWidgetUpdateCallbackAlt
implements FlagListener {
    final GDCWidgetProviderSmall small;

    SmallWidgetUpdateCallbackAlt(GDCWidgetProviderSmall small) {
        this.small = small;
    }

    /**
     * Setting the flags first matters, because SmallWidgetUpdateResponseAlt saves whatever
     * newVersionAvailable and updateMandatory hold when it runs. The bForce value becomes both
     * useWifiOnly and the response's wifiRequired.
     */
    @Override
    public void onLoad(boolean bForce) {
        FeedManager.newVersionAvailable = true;
        FeedManager.updateMandatory = false;
        GDCAutoUpdate.useWifiOnly = bForce;
        AssetRequest request = new AssetRequest("NVS.JSON");
        ServiceClient sdk = (ServiceClient)DeviceUtils.getSdkProvider();
        sdk.getInventoryService().getAsset(request, "onlineworker", new SmallWidgetUpdateResponseAlt(this, bForce));
    }

    @Override
    public void onSave(boolean bForce) {
        // This assignment runs before the updateChecked test, so it always changes the shared wifi
        // flag.
        GDCAutoUpdate.useWifiOnly = GDCUtil.checkUrlReachable("mdc");
        // When an update check is recorded, none of the FeedManager fields change and nothing is
        // saved.
        if (!FeedManager.updateChecked) {
            FeedManager.newVersionAvailable = true;
            FeedManager.updateMandatory = true;
            FeedManager.versionPending = false;
            FeedManager.versionWaitStart = 0L;
            GDCUtil.saveData("AUTOUPDATE_NEW_VERSION_AVAILABLE", (Object) ("" + FeedManager.newVersionAvailable));
            GDCUtil.saveData("AUTOUPDATE_IS_MANDATORY", (Object) ("" + FeedManager.updateMandatory));
            GDCUtil.saveData("AUTOUPDATE_IS_WIFI_REQUIRED", (Object) ("" + GDCAutoUpdate.useWifiOnly));
        }
    }
}
