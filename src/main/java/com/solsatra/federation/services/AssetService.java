package com.solsatra.federation.services;

import com.solsatra.util.CoreUtils;
import com.solsatra.a.federation.PendingRequest;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.request.assets.AssetRequest;

/**
 * Provides access to the Asset operation
 */
public class AssetService extends ServiceBase {

	public AssetService(ServiceClient service) {
		super(service);
	}

	/**
	 * Queries an asset
	 *
	 * @param params AssetInfo
	 * @param logId the id being used for logging
	 * @param callback the callback interface that owns this request
	 * @return a PendingRequest instance corresponding to the queued request
	 */
	public PendingRequest getAsset(AssetRequest params, String logId,
			ResponseCallback callback) {
		CoreUtils.checkCondition(params != null,
				"Error! GetAsset params can't be null.");
		return service.enqueueRequest(params, logId, callback);
	}
}
