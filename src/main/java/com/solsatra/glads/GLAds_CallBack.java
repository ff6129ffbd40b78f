/*
 * Host-side hooks the ad code uses for settings. getAdsAgency and getClientId read from the SDK
 * provider's session and app info, and getAdsAgency falls back to a saved value. The other methods
 * return fixed values or have empty bodies.
 */
package com.solsatra.glads;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;

public class GLAds_CallBack 
{
	public static void NotifyPauseUserMusic()
	{
		
	}
	
	public static void NotifyResumeUserMusic()
	{
		
	}
	
	public static boolean IsGeolocationEnabled()
	{		
		return false;
	}
	
	public static String getAdsAgency()
	{
		String localAds = null;
		// A NullPointerException anywhere in the provider-to-session chain is caught and replaced
		// by the saved server string. After either path the value may still be null or empty, and
		// the check below handles that.
		try{
			localAds = ((ServiceClient)DeviceUtils.getSdkProvider()).getSessionInfo().getText8();
		}catch(NullPointerException e){
			localAds = GDCUtil.getSaveDataString("GDC_CONS_SAVE_DATA_AGENCY_SERVER");
		}
		if(localAds==null||localAds.isEmpty())				// if the federation gives none, use the saved ads server
			localAds = GDCUtil.getSaveDataString("GDC_CONS_SAVE_DATA_AGENCY_SERVER");
		return localAds;
	}

	public static String getDataCenter()
	{
		return null;
	}

	public static String getClientId()
	{
		// The client ID is the toString of the provider's app info object.
		return ((ServiceClient) DeviceUtils.getSdkProvider()).getAppInfo().toString();
	}
	
	public static void checkFederResponceToSendInstalledETSApps(int responseCode,String responseName,String responseBody){
		
	}
	
	public static void startSendInstalledETSApps(){
		
	}
}
