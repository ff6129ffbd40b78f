/*
 * Abstract base for the request objects: each subclass fixes a ServiceOperation when it is
 * constructed and builds a path and a body from a ServiceClient. The operation can be read back
 * through getEndpoint, and getPrefix returns null unless a subclass overrides it.
 */
package com.solsatra.request;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;

/**
 * Root request class for api request
 *
 */
public abstract class ApiRequest {

    private ServiceOperation endpoint;

    public ApiRequest(ServiceOperation endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Build api request path
     */
    public abstract String buildPath(ServiceClient client);

    /**
     * Prefix
     */
    public String getPrefix() {
        return null;
    }

    /**
     * Service operation
     */
    public ServiceOperation getEndpoint() {
        return endpoint;
    }

    /**
     * Build api request body
     */
    public abstract String buildBody(ServiceClient client);
}
