package com.solsatra.federation.services;

import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.util.CoreUtils;
import com.solsatra.util.JsonUtils;
import com.solsatra.a.federation.AppInfo;
import com.solsatra.a.federation.PendingRequest;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.SessionInfo;
import com.solsatra.request.path.PathRequest;
import com.solsatra.http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link ServiceBase} class that keeps the state of the config urls and 
 * parses them from the config response.
 */
public class ConfigService extends ServiceBase {
	private PandoraService pandoraService;
	private SessionInfo config = new SessionInfo();

	public ConfigService(ServiceClient service) {
		super(service);
	}

	/**
	 * Helper method that builds the config url as the following structure
	 * [Base URL]/config/[filter]/datacenters/[datacenter_code]/urls
	 * the datacenter code is optional
	 * @param info the {@link AppInfo} instance containing the info for the filter
	 * @param datacenter the datacenter code
	 * @return the config url
	 */
	public static String buildConfigUrl(AppInfo info, String datacenter) {
		String url = "http://eve.config.example:20001/";
		if (url != null && url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		url += "/config/" + info.toString();
		if (datacenter != null) {			
			url += "/datacenters/" + datacenter + "/urls";
		}
		return url;
	}

	final void applyConfig(RequestResult result) {
		try {
			HttpResponse response = result.getResponse();
			JSONObject js = new JSONObject(JsonUtils.trimArrayBrackets(response
					.getText()));

			String pandora = js.getString("pandora");
			config.setText1(pandora);
			
			pandoraService = new PandoraService(service, pandora);
			
			config.setText2(js.getString("gllive-ope") + "social_player.php");
			config.setText3(js.getString("tapjoy"));
			config.setText4(js.getString("offline_items"));
			config.setText5(js.getString("game_portal"));
			config.setText6(js.getString("status"));
			config.setText7(js.getString("crm_iap"));
			config.setText8(js.getString("ads_agency"));
			config.setText9(js.getString("marketing_site"));
			config.setText10(js.getString("online_connectivity"));
			config.setText11(js.getString("ecomm_api_root"));
			DeviceUtils.setMarketingSite(js.getString("marketing_site"));
		} catch (JSONException e) {
			CoreUtils.logException(e);
		}
	}

	/**
	 * Enqueues a config request with this service's associated {@link ServiceClient}
	 * The server urls are updated if the response is valid. A {@link PandoraService}
	 * is created
	 * @param request the request object to be enqueued
	 * @param logId a tag to be logged with the request
	 * @param callback the callback interface that owns this request
	 * @return a PendingRequest instance corresponding to the queued request
	 */
	public PendingRequest fetchConfig(PathRequest request, String logId, ResponseCallback callback) {
		return getService().enqueueRequest(request, logId, new ConfigCallback(this, callback));
	}

	public SessionInfo getConfig() {
		return config;
	}
	
	public PandoraService getPandoraService() {
		return pandoraService;
	}
}
