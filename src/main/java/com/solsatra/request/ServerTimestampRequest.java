/*
 * A request bound to the getServerTimestamp operation that has no path or body of its own. Both
 * builders return null, not the empty string the other requests return.
 */
package com.solsatra.request;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;

/**
 * Server time stamp request, used to get timestamp from server.
 *
 */
public class ServerTimestampRequest extends ApiRequest {
    public ServerTimestampRequest() {
        super(ServiceOperation.getServerTimestamp);
    }

    @Override
    public String buildPath(ServiceClient client) {
        return null;
    }

    @Override
    public String buildBody(ServiceClient client) {
        return null;
    }

}
