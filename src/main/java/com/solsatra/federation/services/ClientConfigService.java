/*
 * Queues a client config request on the shared ServiceClient after rejecting a null request,
 * passing the log id and callback through unchanged.
 */
package com.solsatra.federation.services;

import com.solsatra.util.CoreUtils;
import com.solsatra.a.federation.PendingRequest;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.request.config.ProfileConfigRequest;

public class ClientConfigService extends ServiceBase {

	public ClientConfigService(ServiceClient service) {
		super(service);
	}

	public PendingRequest getClientConfig(ProfileConfigRequest params,
			String logId, ResponseCallback callback) {
		// The check runs before enqueueing, so a null request never reaches the service queue.
		CoreUtils.checkCondition(params != null,
				"Error! GetClientConfig params can't be null");
		return service.enqueueRequest(params, logId, callback);
	}

}
