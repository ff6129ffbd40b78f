/*
 * Handles the small widget's JSON status reply. It logs the raw text, and if the status is "none"
 * it clears every FeedManager update flag and auto-update setting and saves cleared values.
 */
package com.solsatra.android.gdc;

import org.json.JSONException;
import org.json.JSONObject;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.http.HttpResponse;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;

class SmallWidgetStatusResponse
implements ResponseCallback {
    final GDCWidgetProviderSmall small;

    SmallWidgetStatusResponse(GDCWidgetProviderSmall small) {
        this.small = small;
    }

    @Override
    public void onResponse(RequestResult result) {
        HttpResponse response = result.getResponse();
        // Logging happens before the null check below, so even a reply with no text gets a log
        // line.
        GDCUtil.logDebug((Object) ("OnlineWorker init response: " + response.getText()));
        if (response.getText() != null) {
            try {
                JSONObject data = new JSONObject(response.getText());
                // A missing "status" or text that is not JSON throws JSONException. The empty
                // catch then leaves all flags as they were.
                String status = data.getString("status");
                // Matching ignores case, so any casing of "none" resets the state.
                if (status.equalsIgnoreCase("none")) {
                    GDCAutoUpdate.skipFirstResume = false;
                    FeedManager.newVersionAvailable = false;
                    FeedManager.updateMandatory = false;
                    FeedManager.versionPending = false;
                    FeedManager.updateChecked = false;
                    FeedManager.versionWaitStart = 0L;
                    GDCUtil.saveData("AUTOUPDATE_NEW_VERSION_AVAILABLE", (Object) ("" + FeedManager.newVersionAvailable));
                    GDCUtil.saveData("AUTOUPDATE_IS_MANDATORY", (Object) ("" + FeedManager.updateMandatory));
                    // Fixed values are saved instead of field values: the wifi requirement becomes
                    // "false" and the link an empty string.
                    GDCUtil.saveData("AUTOUPDATE_IS_WIFI_REQUIRED", (Object) "false");
                    GDCUtil.saveData("AUTOUPDATE_LINK", (Object) "");
                }
            }
            catch (JSONException data) {
                // empty catch block
            }
        }
    }
}
