package com.solsatra.federation.services;

import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;

/**
 * Decorates a {@link ResponseCallback} and calls applyConfig on a result without error
 */
class ConfigCallback implements ResponseCallback {
	final ConfigService owner;
	final ResponseCallback callback;

	ConfigCallback(ConfigService owner, ResponseCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onResponse(RequestResult result) {
		if (!result.isFailed()) {
			owner.applyConfig(result);
		}
		if (callback != null) {
			callback.onResponse(result);
		}
	}
}
