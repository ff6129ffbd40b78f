package com.solsatra.android.gdc.util;

import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.request.messages.MessageRequest;
import com.solsatra.android.wrapper.DeviceUtils;

final class HermesUrlCallback implements ResponseCallback
{
	@Override
	public void onResponse(RequestResult result) 
	{
		GDCUtil.logDebug("----GiftUtil---- start GetURLHermes");
		GiftUtil.giftUrl = "https://";
		String host = result.getResponse().getText();
		MessageRequest req = new MessageRequest("secured", "");			
		GiftUtil.giftUrl += host + req.buildPath((ServiceClient) DeviceUtils.getSdkProvider());
		GDCUtil.logDebug("----GiftUtil---- getGift: " + GiftUtil.giftUrl);
		GiftUtil.hermesRequested = GiftUtil.readyValue;
	} 
}
