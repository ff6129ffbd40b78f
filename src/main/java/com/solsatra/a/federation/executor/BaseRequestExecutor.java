/*
 * Runs one federation API request as a state machine that advances one step per prepare call. IDLE
 * checks authorization, and LOCATE_SERVICE_URL and WAITING_SERVICE_URL resolve the service base
 * URL through the session store. SEND_REQUEST hands the shared HttpRequest buffer to the session,
 * and WAITING_RESPONSE polls it until a result is stored and the state becomes FINISHED, or ERROR
 * through fail. Request data is taken from the ApiRequest once, in the constructor. Subclasses
 * override prepare and reuse the state setters to skip or replace steps.
 */
package com.solsatra.a.federation.executor;

import android.util.Log;

import com.solsatra.util.CoreUtils;
import com.solsatra.config.GameConfig;
import com.solsatra.a.federation.PendingRequest;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.RequestState;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;
import com.solsatra.a.federation.UrlBuilder;
import com.solsatra.request.ApiRequest;
import com.solsatra.request.auth.AuthorizeRequest;
import com.solsatra.request.locate.LocateServiceRequest;
import com.solsatra.federation.services.JanusService;
import com.solsatra.federation.services.PandoraService;
import com.solsatra.http.HttpRequest;
import com.solsatra.http.HttpResponse;

public class BaseRequestExecutor extends PendingRequest {
    private ApiRequest callback;
    protected RequestState state;
    protected ServiceOperation request;
    protected ResponseCallback listener;
    protected RequestResult response;
    protected HttpRequest buffer;

    protected ServiceClient session;

    /**
     * Parameter string built by the callback; it is passed to execute beside the full URL, and
     * attachToken appends access_token to it.
     */
    protected String url;
    /**
     * Resolved service base URL: empty when the operation needs no locate, null until located.
     */
    protected String serviceUrl;
    protected int attempts;
    protected boolean sending;
    /**
     * Set once the token has been appended, so the trailing step in prepare runs only once;
     * scheduleRetry clears it.
     */
    protected boolean tokenRequested;
    private RequestResult lastResponse;
    /**
     * True when the caller supplied the HttpRequest; retries then cancel and reuse it instead of
     * creating a new one.
     */
    protected boolean bufferProvided;
    protected String requestName;
    protected String urlPrefix;
    protected String accessToken;

    public BaseRequestExecutor(ServiceClient session, ApiRequest callback, String endpoint_url, HttpRequest http, ResponseCallback listener) {
        if (http != null) {
            buffer = http;
            bufferProvided = true;
        } else {
            buffer = new HttpRequest();
        }

        setRequest(callback.getEndpoint());
        setListener(listener);
        this.requestName = endpoint_url;
        this.urlPrefix = callback.buildPath(session);
        this.accessToken = callback.getPrefix();
        this.url = callback.buildBody(session);
        this.session = session;
        this.listener = listener;

        setCallback(callback);
        // Every executor starts in IDLE, and subclasses move on from there right after super
        // returns.
        resetToIdle();
    }

    public ApiRequest getCallback() {
        return this.callback;
    }

    public void setCallback(ApiRequest callback) {
        this.callback = callback;
    }

    protected void setRequest(ServiceOperation operation) {
        this.request = operation;
    }

    protected void setState(RequestState state) {
        this.state = state;
    }

    public void setResponse(RequestResult response) {
        this.response = response;
        this.lastResponse = response;
    }

    public void setListener(ResponseCallback listener) {
        this.listener = listener;
    }

    @Override
    public ServiceOperation getType() {
        return this.request;
    }

    @Override
    public RequestResult getResponse() {
        // Transient operations hand out each result once and then clear it, so the same
        // readResponse result is not read twice.
        RequestResult result = this.response;
        if (this.request.isTransient()) {
            this.response = null;
        }
        return result;
    }

    @Override
    public ServiceClient getClient() {
        return this.session;
    }

    @Override
    public ResponseCallback getListener() {
        return this.listener;
    }

    @Override
    public boolean isDone() {
        // True only in FINISHED or ERROR, that is, once a result or a failure has been stored.
        return this.state == RequestState.FINISHED || this.state == RequestState.ERROR;
    }

    @Override
    public boolean isExpired() {
        return getState() == RequestState.IDLE;
    }

    @Override
    protected void prepare() {
        switch (state) {
        case IDLE:
            startRequest();
            break;
        case LOCATE_SERVICE_URL:
            locateServiceUrl();
            break;
        case WAITING_SERVICE_URL:
            waitServiceUrl();
            break;
        case SEND_REQUEST:
            sendRequest();
            break;
        case WAITING_RESPONSE:
            readResponse();
            break;
        default: break;
        }

        // Send request after refreshing token
        if (hasCredentials() && !tokenRequested && this.session.getAccessToken() != null) {
            // In WAITING_TOKEN, which the switch skips, this is the step that resumes the request
            // once the session holds a token. tokenRequested limits it to one run, and
            // locateOrSend resets the state to LOCATE_SERVICE_URL or SEND_REQUEST.
            this.tokenRequested = true;
            attachToken();
            locateOrSend();
        }
    }

    @Override
    protected void scheduleRetry() {
        // Counts the retry and rewinds to IDLE, so the next prepare re-runs authorization and
        // locating from the start.
        this.attempts++;
        resetToIdle();
        sending = false;
        tokenRequested = false;
        url = callback.buildBody(session);
        response = null;
        // A caller-owned buffer is cancelled and kept; an owned one is replaced, so no stale
        // response is taken.
        if (bufferProvided) {
            buffer.cancel();
        } else {
            buffer = new HttpRequest();
        }
    }

