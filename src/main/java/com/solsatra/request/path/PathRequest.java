/*
 * Turns a path given by the caller into a config URL through ConfigService, using the client's app
 * info. It is bound to the eveInit operation and always sends an empty body.
 */
package com.solsatra.request.path;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;
import com.solsatra.federation.services.ConfigService;
import com.solsatra.request.ApiRequest;

/**
 * Common Request class used to advanced get request by specified path.
 *
 */
public class PathRequest extends ApiRequest {

    private String path;

    /**
     * Constructor with specified path
     */
    public PathRequest(String path) {
        super(ServiceOperation.eveInit);
        setPath(path);
    }

    /**
     * Returns this so calls can be chained. The path is read only when buildPath runs, so the last
     * value set decides the URL.
     */
    public PathRequest setPath(String path) {
        this.path = path;
        return this;
    }

    @Override
    public String buildPath(ServiceClient client) {
        return ConfigService.buildConfigUrl(client.getAppInfo(), path);
    }

    @Override
    public String buildBody(ServiceClient client) {
        return "";
    }
}
