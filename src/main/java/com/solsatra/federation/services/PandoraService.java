package com.solsatra.federation.services;

import com.solsatra.util.CoreUtils;
import com.solsatra.config.GameConfig;
import com.solsatra.a.federation.PendingRequest;
import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.request.ServerTimestampRequest;
import com.solsatra.request.locate.LocateServiceRequest;
import com.solsatra.http.HttpResponse;

/**
 * Provides functionality to query the active endpoints from the server.
 * The PandoraService is also a response callback for queries it submits.
 */
public class PandoraService extends ServiceBase implements ResponseCallback {

	private String pandoraUrl;
	
	private static final ServerTimestampRequest pandoraRequest = new ServerTimestampRequest();
	
	public PandoraService(ServiceClient service, String pandoraUrl) {
		super(service);
		this.pandoraUrl = pandoraUrl;
	}

	private void log(String string) {
		if (GameConfig.resumeOnLaunch) {
			CoreUtils.logMessage(string, "Federation::Pandora", 3);
		}
	}
	
	/**
	 * Queries the server for the desired endpoint
	 * @param info service's info
	 * @param logId the id being used for logging
	 * @param callback the callback interface that owns this request
	 * @return the corresponding {@link PendingRequest}
	 */
	public PendingRequest locateService(LocateServiceRequest info, String logId, 
											ResponseCallback callback) {
		
		CoreUtils.checkCondition(pandoraUrl != null, 
						"Error! Pandora URL is null. Initialize online first!");
		
		CoreUtils.checkCondition(info != null, 
						"Error! LocateService params is null!");
		
		return service.enqueueRequest(info, logId, callback);
	}
	
	/**
	 * Helper method that resets the janus url and schedules a query to Pandora
	 * @param service the service queuing the request
	 * @param logId the id being used for logging
	 * @param callback the callback interface that owns this request
	 * @return the corresponding {@link PendingRequest}
	 */
	public PendingRequest requestPandora(ServiceClient service, String logId, ResponseCallback callback) {
		ServiceEndpoint.janus.getUrlHolder().resetUrl();
		return service.getScheduler().enqueue(service, pandoraRequest, logId, callback);
	}

	/**
	 * Returns the cached url for the desired endpoint
	 * @param endpoint the desired service endpoint
	 * @return the service's url
	 */
	public String getServiceUrl(ServiceEndpoint endpoint) {
		return endpoint.getUrlHolder().getUrl();
	}

	/**
	 * Saves the url for the requested service, or asks for it again on error
	 */
	@Override
	public void onResponse(RequestResult result) {
		HttpResponse response = result.getResponse();
		String encoding = response.getEncoding();

		for (ServiceEndpoint endpoint : ServiceEndpoint.values()) {

			if (encoding.equals(endpoint.toString())) {

				if (result.isFailed()) {
					
					log("Error on getting " + encoding + " url. Try to get it again");
					// Reschedule request
					locateService(new LocateServiceRequest(endpoint), encoding, this);
				}
				else {
					ServiceUrlHolder holder = endpoint.getUrlHolder();

					String protocol = endpoint.isSecure() ? "https://" : "http://";
					String url = protocol + response.getText();
					endpoint.setResponse(response);
					holder.setUrl(url);
				}
				
				break;
			}
		}
	}

	public String getPandoraUrl() {
		return pandoraUrl;
	}
}
