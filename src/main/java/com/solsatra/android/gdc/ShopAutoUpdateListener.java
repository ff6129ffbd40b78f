/*
 * Takes the same steps as AutoUpdateListener for GDCMainShop. onLoad marks an optional new version
 * and requests NVS.JSON, with ShopAutoUpdateResultCallback handling the reply. onSave marks the
 * update mandatory and saves the flags right away, unless FeedManager.updateChecked is already
 * set.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.listener.FlagListener;
import com.solsatra.request.assets.AssetRequest;

class ShopAutoUpdateListener
  implements FlagListener
{
  final GDCMainShop shop;

  ShopAutoUpdateListener(GDCMainShop shop)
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
      new ShopAutoUpdateResultCallback(this, useWifi));
  }

  @Override
  public void onSave(boolean useWifi)
  {
    // The Wi-Fi setting comes from checkUrlReachable("mdc"), not from useWifi, and is set whether
    // or not updateChecked skips the rest.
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
