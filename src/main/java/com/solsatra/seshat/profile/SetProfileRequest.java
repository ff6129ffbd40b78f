package com.solsatra.seshat.profile;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;
import com.solsatra.a.federation.UrlBuilder;
import com.solsatra.request.ApiRequest;

import org.json.JSONObject;

/**
 * Sets profile data, of the current player unless a profile id is set.
 */
public class SetProfileRequest extends ApiRequest {
	
	private String objectId;
	private JSONObject visibility;
	private String profileId;
	private String operation = "set";
	private String subResource;

	public SetProfileRequest() {
		super(ServiceOperation.seshatSetProfile);
	}
	
	/**
	 * SetProfileRequest constructor
	 * @param subResource
	 */
	public SetProfileRequest(String subResource) {
		super(ServiceOperation.seshatSetProfile);
		this.setSubResource(subResource);
	}

	/**
	 * set the id of the object to be changed in profile.
	 * @param id object id
	 * @return SetProfileRequest object
	 */
	public SetProfileRequest setObjectId(String id) {
		this.objectId = id;
		return this;
	}

	/**
	 * set the object visibility
	 * @param visibility new visibility json data
	 * @return SetProfileRequest object
	 */
	public SetProfileRequest setVisibility(JSONObject visibility) {
		this.visibility = visibility;
		return this;
	}

	@Override
	public String buildPath(ServiceClient service) {
		String path = getProfileId() == null ? UrlBuilder.appendPath("/profiles", "me") : UrlBuilder.appendPath("/profiles", getProfileId());
		path = UrlBuilder.appendPath(path, "myprofile");		
		if (getSubResource() != null)
			path = UrlBuilder.appendPath(path, getSubResource());
		return path;
	}

	/**
	 * set the current operation
	 * @param operation operation name
	 * @return SetProfileRequest object
	 */
	public SetProfileRequest setOperation(String operation) {
		this.operation = operation;
		return this;
	}

	@Override
	public String buildBody(ServiceClient service) {
		
		String query_params = "";
		if (this.getObjectId() != null)
			query_params = UrlBuilder.appendQuery(query_params, "object", getObjectId(), true);
		
		if (this.getVisibility() != null)
			query_params = UrlBuilder.appendQuery(query_params, "visibility", getVisibility().toString(), true);

		query_params = UrlBuilder.appendQuery(query_params, "operation", getOperation(), true);

		return query_params;
	}

	/**
	 * set sub resource
	 * @param subResource sub resource name
	 * @return SetProfileRequest object
	 */
	public SetProfileRequest setSubResource(String subResource) {
		this.subResource = subResource;
		return this;
	}

	public String getObjectId() {
		return this.objectId;
	}

	public JSONObject getVisibility() {
		return this.visibility;
	}

	public String getProfileId() {
		return this.profileId;
	}

	public String getOperation() {
		return this.operation;
	}

	public String getSubResource() {
		return this.subResource;
	}

}
