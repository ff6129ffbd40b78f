/*
 * Parses a JSON status reply for the large widget. Only a status of "none" matters: it clears
 * every in-memory update flag and saves cleared values, which also reset the stored wifi
 * requirement and link.
 */
package com.solsatra.android.gdc;

import org.json.JSONException;
import org.json.JSONObject;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.http.HttpResponse;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;

class WidgetStatusResponse
implements ResponseCallback {
    final GDCWidgetProvider provider;

    WidgetStatusResponse(GDCWidgetProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onResponse(RequestResult result) {
        HttpResponse response = result.getResponse();
        // If the reply has no text, parsing is skipped and all state stays as it was.
        if (response.getText() != null) {
            try {
                JSONObject data = new JSONObject(response.getText());
                // getString throws JSONException when "status" is missing or the text is not JSON.
                // The catch below then leaves every flag unchanged.
                String status = data.getString("status");
                // The comparison ignores case, so "None" or "NONE" also counts as no update.
                if (status.equalsIgnoreCase("none")) {
                    GDCAutoUpdate.skipFirstResume = false;
                    FeedManager.newVersionAvailable = false;
                    FeedManager.updateMandatory = false;
                    FeedManager.updateChecked = false;
                    FeedManager.versionPending = false;
                    FeedManager.versionWaitStart = 0L;
                    GDCUtil.saveData("AUTOUPDATE_NEW_VERSION_AVAILABLE", (Object) ("" + FeedManager.newVersionAvailable));
                    GDCUtil.saveData("AUTOUPDATE_IS_MANDATORY", (Object) ("" + FeedManager.updateMandatory));
                    // Literal values are saved here instead of the fields: the wifi requirement is
                    // stored as "false" and the link as an empty string.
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
