package com.solsatra.federation.services;

import com.solsatra.util.CoreUtils;
import com.solsatra.a.federation.PendingRequest;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.request.gifts.GiftBundleRequest;
import com.solsatra.request.gifts.GiftRequest;

/**
 * Provides access to the secure bundle and gift operations
 */
public class SecureBundleService extends ServiceBase {

	public SecureBundleService(ServiceClient service) {
		super(service);
	}

	/**
	 * Sends a request to the server for the data in the bundle.
	 * 
	 * @param params GiftBundleInfo
	 * @param logId the id being used for logging
	 * @param callback the callback interface that owns this request
	 * @return a PendingRequest instance corresponding to the queued request
	 */
	public PendingRequest receiveSecureBundle(GiftBundleRequest params,
			String logId, ResponseCallback callback) {
		CoreUtils.checkCondition(params != null,
				"Error! ReceiveSecureBundle params can't be null.");
		return service.enqueueRequest(params, logId, callback);
	}

	/**
	 * Sends a request to the server for the data in the gift.
	 * 
	 * @param params GiftInfo
	 * @param logId the id being used for logging
	 * @param callback the callback interface that owns this request
	 * @return a PendingRequest instance corresponding to the queued request
	 */
	public PendingRequest receiveSecureGift(GiftRequest params,
			String logId, ResponseCallback callback) {
		CoreUtils.checkCondition(params != null,
				"Error! ReceiveSecureGift params can't be null.");
		return service.enqueueRequest(params, logId, callback);
	}

}
