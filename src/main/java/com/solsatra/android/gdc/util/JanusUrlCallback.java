package com.solsatra.android.gdc.util;

import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.request.auth.AuthorizeRequest;
import com.solsatra.android.wrapper.DeviceUtils;

final class JanusUrlCallback implements ResponseCallback 
{
	@Override
	public void onResponse(RequestResult result) 
	{
		/*
		 * Janus locate: the located host plus the authorize path and body
		 * form the token request URL.
		 */
		GDCUtil.logDebug("----GiftUtil---- start GetURLJanus");
		GiftUtil.janusUrl = "https://";
		String host = result.getResponse().getText();
		AuthorizeRequest req = new AuthorizeRequest("message");
		String path = req.buildPath((ServiceClient) DeviceUtils.getSdkProvider());
		String body = req.buildBody((ServiceClient) DeviceUtils.getSdkProvider());

		GiftUtil.janusUrl += host + path + "?" + body;
		GDCUtil.logDebug("----GiftUtil---- janus_token_request: " + GiftUtil.janusUrl);
		// This flag is set last, so GiftUtil.run, which waits on it, never sees a half-built URL.
		GiftUtil.janusRequested = GiftUtil.readyValue;
	}
}
