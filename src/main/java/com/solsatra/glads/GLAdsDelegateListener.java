/*
 * Static handlers for ad events. Most of them only log the state or reason code they receive. The
 * tracking handler passes its data to DeviceInfo, and the music handlers forward to
 * GLAds_CallBack.
 */
package com.solsatra.glads;

import com.solsatra.android.gdc.DeviceInfo;
import com.solsatra.android.gdc.util.GDCUtil;

public class GLAdsDelegateListener
{
	public static void OnInGameRedirectDelegate(String inGameUrl)
	{
		
	}
	
	public static void OnCheckRewardDelegate(String strErrorMessage, boolean bflag)	
	{
		
	}
	
	/**
	 * The format and data go to DeviceInfo.addEvent in that argument order. If no DeviceInfo
	 * instance exists, the event is dropped and only an error line is logged; nothing is queued
	 * for later.
	 */
	public static void OnNotifyGlotDelegate(String data, int format)
	{
		GDCUtil.logError("GLAds","onNotifyGlotDelegate " + format + ": " + data);
		DeviceInfo _DeviceInfo = DeviceInfo.getInstance();
		if(_DeviceInfo != null)
		{
			_DeviceInfo.addEvent(format, data);
		}
		else
		{
			GDCUtil.logError("GLAds","onNotifyGlotDelegate - Add event failed - " + format + " - tracking is null!");
		}
	}
	
	/**
	 * Pausing is delegated to GLAds_CallBack.NotifyPauseUserMusic after the log line. The resume
	 * handler below mirrors this with NotifyResumeUserMusic.
	 */
	public static void OnPauseUserMusicDelegate()
	{
		GDCUtil.logError("GLAds","onPauseUserMusicDelegate java called!");
		GLAds_CallBack.NotifyPauseUserMusic();
	}
	public static void OnResumeUserMusicDelegate()
	{
		GDCUtil.logError("GLAds","onResumeUserMusicDelegate java called!");
		GLAds_CallBack.NotifyResumeUserMusic();
	}
	
	/**
	 * Every state is logged once on entry. Values 0 to 2 add a second, named line, and any other
	 * value matches no case and gets only the first line.
	 */
	public static void OnFullscreenChangeStateDelegate(int FullscreenState){
		GDCUtil.logError("GLAds","onFullscreenChangeStateDelegate java called! " + FullscreenState);
		
		switch (FullscreenState){
			case GLAds.FULLSCREEN_AD_STATE_QUERY:
			GDCUtil.logError("GLAds","State FULLSCREEN_AD_STATE_QUERY");
			break;
	
			case GLAds.FULLSCREEN_AD_STATE_ON_SCREEN:
			GDCUtil.logError("GLAds","State FULLSCREEN_AD_STATE_ON_SCREEN");
			break;
	
			case GLAds.FULLSCREEN_AD_STATE_FINISHED:
			GDCUtil.logError("GLAds","State FULLSCREEN_AD_STATE_FINISHED");
			break;
		}
	}

	public static void OnNativeAdChangeStateDelegate(int NativeAdState){

	}
	
	/**
	 * Only the timeout reason adds a second log line. Every other reason, including invalid format
	 * and cancelled, leaves with just the entry line.
	 */
	public static void OnBannerWillNotDisplayDelegate(int reason){
		GDCUtil.logError("GLAds","onBannerWillNotDisplayDelegate java called! " + reason);
		
		switch (reason){
			case GLAds.AD_NOT_DISPLAY_REASON_NONE:
			break;
	
			case GLAds.AD_NOT_DISPLAY_REASON_TIMEOUT:
			GDCUtil.logError("GLAds","Banner AD_NOT_DISPLAY_REASON_TIMEOUT");
			break;
	
			case GLAds.AD_NOT_DISPLAY_REASON_NETWORK_ERROR:
			break;
	
			case GLAds.AD_NOT_DISPLAY_REASON_NO_AD_AVAILABLE:
			break;
		}
	}

	public static void OnNativeAdWillNotDisplayDelegate(int reason){

	}
	
	/**
	 * Like the fullscreen handler: the three known banner states get a named log line, and unknown
	 * values get only the entry line.
	 */
	public static void OnBannerChangeStateDelegate(int bannerState){
		GDCUtil.logError("GLAds","onBannerChangeStateDelegate java called! " + bannerState);
		
		switch (bannerState){
			case GLAds.BANNER_STATE_QUERY:
			GDCUtil.logError("GLAds","State BANNER_STATE_QUERY");
			break;
	
			case GLAds.BANNER_STATE_ON_SCREEN:
			GDCUtil.logError("GLAds","State BANNER_STATE_ON_SCREEN");
			break;
	
			case GLAds.BANNER_STATE_NOT_DISPLAYED:
			GDCUtil.logError("GLAds","State BANNER_STATE_NOT_DISPLAYED");
			break;
		}
	}
	
	/**
	 * All six reason constants are logged by name. A code outside that set gets only the entry
	 * line.
	 */
	public static void OnAdWillNotDisplayFullscreenDelegate(int reason){
		GDCUtil.logError("GLAds","onAdWillNotDisplayFullscreenDelegate java called! " + reason);
		
		switch (reason){
			case GLAds.AD_NOT_DISPLAY_REASON_NONE:
			GDCUtil.logError("GLAds","FullScreen AD_NOT_DISPLAY_REASON_NONE");
			break;
	
			case GLAds.AD_NOT_DISPLAY_REASON_TIMEOUT:
			GDCUtil.logError("GLAds","FullScreen AD_NOT_DISPLAY_REASON_TIMEOUT");
			break;
	
			case GLAds.AD_NOT_DISPLAY_REASON_NETWORK_ERROR:
			GDCUtil.logError("GLAds","FullScreen AD_NOT_DISPLAY_REASON_NETWORK_ERROR");
			break;
			
			case GLAds.AD_NOT_DISPLAY_REASON_NO_AD_AVAILABLE:
			GDCUtil.logError("GLAds","FullScreen AD_NOT_DISPLAY_REASON_NO_AD_AVAILABLE");
			break;
	
			case GLAds.AD_NOT_DISPLAY_REASON_INVALID_FORMAT:
			GDCUtil.logError("GLAds","FullScreen AD_NOT_DISPLAY_REASON_INVALID_FORMAT");
			break;
	
			case GLAds.AD_NOT_DISPLAY_REASON_CANCELLED:
			GDCUtil.logError("GLAds","FullScreen AD_NOT_DISPLAY_REASON_CANCELLED");
			break;
		}
	}
	public static void OnCheckAdAvailableDelegate(String strPlacement, int availability)
	{

	}
	public static void OnAdWillResignFullscreenDelegate(boolean justClose)
	{

	}
	public static void OnAdWillDisplayFullscreenDelegate(){

	}
}
