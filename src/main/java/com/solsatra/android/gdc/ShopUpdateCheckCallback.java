/*
 * Handles the reply to an update-status request for GDCMainShop. The body is parsed as JSON. When
 * its status is "none" in any letter case, all auto-update flags in FeedManager are cleared and
 * the stored keys are set to false or an empty link. Any other status leaves everything as it was,
 * and a null body or bad JSON is dropped silently.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

class ShopUpdateCheckCallback
  implements ResponseCallback
{
  final GDCMainShop shop;

  ShopUpdateCheckCallback(GDCMainShop shop)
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

        if (status.equalsIgnoreCase("none"))
        {
          GDCAutoUpdate.skipFirstResume = false;
          FeedManager.newVersionAvailable = false;
          FeedManager.updateMandatory = false;
          FeedManager.versionPending = false;
          FeedManager.updateChecked = false;
          FeedManager.versionWaitStart = 0L;

          // Booleans are stored as strings, so false is saved as "false".
          GDCUtil.saveData(
            "AUTOUPDATE_NEW_VERSION_AVAILABLE", 
            FeedManager.newVersionAvailable + "");
          GDCUtil.saveData(
            "AUTOUPDATE_IS_MANDATORY", 
            FeedManager.updateMandatory + "");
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
