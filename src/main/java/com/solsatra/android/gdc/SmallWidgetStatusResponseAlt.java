/*
 * Handles a JSON status reply for the small widget. It logs the raw text, and a status of "none"
 * clears every update flag in FeedManager and GDCAutoUpdate and saves cleared values, including an
 * empty link.
 */
package com.solsatra.android.gdc;

import org.json.JSONException;
import org.json.JSONObject;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.http.HttpResponse;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;

class SmallWidgetStatusResponseAlt
implements ResponseCallback {
    final GDCWidgetProviderSmall small;

    SmallWidgetStatusResponseAlt(GDCWidgetProviderSmall small) {
        this.small = small;
    }

    @Override
    public void onResponse(RequestResult result) {
        HttpResponse response = result.getResponse();
        // The log line is written before the null check, so a missing body is logged as "null".
        GDCUtil.logDebug((Object) ("pat: WidgetSmall init online worker respone: " + response.getText()));
        if (response.getText() != null) {
            try {
                JSONObject data = new JSONObject(response.getText());
                // getString throws JSONException when the key is absent or the text is not JSON.
                // The empty catch then leaves the existing flags and saved values untouched.
                String status = data.getString("status");
                // The comparison ignores case, so "None" matches too. Any other status changes
                // nothing.
                if (status.equalsIgnoreCase("none")) {
                    GDCAutoUpdate.skipFirstResume = false;
                    FeedManager.newVersionAvailable = false;
                    FeedManager.updateMandatory = false;
                    FeedManager.updateChecked = false;
                    FeedManager.versionPending = false;
                    FeedManager.versionWaitStart = 0L;
                    GDCUtil.saveData("AUTOUPDATE_NEW_VERSION_AVAILABLE", (Object) ("" + FeedManager.newVersionAvailable));
                    GDCUtil.saveData("AUTOUPDATE_IS_MANDATORY", (Object) ("" + FeedManager.updateMandatory));
                    // Literal values are saved rather than fields: "false" for the wifi
                    // requirement and an empty string for the link.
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
