/*
 * Stores a fetched asset as remote config on success, then always notifies observers of a
 * mandatory update with true.
 */
package com.solsatra.a.federation;

import com.solsatra.android.wrapper.DeviceUtils;

final class RequiredUpdateHandler implements ResponseCallback {
	
	@Override
	public void onResponse(RequestResult result) {
		if (!result.isFailed()) {
			String data = result.getBody();
			DeviceUtils.setRemoteConfigJson(data);
		}
		UpdatePolicy.notifyUpdateState(true);
	}
}