    @Override
    public int getRetryCount() {
        return this.attempts;
    }

    @Override
    protected void onSettled() {
        // Parks in WAITING_TOKEN, which the switch in prepare has no case for; only the token step
        // at its end moves on from there.
        awaitToken();
    }

    protected void sendRequest() {
        // With no locate, serviceUrl is "" and the URL is urlPrefix alone.
        String url = serviceUrl;

        if (urlPrefix != null) {
            url += urlPrefix;
        }
        buffer.execute(url, this.url, request.getMethod(), requestName, false);
        // The buffer is executed and then submitted to the session; awaitResponse follows, so the
        // next prepare polls it.
        session.submit(buffer);

        awaitResponse();
    }

    protected void waitServiceUrl() {
        PandoraService store = this.session.getSessionStore();
        serviceUrl = store.getServiceUrl(request.getService());
        if (serviceUrl != null) {
            sendRequestState();
        }
    }

    protected void readResponse() {
        HttpResponse resp = buffer.takeResponse();
        if (resp != null) {
            setResponse(new RequestResult(getType(), resp));
            // Transient operations stay in WAITING_RESPONSE to take further responses; others
            // finish on the first one.
            if (!request.isTransient()) {
                finish();
            }
        }
    }

    protected void attachToken() {
        // appendQuery skips a null value, so with neither token the url is unchanged; '&'
        // separates the token from existing parameters.
        if (accessToken != null) {
            this.url = UrlBuilder.appendQuery(this.url, "access_token", accessToken, true);
        } else {
            this.url = UrlBuilder.appendQuery(this.url, "access_token", this.session.getAccessToken(), true);
        }
    }

    protected boolean tokenExpired() {
        JanusService service = this.session.getAuthService();
        String scopes = request.getScope();
        // The result of adding the scope to the auth service decides; true forces a new
        // authorization in startRequest.
        return service.addScope(scopes);
    }

    protected boolean hasCredentials() {
        return request.getScope() != null;
    }

    protected void locateOrSend() {
        if (request.needsLocate()) {
            locateService();
        } else {
            // Sets serviceUrl to "" so that sendRequest does not prepend a null base.
            sendRequestState();
            serviceUrl = "";
        }
    }

    public RequestState getState() {
        return this.state;
    }

    protected void awaitResponse() {
        setState(RequestState.WAITING_RESPONSE);
    }

    protected void awaitToken() {
        setState(RequestState.WAITING_TOKEN);
    }

    @Override
    public String toString() {
        return request.toString();
    }

    protected void locateService() {
        setState(RequestState.LOCATE_SERVICE_URL);
    }

    protected void awaitServiceUrl() {
        this.setState(RequestState.WAITING_SERVICE_URL);
    }

    protected void resetToIdle() {
        setState(RequestState.IDLE);
    }

    protected void finish() {
        setState(RequestState.FINISHED);
    }

    protected void fail() {
        setState(RequestState.ERROR);
    }

    protected void sendRequestState() {
        setState(RequestState.SEND_REQUEST);
    }

    /**
     * Starts the request, authorizing first when the scope needs a new token
     * or no access token is available.
     */
    private void startRequest() {
        logDebug("Starting request: " + this.request.toString());

        JanusService session = this.session.getAuthService();

        // Force login if credentials are used but the token has expired.
        boolean force = false;
        if (hasCredentials()) {
            if (!tokenExpired() && session.hasAccessToken()) {
                locateOrSend();
            } else {
                force = true;
            }
        } else {
            locateOrSend();
        }

        if (force) {
            // Launch authorization request to refresh the token.
            session.clearTokens();
            AuthorizeRequest authorize = session.getAuthorization();
            if (authorize == null) {
                authorize = new AuthorizeRequest(session.getScopes());
            }
            session.authorize(authorize, "auto authorize", session);
            // Parks in WAITING_TOKEN until the token step in prepare sees a token.
            awaitToken();
        }
    }

    private void locateServiceUrl() {
        // Returning without a state change keeps LOCATE_SERVICE_URL, so the next prepare tries
        // again.
        if (this.session == null) {
            return;
        }

        PandoraService store = this.session.getSessionStore();
        if (store == null) {
            return;
        }

        if (request.getService() != null) {
            // A cached URL skips the locate call; otherwise a LocateServiceRequest is issued and
            // waitServiceUrl polls for its result.
            serviceUrl = store.getServiceUrl(request.getService());

            if (serviceUrl == null) {
                // request url update
                LocateServiceRequest locateRequest = new LocateServiceRequest(request.getService());
                String service_name = request.getService().toString();
                store.locateService(locateRequest, service_name, store);

                // waiting for locate service
                awaitServiceUrl();
            } else {
                sendRequestState();
            }
        } else {
            sendRequestState();
        }
    }

    @Override
    public void fail(int code, String type, String body) {
        // Builds a synthetic response carrying code, type and body under requestName, so
        // getResponse returns a result after a failure.
        HttpResponse response = new HttpResponse("", null, this.requestName, code, type, null, true, -1L, body);
        setResponse(new RequestResult(request, response));
        fail();
    }

    private void logDebug(String msg) {
        if (GameConfig.resumeOnLaunch) {
            CoreUtils.logMessage(msg, "Federation::CommonRequestExecutor", Log.DEBUG);
        }
    }
}
