/*
 * Reports the outcome of a request to the CrmManager: a status of 200 counts as success, and
 * anything else as failure. Each branch first sends a wrapped record with type 221908 through
 * sendAction 15, then sends the notify data itself through sendAction 10 with the success flag.
 */
package com.solsatra.ads.fatigue;

import com.solsatra.a.federation.RequestResult;
import com.solsatra.a.federation.ResponseCallback;

import org.json.JSONObject;

class PlainResponseCallback implements ResponseCallback {

    final CrmManager manager;
    final JSONObject notifyData;
    
    PlainResponseCallback(CrmManager crmManager, JSONObject crmData)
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
                // The mercury keys are put into the caller's notifyData object itself, so they
                // stay in it for the second sendAction and for the caller.
                notifyData.put(ConfigKeys.mercuryActionKey, 221910);
                notifyData.put(ConfigKeys.mercuryErrorKey, 0);
                currentDataWRA.put(ConfigKeys.dataKey, notifyData);
                manager.sendAction(15, true, currentDataWRA);
                
                notifyData.put("error_code", 0);
                manager.sendAction(10, true, notifyData);
            } catch (Exception e) {};
        } else
        {
            try
            {
                // On failure the status code becomes error_code, and the response message is
                // stored twice, as error_message and as the mercury error.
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
                manager.sendAction(10, false, notifyData);
            } catch (Exception e) {};
        }
    }
}
