/*
 * Handles the NVS.JSON reply for ShopAutoUpdateListener.onLoad. The body always goes to
 * setRemoteConfigJson. Then, unless updateChecked is set, the pending-version wait is cleared and
 * the flags are saved with the captured Wi-Fi value.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;

class ShopAutoUpdateResultCallback
  implements ResponseCallback
{
  final ShopAutoUpdateListener parent;
  /**
   * Fixed when the request is made, independent of later changes to GDCAutoUpdate.useWifiOnly.
   */
  final boolean wifiRequired;

  ShopAutoUpdateResultCallback(ShopAutoUpdateListener parent, boolean wifiRequired)
  {
    this.parent = parent;
    this.wifiRequired = wifiRequired;
  }

  @Override
  public void onResponse(RequestResult result)
  {
    DeviceUtils.setRemoteConfigJson(result.getBody());

    if (!FeedManager.updateChecked)
    {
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
        wifiRequired + "");
    }
  }
}
