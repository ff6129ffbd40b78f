/*
 * Listens for the auto-update check response. When the JSON body's status is "none", it clears
 * every FeedManager update flag and wait timestamp. It also stores false or empty auto-update
 * preferences, so no earlier pending update survives a restart. Other statuses, a null body or
 * unparsable JSON change nothing.
 */
package com.solsatra.android.gdc;

import org.json.JSONException;
import org.json.JSONObject;

import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.http.HttpResponse;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;

class AutoUpdateCallback
  implements ResponseCallback
{
  final GDCWidgetProvider provider;

  AutoUpdateCallback(GDCWidgetProvider provider)
  {
    this.provider = provider;
  }

  @Override
  public void onResponse(RequestResult request)
  {
    HttpResponse response = request.getResponse();
    GDCUtil.logDebug("OnlineWorker init response: " + response.getText());
    if (response.getText() != null)
    {
      try
      {
        // A missing "status" key makes getString throw JSONException, which the catch turns into
        // no change.
        if (new JSONObject(response.getText()).getString("status").equalsIgnoreCase("none"))
        {
          GDCAutoUpdate.skipFirstResume = false;
          FeedManager.newVersionAvailable = false;
          FeedManager.updateMandatory = false;
          FeedManager.versionPending = false;
          FeedManager.updateChecked = false;
          FeedManager.versionWaitStart = 0L;
          GDCUtil.saveData("AUTOUPDATE_NEW_VERSION_AVAILABLE", "" + FeedManager.newVersionAvailable);
          GDCUtil.saveData("AUTOUPDATE_IS_MANDATORY", "" + FeedManager.updateMandatory);
          GDCUtil.saveData("AUTOUPDATE_IS_WIFI_REQUIRED", "false");
          GDCUtil.saveData("AUTOUPDATE_LINK", "");
        }
      }
      catch (JSONException e)
      {
      }
    }
  }
}
