/*
 * Completes a ban once its message asset arrives. On success it stops all requests, records which
 * kind of ban applies and stores the selected message; it then always notifies listeners with that
 * message, or with null.
 */
package com.solsatra.a.federation;

import com.solsatra.util.CoreUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class BanResponseHandler implements ResponseCallback {

	/**
	 * A banType of 0 means full permission removal and any other value a user ban; messageKey
	 * picks the message object inside the asset JSON.
	 */
	final ServiceClient target; final int banType; final String messageKey;

	BanResponseHandler(ServiceClient target, int isFullPermanent, String informContext) {
		this.target = target;
		banType = isFullPermanent;
		messageKey = informContext;
	}

	@Override
	public void onResponse(RequestResult result) {
		// if the asset request succeeded, try parsing the message
		JSONObject json = null;
		if (!result.isFailed()) {
			String data = result.getBody();
			target.cancelAll();
			target.setEnabled(false);
			if (banType == 0)
				UpdatePolicy.markFullPermissionRemoval();
			else
				UpdatePolicy.markUserBanned();
			try {
				// If the key is missing, getJSONObject throws before json is assigned, so
				// listeners get null while the ban flags stay set.
				json = new JSONObject(data).getJSONObject(messageKey);
				UpdatePolicy.storeRemovalMessage(json.toString());
			} catch (JSONException ex) {
				CoreUtils.logException(ex);
			}
		}
		// message is now ready for display; notify the listeners
		UpdatePolicy.notifyListenersData(true, json);
	}

}
