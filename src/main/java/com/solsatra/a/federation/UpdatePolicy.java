/*
 * Reacts to eveInit and janusAuthorize responses. It records update, ban and permission flags in
 * the app's SharedPreferences, fetches message or config assets through the inventory service, and
 * notifies two static listener lists: ResponseListeners hear resets and ban data, and the single
 * FlagListener observer hears update and permission states. The asset fetches finish later in
 * BanResponseHandler and the three update handlers, which call back into the notify and mark
 * methods here. All state is static, so it is shared by every ServiceClient in the process.
 */
package com.solsatra.a.federation;

import android.content.SharedPreferences;

import com.solsatra.util.CoreUtils;
import com.solsatra.a.federation.listener.FlagListener;
import com.solsatra.a.federation.listener.ResponseListener;
import com.solsatra.request.assets.AssetRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles update and ban responses of the service and notifies the registered listeners of them. Note that some of
 * the parameters passed in these callbacks may be empty; please check data validity before attempting to parse results.
 */
public class UpdatePolicy {

	/**
	 * Evaluated once, at class load, from the GAME-SHOP value.
	 */
	private static boolean isShop = "shop".equals(CoreUtils.transformString("GAME-SHOP"));
	/**
	 * Stays null until addListener populates it; every notify method skips a null list.
	 */
	private static ArrayList listeners;

	/**
	 * Holds at most one FlagListener, because addObserver empties it before adding.
	 */
	private static ArrayList observers;

