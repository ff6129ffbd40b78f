package com.solsatra.federation.services;

/**
 * The interface that any class must implement in order to be notified of new access tokens.
 */
public interface ScopeListener {
	/**
	 * Called whenever the token changes
	 * @param token the new access token
	 */
	public void onAccessToken(String token);
}
