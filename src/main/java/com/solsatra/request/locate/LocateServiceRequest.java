/*
 * Builds the locate URL for a service endpoint under the session store's base URL, for the
 * pandoraLocateService operation. The endpoint is fixed at construction, and it decides both the
 * last path segment and whether credentials go in the body.
 */
package com.solsatra.request.locate;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;
import com.solsatra.a.federation.UrlBuilder;
import com.solsatra.federation.services.ServiceEndpoint;
import com.solsatra.request.ApiRequest;

public class LocateServiceRequest extends ApiRequest {

    private ServiceEndpoint environment;

    public LocateServiceRequest(ServiceEndpoint environment) {
        super(ServiceOperation.pandoraLocateService);
        this.environment = environment;
    }

    @Override
    public String buildPath(ServiceClient context) {
        // Unlike the other requests, the path starts from the session store's base URL. It then
        // adds locate and then the endpoint's service name, giving the full address rather than a
        // relative path.
        String url = UrlBuilder.appendPath(UrlBuilder.appendPath(context.getSessionStore().getPandoraUrl(), "locate"), environment.getServiceName());

        return url;
    }

    @Override
    public String buildBody(ServiceClient context) {
        String body = "";
        // Only these services expect client credentials when being located
        if (environment == ServiceEndpoint.kairos || environment == ServiceEndpoint.mercury) {

            // client_id and credential come from the toString of the client's app info and
            // identity. Every other endpoint gets an empty body.
            body = UrlBuilder.appendQuery(body, "client_id", context.getAppInfo().toString(), true);
            body = UrlBuilder.appendQuery(body, "credential", context.getIdentity().toString(), true);
        }
        return body;
    }

}