	public static void notifyReset() {
		// Clears the banned flag before the listeners are told to start over.
		clearUserBanned();
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				((ResponseListener) listeners.get(i)).onStart();
			}
		}
	}

	public static void addListener(ResponseListener listener) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		listeners.add(listener);
	}

	public static void addObserver(FlagListener observer) {
		if (observers == null) {
			observers = new ArrayList();
		}
		// Any earlier observer is dropped, so registering a second observer replaces the first.
		while (observers.size() > 0) {
			observers.remove(0);
		}
		observers.add(observer);
	}

	private static void handleOptionalUpdate(ServiceClient target, RequestResult result) {
		String response = result.getBody();
		try {
			JSONObject json = new JSONObject(response);
			// optString gives an empty string when status is absent, so a missing status matches
			// none of the checks.
			String status = json.optString("status");
			if ("optional".equals(status)) {
				// The flag is keyed by the current version; e.g. version 1.2 stores
				// optional_update_1.2.
				markOptionalUpdate(target.getAppInfo().getVersion());
				String caption = "onlineworker";
				AssetRequest request = new AssetRequest("NVS.JSON");
				OptionalUpdateHandler onUpdate = new OptionalUpdateHandler();
				target.getInventoryService().getAsset(request, caption, onUpdate);
			}
		} catch (Exception ex) {
			CoreUtils.logException(ex);
		}
	}

	public static void showBanMessage(ServiceClient target, String assetName,
			String textId, int isFullPermanent) {
		String caption = "internal_download_ban_message";
		AssetRequest request = new AssetRequest(assetName);
		BanResponseHandler result = new BanResponseHandler(target,
				isFullPermanent, textId);
		// The message asset is fetched asynchronously, and BanResponseHandler applies the ban once
		// the fetch completes.
		target.getInventoryService().getAsset(request, caption, result);
	}

	/**
	 * Notify each registered FlagListener about a required update.
	 * 
	 * @param isFullPermanent
	 *            value passed to each listener
	 */
	public static void notifyUpdateState(boolean isFullPermanent) {
		if (observers != null) {
			for (int i = 0; i < observers.size(); i++) {
				((FlagListener) observers.get(i)).onSave(isFullPermanent);
			}
		}
	}

	/**
	 * Passes the data to each registered ResponseListener.
	 * 
	 * @param data
	 */
	public static void notifyListenersData(boolean special, JSONObject data) {
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				((ResponseListener) listeners.get(i)).onComplete(special, data);
			}
		}
	}

	/**
	 * Handles update responses of eve init and ban responses of janus authorize.
	 * 
	 * @return true if the response was a ban of janus authorize
	 */
	public static boolean handleServiceResponse(RequestResult result, ServiceOperation request, int responseCode,
			ServiceClient target) {
		// stopChain starts true, so a janusAuthorize 403 returns true; every other path ends in
		// the final return false, whatever stopChain holds.
		boolean stopChain = true;
		// if eve init returns 403, the app requires an update
		if (request == ServiceOperation.eveInit) {
			String major = target.getAppInfo().getVersion();
			if (responseCode == 403) {
				String body = result.getResponse().getErrorBody();
				if (body != null) {
					try {
						// On an eveInit 403, stopChain is reused to mean a wifi update is
						// required. It is true only for the code upgrade_required_with_wifi; any
						// other code, an unparsable body or a missing body gives false and a plain
						// mandatory update.
						stopChain = "upgrade_required_with_wifi".equals(new JSONObject(body).optString("code"));
					} catch (JSONException ex) {
						stopChain = false;
						ex.printStackTrace();
					}
				} else
					stopChain = false;
				// mark the app to display update message
				if (stopChain)
					markMandatoryWifiUpdate(major);
				else
					markMandatoryUpdate(major);
				// Observers get true for a wifi update and false for a plain one. Queued requests
				// are then failed and processing disabled, so nothing else is sent.
				notifyUpdateState(stopChain);
				// cancel all other requests
				target.cancelAll();
				target.setEnabled(false);
			} else if (responseCode == 200) {
				// clear any lingering update flags
				clearUpdateFlags(major);
				// All three checks run on every 200 and each parses the body separately; at most
				// one status value can match, and their return values are not used.
				handleRequiredUpdate(target, result);
				handleOptionalWifiUpdate(target, result);
				handleOptionalUpdate(target, result);
			}
		} else if (request == ServiceOperation.janusAuthorize) {
			if (responseCode == 403) {
				// Queued requests are cancelled before the ban message fetch is queued, so that
				// fetch is not among those cancelled.
				target.cancelAll();
				String body = result.getResponse().getErrorBody();
				// Defaults apply when the error body lacks the nested reason. Parsing stops at the
				// first missing key, so assetName can already be updated while errorCode keeps its
				// default.
				String errorCode = "text_1";
				String assetName = "default_ban_messages";
				try {
					JSONObject json = new JSONObject(body);
					// reason holds a JSON string that is parsed a second time; e.g.
					// {"reason":"{\"asset_name\":\"a\",\"text_id\":\"t\"}"} yields asset a and
					// text id t.
					json = new JSONObject(json.getString("reason"));
					assetName = json.getString("asset_name");
					errorCode = json.getString("text_id");
				} catch (Exception je) {
					CoreUtils.logException(je);
				}
				// The value 0 makes BanResponseHandler record a full permission removal rather
				// than a user ban.
				showBanMessage(target, assetName, errorCode, 0);
				return stopChain;
			} else if (responseCode == 200) {
				// A stored permission removal first triggers a reset, which also clears the banned
				// flag. Listeners then get null data to clear any shown message, and the removal
				// flag is removed.
				if (UpdatePolicy.hasFullPermission())
					UpdatePolicy.notifyReset();
				// notify the listeners to reset the permission removal message
				UpdatePolicy.notifyListenersData(false, null);
				clearFullPermissionRemoval();
			}
		}
		return false;
	}

	/**
	 * Marks that a mandatory update was requested for a specific version.
	 * 
	 * @param buildId
	 *            The version which should be updated.
	 */
	private static void markMandatoryUpdate(String buildId) {
		try {
			SharedPreferences defaults = CoreUtils.getAppPreferences();
			// commit writes synchronously; any failure, including missing preferences, is only
			// logged.
			defaults.edit().putBoolean("mandatory_update_" + buildId, true).commit();
		} catch (Exception ex) {
			CoreUtils.logException(ex);
		}
	}

	/**
	 * Notify each registered FlagListener about an optional update.
	 * 
	 * @param wifiAvailable
	 *            value passed to each listener
	 */
	public static void notifyPermissionState(boolean wifiAvailable) {
		if (observers != null) {
			for (int i = 0; i < observers.size(); i++) {
				((FlagListener) observers.get(i)).onLoad(wifiAvailable);
			}
		}
	}

	public static boolean hasFullPermission() {
		// Reads the flag that markFullPermissionRemoval sets; false when it was never set.
		boolean full = CoreUtils.getAppPreferences().getBoolean("full_permission_removal", false);
		return full;
	}

	private static boolean handleOptionalWifiUpdate(ServiceClient target, RequestResult result) {
		boolean stopChain = false;
		String response = result.getBody();
		try {
			JSONObject json = new JSONObject(response);
			String status = json.optString("status");
			if ("optional_with_wifi".equals(status)) {
				markOptionalWifiUpdate(target.getAppInfo().getVersion());
				String caption = "onlineworker";
				AssetRequest request = new AssetRequest("NVS.JSON");
				OptionalWifiUpdateHandler onUpdate = new OptionalWifiUpdateHandler();
				target.getInventoryService().getAsset(request, caption, onUpdate);
				stopChain = true;
			}
		} catch (Exception e) {
			CoreUtils.logException(e);
		}
		return stopChain;
	}

	/**
	 * Marks that a mandatory update over wifi was requested for a specific version.
	 * 
	 * @param buildId
	 *            The version which should be updated.
	 */
	private static void markMandatoryWifiUpdate(String buildId) {
		try {
			SharedPreferences defaults = CoreUtils.getAppPreferences();
			defaults.edit().putBoolean("mandatory_update_wifi_" + buildId, true).commit();
		} catch (Exception ex) {
			CoreUtils.logException(ex);
		}
	}

	private static boolean handleRequiredUpdate(ServiceClient target, RequestResult result) {
		boolean stopChain = false;
		String response = result.getBody();
		try {
			JSONObject json = new JSONObject(response);
			String status = json.optString("status");
			// Only upgrade_required_with_wifi sets the mandatory_update_wifi_ flag; the other two
			// statuses set mandatory_update_.
			if ("upgrade_required_with_wifi".equals(status)
					|| "upgrade_required".equals(status)
					|| "required".equals(status)) {
				if ("upgrade_required_with_wifi".equals(status))
					markMandatoryWifiUpdate(target.getAppInfo().getVersion());
				else
					markMandatoryUpdate(target.getAppInfo().getVersion());
				String caption = "onlineworker";
				AssetRequest request = new AssetRequest("NVS.JSON");
				RequiredUpdateHandler onUpdate = new RequiredUpdateHandler();
				target.getInventoryService().getAsset(request, caption, onUpdate);
				stopChain = true;
			}
		} catch (Exception ex) {
			CoreUtils.logException(ex);
		}
		return stopChain;
	}

	/**
	 * Marks that an optional update was requested for a specified version.
	 * 
	 * @param buildId
	 *            The version which should be updated.
	 */
	private static void markOptionalUpdate(String buildId) {
		try {
			SharedPreferences defaults = CoreUtils.getAppPreferences();
			defaults.edit().putBoolean("optional_update_" + buildId, true).commit();
		} catch (Exception ex) {
			CoreUtils.logException(ex);
		}
	}

	static void markFullPermissionRemoval() {
		try {
			SharedPreferences defaults = CoreUtils.getAppPreferences();
			defaults.edit().putBoolean("full_permission_removal", true).commit();
		} catch (Exception ex) {
			CoreUtils.logException(ex);
		}
	}

	/**
	 * Marks that an optional update over wifi was requested for a specified version.
	 * 
	 * @param buildId
	 *            The version which should be updated.
	 */
	private static void markOptionalWifiUpdate(String buildId) {
		try {
			SharedPreferences defaults = CoreUtils.getAppPreferences();
			defaults.edit().putBoolean("optional_update_wifi_" + buildId, true).commit();
		} catch (Exception ex) {
			CoreUtils.logException(ex);
		}
	}

	static void markUserBanned() {
		try {
			SharedPreferences defaults = CoreUtils.getAppPreferences();
			defaults.edit().putBoolean("user_banned", true).commit();
		} catch (Exception ex) {
			CoreUtils.logException(ex);
		}
	}

	/**
	 * Stores the JSON of the message that BanResponseHandler selected from the asset.
	 */
	static void storeRemovalMessage(String asset) {
		try {
			SharedPreferences defaults = CoreUtils.getAppPreferences();
			defaults.edit().putString("full_permission_removal_message", asset).commit();
		} catch (Exception ex) {
			CoreUtils.logException(ex);
		}
	}

	private static void clearFullPermissionRemoval() {
		// Unlike the mark methods, the clear methods do not catch exceptions from
		// getAppPreferences.
		SharedPreferences defaults = CoreUtils.getAppPreferences();
		defaults.edit().remove("full_permission_removal").commit();
	}

	/**
	 * Removes all update flags for a specified version.
	 * 
	 * @param buildId
	 *            The version whose flags are removed.
	 */
	private static void clearUpdateFlags(String buildId) {
		// All four version-keyed flags are removed in one commit; flags stored under a different
		// version string are left in place.
		SharedPreferences settings = CoreUtils.getAppPreferences();
		SharedPreferences.Editor editor = settings.edit();
		editor.remove("mandatory_update_" + buildId);
		editor.remove("mandatory_update_wifi_" + buildId);
		editor.remove("optional_update_" + buildId);
		editor.remove("optional_update_wifi_" + buildId);
		editor.commit();
	}

	private static void clearUserBanned() {
		SharedPreferences defaults = CoreUtils.getAppPreferences();
		defaults.edit().remove("user_banned").commit();
	}
}
