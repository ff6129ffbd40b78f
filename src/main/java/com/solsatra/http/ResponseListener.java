/*
 * Callback through which a request hands over its result, failed ones included.
 */
package com.solsatra.http;

public interface ResponseListener {
    /**
     * Receive the http response of a request, failed requests included
     *
     * @param response HTTP Response
     */
    void onResponse(HttpResponse response);
}
