/*
 * Runs a token request directly. It skips authorization and service location, executes the buffer
 * with urlPrefix as the full URL, and finishes when a response arrives or the buffer reports
 * failure.
 */
package com.solsatra.a.federation.executor;

import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.request.ApiRequest;
import com.solsatra.http.HttpRequest;
import com.solsatra.http.HttpResponse;

public class TokenRequestExecutor extends BaseRequestExecutor {

    public TokenRequestExecutor(ServiceClient session, ApiRequest callback, String endpoint_url, HttpRequest request, ResponseCallback listener) {
        super(session, callback, endpoint_url, request, listener);
        // Jumps to SEND_REQUEST so the first prepare sends at once.
        sendRequestState();
    }

    @Override
    protected void prepare() {
        switch(state) {
            case SEND_REQUEST:
                // Unlike the base, serviceUrl is not prepended and the buffer is not submitted to
                // the session.
                buffer.execute(urlPrefix, this.url, request.getMethod(), requestName, true);
                awaitResponse();
                break;
            case WAITING_RESPONSE:
                HttpResponse resp = buffer.takeResponse();
                if (resp != null || buffer.isFailed()) {
                    setResponse(new RequestResult(getType(), new HttpResponse(resp).setText(urlPrefix)));
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
