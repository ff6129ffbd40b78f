/*
 * Defines an executor that never advances: prepare does nothing, so it stays IDLE unless fail is
 * called, and isDone simply mirrors whether the session is active.
 */
package com.solsatra.a.federation.executor;

import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.request.ApiRequest;
import com.solsatra.http.HttpRequest;

public class IdleRequestExecutor extends BaseRequestExecutor {

    public IdleRequestExecutor(ServiceClient session,
                               ApiRequest callback,
                               String endpoint_url,
                               HttpRequest request,
                               ResponseCallback listener) {
        super(session, callback, endpoint_url, request, listener);
    }

    @Override
    public boolean isDone() {
        // Ignores the request state entirely, unlike the base check for FINISHED or ERROR.
        return session.isSessionActive();
    }

    @Override
    protected void prepare() {
    }
}
