package com.solsatra.http;

/**
 * Represents classes can listen to request cancellation
 */
public interface CancelListener {

    /**
     * Called when an HTTP request is cancelled
     */
    void onCancel();
}
