/*
 * Flag listener for GDCMainShop's auto-update check. onLoad marks an optional new version, keeps
 * the Wi-Fi choice and requests the NVS.JSON asset, whose reply AutoUpdateResultCallback saves.
 * onSave instead marks the update mandatory and saves the flags at once, unless
 * FeedManager.updateChecked is already set.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.listener.FlagListener;
import com.solsatra.request.assets.AssetRequest;

class AutoUpdateListener
  implements FlagListener
{
  final GDCMainShop shop;

  AutoUpdateListener(GDCMainShop shop)
  {
    this.shop = shop;
  }

  @Override
  public void onLoad(boolean useWifi)
  {
    FeedManager.newVersionAvailable = true;
    FeedManager.updateMandatory = false;

    GDCAutoUpdate.useWifiOnly = useWifi;

    ServiceClient serviceClient = 
      (ServiceClient)DeviceUtils.getSdkProvider();
    serviceClient.getInventoryService().getAsset(
      new AssetRequest("NVS.JSON"), "onlineworker", 
      new AutoUpdateResultCallback(this, useWifi));
  }

  @Override
  public void onSave(boolean useWifi)
  {
    // Here the Wi-Fi setting comes from checkUrlReachable("mdc"), not from useWifi, and it is set
    // even when updateChecked skips the rest.
    GDCAutoUpdate.useWifiOnly = GDCUtil.checkUrlReachable("mdc");

    if (!FeedManager.updateChecked)
    {
      FeedManager.newVersionAvailable = true;
      FeedManager.updateMandatory = true;
      FeedManager.versionPending = false;
      FeedManager.versionWaitStart = 0L;

      GDCUtil.saveData(
        "AUTOUPDATE_NEW_VERSION_AVAILABLE", 
        FeedManager.newVersionAvailable + "");
      GDCUtil.saveData(
        "AUTOUPDATE_IS_MANDATORY", 
        FeedManager.updateMandatory + "");
      GDCUtil.saveData(
        "AUTOUPDATE_IS_WIFI_REQUIRED", 
        GDCAutoUpdate.useWifiOnly + "");
    }
  }
}
