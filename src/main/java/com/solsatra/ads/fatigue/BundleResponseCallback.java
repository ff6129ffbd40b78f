/*
 * Reports a bundle request the same way as a plain one: status 200 is success and any other status
 * is failure. Each branch sends the wrapped 221908 record through sendAction 15 before it sends
 * the notify data through sendAction 12.
 */
package com.solsatra.ads.fatigue;

import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;

import org.json.JSONObject;

class BundleResponseCallback implements ResponseCallback {

	final CrmManager manager;
	final JSONObject notifyData;
	
	BundleResponseCallback(CrmManager crmManager, JSONObject crmData)
    {
        this.manager = crmManager;
        this.notifyData = crmData;
    }
    
	@Override
	public void onResponse(RequestResult requestResult) {
		
		int statusCode = requestResult.getResponse().getStatusCode();
		
		if (statusCode == 200) // success
		{  
			try
            {
				// log mercury
                JSONObject currentDataWRA = new JSONObject();
                currentDataWRA.put(ConfigKeys.typeKey, 221908);
                notifyData.put(ConfigKeys.mercuryActionKey, 221910);
                notifyData.put(ConfigKeys.mercuryErrorKey, 0);
                // Only the success branch tags the data with item bundle and quantity 1; the
                // failure data carries neither.
                notifyData.put(ConfigKeys.itemKey, "bundle");
                notifyData.put(ConfigKeys.quantityKey, 1);
                currentDataWRA.put(ConfigKeys.dataKey, notifyData);
                manager.sendAction(15, true, currentDataWRA);
                
                // error_code 0 is added after the wrapped record was sent. Any exception in this
                // block, from JSON or from sendAction, is swallowed, which skips the remaining
                // calls.
                notifyData.put("error_code", 0);
                manager.sendAction(12, true, notifyData);
                
            } catch (Exception e) {};
		} else
		{
		    try
	        {
                // The status code and response message go into notifyData, the caller's object,
                // which keeps them after the callback returns.
                notifyData.put("error_code", requestResult.getResponse().getStatusCode());
                String errorTxt = requestResult.getResponse().getStatusMessage();
                notifyData.put("error_message", errorTxt);
                
                // log mercury
                JSONObject currentDataWRA = new JSONObject();
                currentDataWRA.put(ConfigKeys.typeKey, 221908);
                notifyData.put(ConfigKeys.mercuryActionKey, 221911);
                notifyData.put(ConfigKeys.mercuryErrorKey, errorTxt);
                currentDataWRA.put(ConfigKeys.dataKey, notifyData);
                manager.sendAction(15, true, currentDataWRA);
                manager.sendAction(12, false, notifyData);
	        } catch (Exception e) {};
		}
	}

}
