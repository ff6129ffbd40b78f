/*
 * Sends a request without authorization or service location. The first prepare executes the buffer
 * on urlPrefix, and later calls poll until a response arrives or the buffer fails, then store the
 * result and finish.
 */
package com.solsatra.a.federation.executor;

import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.request.ApiRequest;
import com.solsatra.http.HttpRequest;
import com.solsatra.http.HttpResponse;

public class SignedRequestExecutor extends BaseRequestExecutor {

    public SignedRequestExecutor(ServiceClient session,
                                 ApiRequest callback,
                                 String name,
                                 HttpRequest buffer,
                                 ResponseCallback listener) {
        super(session, callback, name, buffer, listener);
        // Overrides the IDLE state set by the base constructor.
        sendRequestState();
    }

    @Override
    protected void prepare() {
        switch (state) {
        case SEND_REQUEST:
            // No session.submit call follows here, unlike the base sendRequest.
            buffer.execute(urlPrefix, url, request.getMethod(), requestName, true);
            awaitResponse();
            break;
        case WAITING_RESPONSE:
            HttpResponse resp = buffer.takeResponse();
            if (resp != null || buffer.isFailed()) {
                // The stored response's text is replaced with urlPrefix.
                setResponse(new RequestResult(getType(),
                                              new HttpResponse(resp).setText(urlPrefix)));
                finish();
            }
            break;
        default:
            break;
        }
    }
}
