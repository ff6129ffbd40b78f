/*
 * Declares a one-method callback that passes a single int to its implementer.
 */
package com.solsatra.config;

/**
 * Callback that receives a single integer value.
 */
public interface IntStatusListener {
	void onStatus(int statusCode);
}
