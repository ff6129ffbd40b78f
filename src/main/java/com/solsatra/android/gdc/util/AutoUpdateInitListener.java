/*
 * Handles the online worker's init reply. It parses the body as JSON, and only when its status
 * field equals none, ignoring case, it clears the FeedManager update state and saves that cleared
 * state with an empty link.
 */
package com.solsatra.android.gdc.util;

import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class AutoUpdateInitListener implements ResponseCallback
{
    @Override
    public void onResponse(RequestResult result)
    {
        HttpResponse response = result.getResponse();

        GDCUtil.logDebug((Object) ("OnlineWorker init response: " + response.getText()));

        // A null body skips parsing, so the stored update state stays as it was.
        if (response.getText() != null)
        {
            try
            {
                JSONObject resultAsString = new JSONObject(response.getText());

                // getString throws JSONException when status is missing, which lands in the catch
                // below and changes nothing; any status other than none also leaves the state
                // untouched.
                String status = resultAsString.getString("status");

                if (status.equalsIgnoreCase("none"))
                {
                    FeedManager.newVersionAvailable = false;
                    FeedManager.updateMandatory = false;
                    FeedManager.versionPending = false;
                    FeedManager.versionWaitStart = 0;
                    GDCUtil.saveData("AUTOUPDATE_NEW_VERSION_AVAILABLE", (Object) (FeedManager.newVersionAvailable + ""));
                    GDCUtil.saveData("AUTOUPDATE_IS_MANDATORY", (Object) (FeedManager.updateMandatory + ""));
                    GDCUtil.saveData("AUTOUPDATE_IS_WIFI_REQUIRED", (Object) "false");
                    GDCUtil.saveData("AUTOUPDATE_LINK", (Object) "");
                }
            }
            catch (JSONException ex)
            {
                GDCUtil.logDebug((Object) ("OnlineWorker init response could not be parsed: " + ex.getMessage()));
            }
        }
    }
}
