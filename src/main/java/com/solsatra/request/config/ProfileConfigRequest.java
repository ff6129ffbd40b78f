/*
 * Builds the user-config request for the hestiaGetClientConfig operation. The path is
 * /configs/users/me, with the user id appended when one is set. The body carries profile_name and
 * now, taken from the chained setters.
 */
package com.solsatra.request.config;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;
import com.solsatra.a.federation.UrlBuilder;
import com.solsatra.request.ApiRequest;

import java.text.SimpleDateFormat;

public class ProfileConfigRequest extends ApiRequest {

    private String profileName;
    private String userId;
    private String timestamp;
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private String timeZone = "Z";

    public ProfileConfigRequest() {
        super(ServiceOperation.hestiaGetClientConfig);
    }

    public ProfileConfigRequest setProfileName(String profileName) {
        this.profileName = profileName;
        return this;
    }

    @Override
    public String buildPath(ServiceClient context) {
        String url;
        // A null user id gives exactly /configs/users/me. Otherwise the id becomes one more
        // segment after me.
        if (getUserId() != null) {
            url = UrlBuilder.appendPath("/configs/users/me", getUserId());
        } else {
            url = "/configs/users/me";
        }
        return url;
    }

    public ProfileConfigRequest setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    @Override
    public String buildBody(ServiceClient context) {
        String body = "";
        // The pairs are appended in a fixed order, profile_name and then now. Each call returns
        // the body built so far with one more pair added.
        body = UrlBuilder.appendQuery(body, "profile_name", getProfileName(), true);
        body = UrlBuilder.appendQuery(body, "now", getTimestamp(), true);
        return body;
    }

    public ProfileConfigRequest setClientConfig(String clientConfig) {
        // Sets the URL on the shared static hestiaGetClientConfig operation, not on this
        // instance's fields, so the change reaches every request that uses that operation.
        ServiceOperation.hestiaGetClientConfig.setUrl(clientConfig);
        return this;

    }

    public String getProfileName() {
        return profileName;
    }

    public String getUserId() {
        return userId;
    }


    public String getTimestamp() {
        return timestamp;
    }
}
