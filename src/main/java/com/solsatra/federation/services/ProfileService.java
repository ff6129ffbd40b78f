package com.solsatra.federation.services;

import com.solsatra.util.CoreUtils;
import com.solsatra.a.federation.PendingRequest;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.seshat.profile.DeleteProfileRequest;
import com.solsatra.seshat.profile.GetProfileRequest;
import com.solsatra.seshat.profile.SetProfileRequest;

/**
 * A {@link ServiceBase} that provides access to user's profile data 
 *
 */
public class ProfileService extends ServiceBase {

	public ProfileService(ServiceClient service) {
		super(service);
	}

	/**
	 * Deletes the profile of a user
	 * @param params ProfileInfo
	 * @param logId the id being used for logging
	 * @param callback the callback interface that owns this request
	 * @return the queued PendingRequest
	 */
	public PendingRequest deleteProfile(DeleteProfileRequest params, String logId, ResponseCallback callback) {
		CoreUtils.checkCondition(params != null, "Error! DeleteProfile params can't be null");
		return service.enqueueRequest(params, logId, callback);		
	}

	/**
	 * Returns the profile of a user
	 * @param params ProfileInfo
	 * @param logId the id being used for logging
	 * @param callback the callback interface that owns this request
	 * @return the queued PendingRequest
	 */
	public PendingRequest getProfile(GetProfileRequest params, String logId, ResponseCallback callback) {
		CoreUtils.checkCondition(params != null, "Error! GetProfile params can't be null");
		return service.enqueueRequest(params, logId, callback);		
	}

	/**
	 * Sets or modifies the profile of a user
	 * @param params ProfileInfo
	 * @param logId the id being used for logging
	 * @param callback the callback interface that owns this request
	 * @return the queued PendingRequest
	 */
	public PendingRequest setProfile(SetProfileRequest params, String logId, ResponseCallback callback) {
		CoreUtils.checkCondition(params != null, "Error! SetProfile params can't be null");
		return service.enqueueRequest(params, logId, callback);		
	}
}
