/*
 * Fetches a named asset for the irisGetAsset operation. The name, set in the constructor or
 * through setAssetName, goes after /assets and the app info's string form, and the body is always
 * empty.
 */
package com.solsatra.request.assets;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.ServiceOperation;
import com.solsatra.a.federation.UrlBuilder;
import com.solsatra.request.ApiRequest;

public class AssetRequest extends ApiRequest {

    private String assetName;

    public AssetRequest(String assetName) {
        super(ServiceOperation.irisGetAsset);
        setAssetName(assetName);
    }

    public AssetRequest setAssetName(String assetName) {
        this.assetName = assetName;
        return this;
    }

    @Override
    public String buildPath(ServiceClient context) {
        // The app info string is the middle segment, so the same asset name gives a different path
        // for each client passed in.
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
}
