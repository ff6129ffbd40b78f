/*
 * Stores a fetched asset as remote config on success, then always notifies observers of an
 * optional non-wifi update.
 */
package com.solsatra.a.federation;

import com.solsatra.android.wrapper.DeviceUtils;

final class OptionalUpdateHandler implements ResponseCallback {
	
	@Override
	public void onResponse(RequestResult result) {
		if (!result.isFailed()) {
			String data = result.getBody();
			DeviceUtils.setRemoteConfigJson(data);
		}
		UpdatePolicy.notifyPermissionState(false);
	}
}
