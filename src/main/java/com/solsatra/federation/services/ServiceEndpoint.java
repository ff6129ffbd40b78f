package com.solsatra.federation.services;

import com.solsatra.http.HttpResponse;

/**
 * The services located through Pandora. Each one keeps its own cached url
 * and the last locate response that set it.
 */
public enum ServiceEndpoint {
	janus(true), hermes(true), kairos(false), mercury(false), iris(false), seshat(false), hestia(false);

	private final boolean secure;
	private final ServiceUrlHolder urlHolder = new ServiceUrlHolder();
	private HttpResponse response;

	private ServiceEndpoint(boolean secure) {
		this.secure = secure;
	}

	ServiceUrlHolder getUrlHolder() {
		return urlHolder;
	}

	/**
	 * @return the name asked for in /locate/[name]
	 */
	public String getServiceName() {
		return name();
	}

	/**
	 * @return true if the located host is reached over https
	 */
	public boolean isSecure() {
		return secure;
	}

	void setResponse(HttpResponse response) {
		this.response = response;
	}

	/**
	 * @return the locate response that set the current url
	 */
	public HttpResponse getHttpResponse() {
		return response;
	}
}
