/*
 * Builds a profile delete request whose path is /profiles, then the profile id or "me", then
 * myprofile and delete, and whose body is empty.
 */
package com.solsatra.seshat.profile;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;
import com.solsatra.a.federation.UrlBuilder;
import com.solsatra.request.ApiRequest;

/**
 * Delete a user's profile. 
 */
public class DeleteProfileRequest extends ApiRequest {

	private String profileId;
		
	public DeleteProfileRequest() {
		super(ServiceOperation.seshatDeleteProfile);
	}
	
	@Override
	public String buildPath(ServiceClient service) {
		// A null profile id selects "me"; otherwise the id takes that place before myprofile and
		// delete are appended.
		String path = getProfileId() == null ? UrlBuilder.appendPath("/profiles", "me") : UrlBuilder.appendPath("/profiles", getProfileId());
		path = UrlBuilder.appendPath(path, "myprofile");
		path = UrlBuilder.appendPath(path, "delete");		
		return path;
	}

	@Override
	public String buildBody(ServiceClient service) {
		// All of this request's data is in the path, so the body is empty.
		return "";
	}
	
	public String getProfileId() {
		return this.profileId;
	}
		
}
