/*
 * Triggers a CRM interstitial for a placement, passing a JSON object whose only key is section,
 * and logs the parameters and the trigger result. A JSONException while building the object is
 * swallowed, and then nothing is triggered.
 */
package com.solsatra.android.gdc.util;

import com.solsatra.ads.fatigue.CrmManager;

import org.json.JSONException;
import org.json.JSONObject;

final class InterstitialRunnable implements Runnable
{
	final String section;
	final String placement;
	
	InterstitialRunnable( final String section, final String placement )
	{
		this.section = section;
		this.placement = placement;
	}
	
	@Override
	public void run() 
	{
		try {
            JSONObject jsonParameter = new JSONObject();
            jsonParameter.put("section",section);
            GDCUtil.logDebug("CHECKPOINT  jsonParameter :"+jsonParameter.toString());
            GDCUtil.logDebug("CHECKPOINT CRM INTERSTITIAL : "+CrmManager.getInstance().trigger(placement, jsonParameter));
        } catch (JSONException e) {
        	
        }
	}
}
