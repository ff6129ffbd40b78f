/*
 * Receives a request result for the small widget and only logs the response text; it changes no
 * state.
 */
package com.solsatra.android.gdc;

import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.http.HttpResponse;
import com.solsatra.android.gdc.util.GDCUtil;

class SmallWidgetInitResponse
implements ResponseCallback {
    final GDCWidgetProviderSmall small;

    SmallWidgetInitResponse(GDCWidgetProviderSmall small) {
        this.small = small;
    }

    @Override
    public void onResponse(RequestResult result) {
        HttpResponse response = result.getResponse();
        // The text is concatenated into the log line, so a null text is logged as "null".
        GDCUtil.logDebug((Object) ("OnlineWorker init response: " + response.getText()));
    }
}
