/*
 * Builds the body for the janusAuthorize operation, sent to the fixed /authorize path. It joins
 * client data (app info, identity, its password and the device MAC) with the scope set at
 * construction and the optional fields held here.
 */
package com.solsatra.request.auth;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;
import com.solsatra.a.federation.UrlBuilder;
import com.solsatra.request.ApiRequest;

public class AuthorizeRequest extends ApiRequest {

    private String scope;
    private boolean accessTokenOnly;
    private String redirectUri;
    private String downloadCode;
    private String verificationCallback;

    public AuthorizeRequest(String scope) {
        super(ServiceOperation.janusAuthorize);
        setScope(scope);
    }

    public AuthorizeRequest setScope(String scope) {
        this.scope = scope;
        return this;
    }

    @Override
    public String buildPath(ServiceClient context) {
        return "/authorize";
    }

    @Override
    public String buildBody(ServiceClient context) {
        String body = "";
        // client_id and username come from the toString of the app info and the identity, so those
        // types' string forms decide what is sent. A null identity throws here before the password
        // is read.
        body = UrlBuilder.appendQuery(body, "client_id", context.getAppInfo().toString(), true);
        body = UrlBuilder.appendQuery(body, "username", context.getIdentity().toString(), true);
        body = UrlBuilder.appendQuery(body, "password", context.getIdentity().getDigest(), true);
        body = UrlBuilder.appendQuery(body, "scope", scope, true);
        // device_id is read from the client on every build, not stored in this request.
        body = UrlBuilder.appendQuery(body, "device_id", context.getMac(), true);
        body = UrlBuilder.appendQuery(body, "redirect_uri", getRedirectUri(), true);
        body = UrlBuilder.appendQuery(body, "download_code", getDownloadCode(), true);
        body = UrlBuilder.appendQuery(body, "verification_callback", getVerificationCallback(), true);
        // access_token_only is added, with the value 1, only when the flag is true, and it always
        // comes last. When the flag is false the key is left out entirely.
        if (isAccessTokenOnly()) {
            body = UrlBuilder.appendQuery(body, "access_token_only", "1", true);
        }
        return body;
    }

    public boolean isAccessTokenOnly() {
        return accessTokenOnly;
    }


    public String getRedirectUri() {
        return redirectUri;
    }

    public String getDownloadCode() {
        return downloadCode;
    }

    public String getVerificationCallback() {
        return verificationCallback;
    }
}
