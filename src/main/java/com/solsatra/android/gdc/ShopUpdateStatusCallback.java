/*
 * Handles an update-status reply for GDCMainShop. The text is parsed as JSON. When status is
 * "none" in any letter case, the auto-update flags in FeedManager are reset and the saved keys are
 * set to false, with an empty link. Any other status changes nothing, and a null body or a
 * JSONException is dropped without notice.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

class ShopUpdateStatusCallback
  implements ResponseCallback
{
  final GDCMainShop shop;

  ShopUpdateStatusCallback(GDCMainShop shop)
  {
    this.shop = shop;
  }

  @Override
  public void onResponse(RequestResult result)
  {
    HttpResponse httpResponse = result.getResponse();
    String text = httpResponse.getText();
    if (text != null) {
      try
      {
        JSONObject responseJson = new JSONObject(text);
        String status = responseJson.getString(
          "status");

        // A missing status field throws JSONException, which is swallowed, so nothing is reset.
        if (status.equalsIgnoreCase("none"))
        {
          GDCAutoUpdate.skipFirstResume = false;
          FeedManager.newVersionAvailable = false;
          FeedManager.updateMandatory = false;
          FeedManager.updateChecked = false;
          FeedManager.versionPending = false;
          FeedManager.versionWaitStart = 0L;

          GDCUtil.saveData(
            "AUTOUPDATE_NEW_VERSION_AVAILABLE", 
            FeedManager.newVersionAvailable + "");
          GDCUtil.saveData(
            "AUTOUPDATE_IS_MANDATORY", 
            FeedManager.updateMandatory + "");
          // Wi-Fi is stored as the literal "false" rather than taken from
          // GDCAutoUpdate.useWifiOnly.
          GDCUtil.saveData(
            "AUTOUPDATE_IS_WIFI_REQUIRED", "false");
          GDCUtil.saveData("AUTOUPDATE_LINK", "");
        }
      }
      catch (JSONException e)
      {
      }
    }
  }
}
