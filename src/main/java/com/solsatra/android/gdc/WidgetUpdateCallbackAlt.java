/*
 * A second flag listener for the large widget that has the same two paths. onLoad sets an optional
 * new version and queues an asset request answered by WidgetUpdateResponseAlt. onSave marks the
 * update mandatory and saves directly, unless updateChecked is set.
 */
package com.solsatra.android.gdc;

import com.solsatra.a.federation.listener.FlagListener;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.request.assets.AssetRequest;
import com.solsatra.a.federation.ServiceClient;

class WidgetUpdateCallbackAlt
implements FlagListener {
    final GDCWidgetProvider provider;

    WidgetUpdateCallbackAlt(GDCWidgetProvider provider) {
        this.provider = provider;
    }

    /**
     * newVersionAvailable=true and updateMandatory=false are set first so that
     * WidgetUpdateResponseAlt, which only saves the current values, stores them. bForce is also
     * captured for the response's wifi flag.
     */
    @Override
    public void onLoad(boolean bForce) {
        FeedManager.newVersionAvailable = true;
        FeedManager.updateMandatory = false;
        GDCAutoUpdate.useWifiOnly = bForce;
        AssetRequest request = new AssetRequest("NVS.JSON");
        ServiceClient sdk = (ServiceClient)DeviceUtils.getSdkProvider();
        sdk.getInventoryService().getAsset(request, "onlineworker", new WidgetUpdateResponseAlt(this, bForce));
    }

    @Override
    public void onSave(boolean bForce) {
        // The reachability result overwrites useWifiOnly whether or not the guarded block runs.
        GDCAutoUpdate.useWifiOnly = GDCUtil.checkUrlReachable("mdc");
        // Once updateChecked is true, this path changes no FeedManager fields and saves nothing.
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
