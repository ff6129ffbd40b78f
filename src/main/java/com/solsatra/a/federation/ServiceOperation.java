package com.solsatra.a.federation;

import com.solsatra.a.federation.executor.BaseRequestExecutor;
import com.solsatra.a.federation.executor.ServiceUrlRequestExecutor;
import com.solsatra.federation.services.ServiceEndpoint;
import com.solsatra.http.HttpRequest;
import com.solsatra.request.ApiRequest;

/**
 * The operations of the service API: how each one is sent, to which located service, with which
 * token scope, and how it is ordered in the {@link RequestScheduler} queue.
 */
public enum ServiceOperation {
	// bootstrap: the config and the locate calls go to full URLs and come first
	eveInit(Method.GET, null, null, 0),
	pandoraLocateService(Method.GET, null, null, 0),
	// authorization
	janusAuthorize(Method.POST, ServiceEndpoint.janus, null, 1),
	janusRefreshAccessToken(Method.POST, ServiceEndpoint.janus, null, 1),
	janusTransferCodeToken(Method.POST, ServiceEndpoint.janus, null, 1),
	janusLinkCredential(Method.POST, ServiceEndpoint.janus, "auth", 2),
	janusSetDeviceInfo(Method.POST, ServiceEndpoint.janus, "auth", 2),
	// the date of a fresh janus locate reply
	getServerTimestamp(Method.GET, ServiceEndpoint.janus, null, 2),
	hestiaGetClientConfig(Method.GET, ServiceEndpoint.hestia, "config", 2),
	irisGetAsset(Method.GET, ServiceEndpoint.iris, null, 2),
	irisGetAssetEtag(Method.HEAD, ServiceEndpoint.iris, null, 2),
	mercuryReceiveSecureGift(Method.POST, ServiceEndpoint.mercury, "gift", 2),
	mercuryReceiveSecureBundle(Method.POST, ServiceEndpoint.mercury, "gift", 2),
	hermesDeleteMessage(Method.DELETE, ServiceEndpoint.hermes, "message", 2),
	seshatGetProfile(Method.GET, ServiceEndpoint.seshat, "profile", 2),
	seshatSetProfile(Method.POST, ServiceEndpoint.seshat, "profile", 2),
	seshatDeleteProfile(Method.POST, ServiceEndpoint.seshat, "profile", 2);

	// method codes of HttpRequest.execute
	private static class Method {
		static final int GET = 0, POST = 1, DELETE = 2, HEAD = 3;
	}

	private static final int TIMEOUT = 30000;

	private final int method;
	private final ServiceEndpoint service;
	private final String scope;
	private final int priority;
	/**
	 * Etag of the copy the caller already holds, sent as If-None-Match so an unchanged resource
	 * answers 304.
	 */
	private String url;

	private ServiceOperation(int method, ServiceEndpoint service, String scope, int priority) {
		this.method = method;
		this.service = service;
		this.scope = scope;
		this.priority = priority;
	}

	/**
	 * @return the HttpRequest method code
	 */
	public int getMethod() {
		return method;
	}

	/**
	 * @return the service whose located url prefixes the request path, or null for full URLs
	 */
	public ServiceEndpoint getService() {
		return service;
	}

	public boolean needsLocate() {
		return service != null;
	}

	/**
	 * @return the scope the access token needs, or null if the operation sends no token
	 */
	public String getScope() {
		return scope;
	}

	/**
	 * @return true if the operation takes several responses; no operation streams its replies
	 */
	public boolean isTransient() {
		return false;
	}

	/**
	 * @return the queue priority, lower values are processed first
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * @return the time in milliseconds a queued request may take
	 */
	public int getTimeout() {
		return TIMEOUT;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Builds the request that carries out this operation.
	 */
	public PendingRequest createRequest(ServiceClient client, ApiRequest request, String encoding, HttpRequest http, ResponseCallback callback) {
		if (this == irisGetAssetEtag || this == hestiaGetClientConfig) {
			if (http == null)
				http = new HttpRequest();
			http.addResponseHeaderName("Etag");
			if (url != null)
				http.addRequestHeader("If-None-Match", url);
		}
		if (this == getServerTimestamp)
			return new ServiceUrlRequestExecutor(client, request, encoding, http, callback);
		return new BaseRequestExecutor(client, request, encoding, http, callback);
	}
}
