/*
 * Builds a profile read request: the path is /profiles, then the id or "me", then myprofile and an
 * optional sub-resource, while buildBody turns the fields list and the stats flag into query
 * parameters.
 */
package com.solsatra.seshat.profile;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;
import com.solsatra.a.federation.UrlBuilder;
import com.solsatra.request.ApiRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Requests profile data, of the current player unless a profile id is set.
 */
public class GetProfileRequest extends ApiRequest {
	
	private String profileId;
	private String subResource;
	
	private List fields = new ArrayList();
	private boolean includeStats = false;
	
	public GetProfileRequest() {
		super(ServiceOperation.seshatGetProfile);
	}
	@Override
	public String buildPath(ServiceClient service) {
		// A null profile id selects "me" in place of an id.
		String path = getProfileId() == null ? UrlBuilder.appendPath("/profiles", "me") : UrlBuilder.appendPath("/profiles", getProfileId());
		path = UrlBuilder.appendPath(path, "myprofile");		
		if (getSubResource() != null)
			path = UrlBuilder.appendPath(path, getSubResource());
		return path;
	}

	@Override
	public String buildBody(ServiceClient service) {
		
		String query_params = "";
		// list's string form without the enclosing brackets
		String fieldsString = Arrays.toString(this.getFields().toArray());
		// Arrays.toString gives e.g. "[name, level]" for fields name and level, so this leaves
		// "name, level"; an empty list gives "[]" and then an empty string.
		fieldsString = fieldsString.substring(1, fieldsString.length() - 1);
		if (!fieldsString.isEmpty()) {
			query_params = UrlBuilder.appendQuery(query_params, "include_fields", fieldsString, true);
		}
		// Unlike include_fields, include_stats is always appended, as "true" or "false".
		query_params = UrlBuilder.appendQuery(query_params, "include_stats", getIncludeStats() + "", true);
		return query_params;
	}

	public String getProfileId() {
		return this.profileId;
	}

	public String getSubResource() {
		return this.subResource;
	}

	public List getFields() {
		return this.fields;
	}

	public boolean getIncludeStats() {
		return this.includeStats;
	}

}
