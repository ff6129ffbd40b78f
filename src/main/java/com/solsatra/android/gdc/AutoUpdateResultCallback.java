/*
 * Receives the NVS.JSON asset requested by AutoUpdateListener.onLoad. The body always goes to
 * DeviceUtils.setRemoteConfigJson. Then, unless FeedManager.updateChecked is set, the
 * pending-version state is cleared and the flags set by onLoad are saved with the Wi-Fi value.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;

class AutoUpdateResultCallback
  implements ResponseCallback
{
  final AutoUpdateListener parent;
  /**
   * Captured from onLoad's argument, so a later change to GDCAutoUpdate.useWifiOnly does not
   * change what is saved.
   */
  final boolean wifiRequired;

  AutoUpdateResultCallback(AutoUpdateListener parent, boolean wifiRequired)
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
