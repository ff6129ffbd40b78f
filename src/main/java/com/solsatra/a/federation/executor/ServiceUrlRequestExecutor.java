/*
 * Resolves a service URL as a request of its own. It starts in LOCATE_SERVICE_URL, asks the
 * session store to locate the service, polls until the URL is cached, and finishes with a copy of
 * the service's HttpResponse.
 */
package com.solsatra.a.federation.executor;

import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.request.ApiRequest;
import com.solsatra.request.locate.LocateServiceRequest;
import com.solsatra.federation.services.PandoraService;
import com.solsatra.http.HttpRequest;
import com.solsatra.http.HttpResponse;

public class ServiceUrlRequestExecutor extends BaseRequestExecutor {
    public ServiceUrlRequestExecutor(ServiceClient session, ApiRequest callback, String endpoint_url, HttpRequest request, ResponseCallback listener) {
        super(session, callback, endpoint_url, request, listener);
        // Moves past the IDLE state set by the base constructor, since this prepare has no IDLE
        // case.
        locateService();
    }

    @Override
    protected void prepare() {
        PandoraService store = this.session.getSessionStore();

        switch(state) {
        case LOCATE_SERVICE_URL:
            // No cached URL is checked first, and a null store leaves the state unchanged for the
            // next call.
            if (store != null) {
                // Handle services request
                LocateServiceRequest locateRequest = new LocateServiceRequest(request.getService());
                String serviceName = request.getService().toString();
                store.locateService(locateRequest, serviceName, store);

                // waiting for locate service
                awaitServiceUrl();
            }
            break;
        case WAITING_SERVICE_URL:
            String url = store.getServiceUrl(request.getService());
            if (url != null) {
                HttpResponse response = this.request.getService().getHttpResponse();
                // The copy's text becomes the response date and its encoding becomes requestName.
                response = new HttpResponse(response).setText(response.getDate() + "").setEncoding(this.requestName);
                setResponse(new RequestResult(getType(), response));
                finish();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void scheduleRetry() {
        super.scheduleRetry();
        // Without this the retry would rest in IDLE, which this prepare never leaves.
        locateService();
    }
}
