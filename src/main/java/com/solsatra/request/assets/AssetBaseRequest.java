/*
 * Base for asset requests, with a protected constructor and a null operation. The path is /assets,
 * then the app info's string form, then the asset name, and the body is always empty.
 */
package com.solsatra.request.assets;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.UrlBuilder;
import com.solsatra.request.ApiRequest;

public class AssetBaseRequest extends ApiRequest {

    private String assetName;
    private String assetSuffix;

    protected AssetBaseRequest() {
        super(null);
    }

    @Override
    public String buildPath(ServiceClient context) {
        // Calls toString on the client's app info, so getAppInfo must not return null here.
        String url = UrlBuilder.appendPath("/assets", context.getAppInfo().toString());
        url = UrlBuilder.appendPath(url, getAssetName());
        return url;
    }

    @Override
    public String buildBody(ServiceClient context) {
        String body = "";
        return body;
    }

    public String getAssetName() {
        return assetName;
    }

    public String getAssetSuffix() {
        return assetSuffix;
    }
}
