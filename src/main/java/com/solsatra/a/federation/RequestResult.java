/*
 * Pairs the operation that was sent with its HTTP response. It decodes the response text into a
 * body lazily, once, and callers may replace that body through setBody.
 */
package com.solsatra.a.federation;

import com.solsatra.http.HttpResponse;
import com.solsatra.util.CoreUtils;

/**
 * RequestResult contains all relevant data following a <strong>completed</strong> call to the
 * service API.
 */
public class RequestResult {

	private ServiceOperation request;
	private HttpResponse response;
	private String body;

	public RequestResult(ServiceOperation request, HttpResponse response) {
		this.request = request;
		this.response = response;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * Whether the request failed.
	 * 
	 * @return true if the response reports a failure
	 */
	public boolean isFailed() {
		// Requires a non-null response; getBody, by contrast, checks for a missing one.
		return response.isFailed();
	}

	public ServiceOperation getRequest() {
		return request;
	}

	/**
	 * @return if available, the response object
	 * @see HttpResponse
	 */
	public HttpResponse getResponse() {
		return response;
	}

	/**
	 * @return if available, the body of the response
	 */
	public String getBody() {
		if (response == null || response.getText() == null)
			return null;

		// Unicode escapes are decoded only once and the result is kept. A body stored earlier
		// through setBody (for example an ETag) is returned instead, but only while the response
		// still has text; otherwise null comes back.
		if (body == null) {
			body = response.getText();
			body = CoreUtils.decodeDoubleEscapedUnicode(body);
			body = CoreUtils.decodeUnicodeEscapes(body);
		}
		return body;
	}
}
