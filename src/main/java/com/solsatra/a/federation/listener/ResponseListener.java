package com.solsatra.a.federation.listener;

import org.json.JSONObject;

/**
 * Asynchronous request callback listener.
 *
 */
public interface ResponseListener {

    /**
     * Called when the request starts.
     */
    void                onStart();

    /**
     * Callback upon request completion.
     * @param success True upon success, false otherwise.
     * @param response containing a Json server response.
     */
    void                onComplete(boolean success, JSONObject response);
}
