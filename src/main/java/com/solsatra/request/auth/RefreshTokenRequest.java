/*
 * Builds the body for the janusRefreshAccessToken operation, sent to the same /authorize path that
 * AuthorizeRequest uses. The constructor stores the scope and the refresh token and fixes the
 * grant type. buildBody emits client_id, scope, grant_type and refresh_token in that order.
 */
package com.solsatra.request.auth;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;
import com.solsatra.a.federation.UrlBuilder;
import com.solsatra.request.ApiRequest;

public class RefreshTokenRequest extends ApiRequest {

    private String clientId;
    private String scope;
    private String grantType;
    private String refreshToken;

    public RefreshTokenRequest(String scpoe, String token) {
        super(ServiceOperation.janusRefreshAccessToken);
        setScope(scpoe);
        // Every request built through this constructor starts with grant type refresh_token. A
        // later setGrantType call overwrites it.
        setGrantType("refresh_token");
        setRefreshToken(token);
    }

    public RefreshTokenRequest setScope(String scpoe) {
        this.scope = scpoe;
        return this;
    }

    @Override
    public String buildPath(ServiceClient context) {
        return "/authorize";
    }


    public RefreshTokenRequest setGrantType(String grantType) {
        this.grantType = grantType;
        return this;
    }

    @Override
    public String buildBody(ServiceClient context) {
        String body = "";
        // client_id is the client's app info, as in AuthorizeRequest.
        clientId = context.getAppInfo().toString();
        body = UrlBuilder.appendQuery(body, "client_id", getClientId(), true);
        body = UrlBuilder.appendQuery(body, "scope", getScope(), true);
        body = UrlBuilder.appendQuery(body, "grant_type", getGrantType(), true);
        body = UrlBuilder.appendQuery(body, "refresh_token", getRefreshToken(), true);
        return body;
    }

    public RefreshTokenRequest setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
        return this;
    }

    public String getClientId() {
        return clientId;
    }

    public String getScope() {
        return scope;
    }

    public String getGrantType() {
        return grantType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
