/*
 * Java front end for a native ad library. init() gathers the base URL, game code, version,
 * language, client ID, data center, tracking event list and device IDs, and pushes each one to the
 * native side. It then calls nativeInitGLads and registers the delegate listener. After that,
 * nearly every public method forwards its arguments straight to a native counterpart, so the
 * native side holds the real ad state. The only Java-side state is the cached gameLanguage and the
 * isAdsInit flag.
 */
package com.solsatra.glads;

import com.solsatra.android.gdc.DeviceInfo;
import com.solsatra.android.gdc.util.GDCUtil;

public class GLAds
{
	public static final int AD_TYPE_BANNER = 0;
	public static final int AD_TYPE_FULLSCREEN = 1;
	public static final int AD_TYPE_NATIVEAD = 2;
	/**
	 * The count of ad types is derived from the last type, so it stays one past the highest index:
	 * 2 + 1 = 3.
	 */
	public static final int AD_TYPE_NR_AD_TYPES = AD_TYPE_NATIVEAD + 1;
	
	public static final int GENDER_UNKNOWN = 0;
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;

	/**
	 * The nine anchors form a 3x3 grid numbered row by row, so index = row * 3 + column. For
	 * example, bottom (row 2) centre (column 1) gives 2 * 3 + 1 = 7.
	 */
	public static final int AD_TOP_LEFT = 0;
	public static final int AD_TOP_CENTER = 1;
	public static final int AD_TOP_RIGHT = 2;
	public static final int AD_MIDDLE_LEFT = 3;
	public static final int AD_CENTER = 4;
	public static final int AD_MIDDLE_RIGHT = 5;
	public static final int AD_BOTTOM_LEFT = 6;
	public static final int AD_BOTTOM_CENTER = 7;
	public static final int AD_BOTTOM_RIGHT = 8;
	
	/**
	 * Availability levels run from none (0) through capped (1) to fully available (2).
	 */
	public static final int AD_NOT_AVAILABLE = 0;
	public static final int AD_AVAILABLE_CAPPING_REACHED = 1;
	public static final int AD_AVAILABLE = 2;
	
	/**
	 * Reason codes for an ad not being displayed. GLAdsDelegateListener compares incoming reasons
	 * against these exact values in its switches.
	 */
	public static final int AD_NOT_DISPLAY_REASON_NONE = 207956;
	public static final int AD_NOT_DISPLAY_REASON_TIMEOUT = 207942;
	public static final int AD_NOT_DISPLAY_REASON_NETWORK_ERROR = 207943;
	public static final int AD_NOT_DISPLAY_REASON_NO_AD_AVAILABLE = 207944;
	public static final int AD_NOT_DISPLAY_REASON_INVALID_FORMAT = 209321;
	public static final int AD_NOT_DISPLAY_REASON_CANCELLED = 212346;
	
	/**
	 * Banner states returned by getBannerState and matched by OnBannerChangeStateDelegate. The
	 * fullscreen constants below play the same role for the fullscreen calls.
	 */
	public static final int BANNER_STATE_QUERY = 0;
	public static final int BANNER_STATE_ON_SCREEN = 1;
	public static final int BANNER_STATE_NOT_DISPLAYED = 2;
	
	public static final int FULLSCREEN_AD_STATE_QUERY = 0;
	public static final int FULLSCREEN_AD_STATE_ON_SCREEN = 1;
	public static final int FULLSCREEN_AD_STATE_FINISHED = 2;
	
	/**
	 * These are implemented in a native library. As with any Java native method, calling one
	 * before that library is loaded throws UnsatisfiedLinkError.
	 */
	public native static void nativeSetGLAdsDelegateListener();
	public native static void nativeInitGLads();
	public native static void nativeClose();
	public native static void nativePause();
	public native static void nativeResume();
	
	public native static void nativeSetGLAdsBaseURL(String baseURL);
	public native static void nativeSetGameCode(String gameCode);
	public native static void nativeSetGameVersion(String gameVersion);
	public native static void nativeSetGameLanguage(String gameLang);
	public native static void nativeSetGDID(String GDID);
	public native static void nativeSetGGI(String GGI);
	public native static void nativeSetServerTrackingEvents(String trackingEvents);
	public native static void nativeSetUserAge(int userAge);
	public native static void nativeSetGender(int gender);
	public native static void nativeSetGliveAccount(String glivePhoneAddress);
	public native static boolean nativeHandleBackKey();
	
	public native static void nativeSetBannerPosition(int margin_X, int margin_Y, int position);
	public native static void nativeShowBanner(String placeName);
	public native static void nativeShowBannerWithPosition(String placeName, int position, int marginX, int marginY);
	public native static void nativeShowFullScreenAd(String placeName);
	public native static void nativeShowNativeAd(String placeName, int x, int y, int width, int height, int desiredWidth, int desiredHeight);
	public native static void nativeHideBanner();
	public native static void nativeHideNativeAd();
	public native static void nativeCancelFullScreenAd();
	
	public native static int nativeGetBannerState();
	public native static int nativeGetFullscreenState();
	
	public native static void nativeEnableBannerCaching(boolean enable);
	public native static void nativeEnableFullscreenCaching(boolean enable);
	public native static void nativeEnableTracking(boolean enable);
	public native static void nativeEnableDebugging(boolean enable);
	public native static void nativeSetFacebookAccessToken(String accessToken);
	public native static void nativeSetFacebookID(String facebookID);
	public native static void nativeSetGoogleID(String googleID);
	public native static void nativeSetClientID(String clientID);
	public native static void nativeSetGameCenterUID(String gameCenterUID);
	public native static void nativeSetDataCenter(String dataCenter);
	public native static boolean nativeIsBannerOnScreen();
	public native static boolean nativeIsInterstitialOnScreen();

	public native static void nativeCheckAdAvailable(String strPlacement);
	public native static void nativeCheckGenericAdAvailable(int adType, String strPlacement);
	public native static void nativeSetNativeAdBounds(int x, int y, int width, int height, int desiredWidth, int desiredHeight);
	public native static boolean nativeIsNativeAdOnScreen();
	public native static void nativeSetAnonymousID(String anonymousID);
	/**
	 * The array is boxed Integer rather than int[], so the native side receives an object array.
	 */
	public native static void nativeSetInstalledETSApps(Integer[] InstalledETSApps);

	public native static void nativeSetUserTags(String usersTags);
	
	/**
	 * Starts as "en" and is pushed to native in init. setGameLanguage overwrites it, and
	 * getGameLanguage returns it without asking native.
	 */
	public static String gameLanguage = "en";
	/**
	 * Set only at the end of init, after the native init and listener registration. No shown
	 * method clears it, including close.
	 */
	public static boolean isAdsInit      = false;
	
	/**
	 * Fallback used by setBaseURLFromFederation when the agency lookup gives null or an empty
	 * string.
	 */
	private static String K_LINK_DEFAULT_ADS_BASE_URL = "http://adserver.example/ads/adserver/index.php?";   
	
	/**
	 * All configuration setters run before nativeInitGLads, so the native library has its settings
	 * when it initialises. The delegate listener is registered only afterwards.
	 */
	public static void init()
	{ 
		setBaseURLFromFederation();
		nativeSetGameCode(GDCUtil.getConfigValue("GAMECODEIGP"));
     	nativeSetGameVersion(GDCUtil.getConfigValue("GAME_VERSION"));
		nativeSetGameLanguage(gameLanguage);
		// The data center comes from GLAds_CallBack.getDataCenter, which as shown returns null.
		nativeSetClientID(GLAds_CallBack.getClientId());
		nativeSetDataCenter(GLAds_CallBack.getDataCenter());
		nativeSetServerTrackingEvents(getServerTrackingEvents());
		// Device IDs are sent only when a DeviceInfo instance exists. Otherwise init continues
		// without calling the GDID or GGI setters.
		DeviceInfo _DeviceInfo = DeviceInfo.getInstance();
		if(_DeviceInfo != null)
		{
			nativeSetGDID(_DeviceInfo.getGdid());
			// Concatenating with "" turns the GGI value into its text form before passing it to
			// the string setter.
			nativeSetGGI(DeviceInfo.getGgi()+"");
		}
		
		AndroidDevice.CalculateScreenSize();
		
		nativeInitGLads();
		nativeSetGLAdsDelegateListener();
        // This flag is set last, so it is true only after every earlier step has returned without
        // throwing.
        isAdsInit = true;
    }
	
	public static void setClientID(String clientID)
	{
		nativeSetClientID(clientID);
	}
	
	/**
	 * The match ignores case, so "ES_LATAM" or "es_latam" becomes "es", while "fr" passes through
	 * unchanged. A null argument skips the comparison and is stored and sent as null.
	 */
	public static void setGameLanguage(String lang)
	{
		if(lang!=null&&lang.toLowerCase().equals("es_latam"))
			gameLanguage = "es";
		else
			gameLanguage = lang;
		nativeSetGameLanguage(gameLanguage);
	}
	
	/**
	 * Returns the cached Java value, which is the last language set here or the "en" default.
	 */
	public static String getGameLanguage(String lang)
	{
		return gameLanguage;
	}
 
	public static void resume()
	{
		nativeResume();
	}
	
	public static void pause()
	{
		nativePause();
	}
	
	public static void close()
	{	
		nativeClose();
	}
	
	
	public static void EnableBannerCaching(boolean bEnable)
	{
		nativeEnableBannerCaching(bEnable);
	}
	
	public static void EnableFullscreenCaching(boolean bEnable)
	{
		nativeEnableFullscreenCaching(bEnable);
	}
	
	public static void EnableDebugging(boolean bEnable){

		nativeEnableDebugging(bEnable);
	}
	
	public static void EnableTracking(boolean bEnable)
	{
		nativeEnableTracking(bEnable);
	}
	
	public static void PushDisplayAdsEvent( Object[] events, int numberof )
    {
        return;
    }
	
	public static void SetUserTags( String usersTags )
    {
        GLAds.nativeSetUserTags(usersTags);
    }
	
	public static void setUserAge(int age){
		nativeSetUserAge(age);
	}
	
	public static void setGender(int gender){
		nativeSetGender(gender);
	}
	
	public static void setGliveAccount(String gliveAccount){
		nativeSetGliveAccount(gliveAccount);

	}
	
	public static void setFacebookAccessToken(String facebookAccessToken){
		nativeSetFacebookAccessToken(facebookAccessToken);
	}
	
	public static void setFacebookID(String facebookID){
		nativeSetFacebookID(facebookID);
	}

	public static void setGoogleID(String googleID)
	{
		nativeSetGoogleID(googleID);
	}

	public static void setAnonymousAccount(String accountId)
	{
		nativeSetAnonymousID(accountId);
	}

	public static void setGameCenterUID(String gameCenterUID){
		nativeSetGameCenterUID(gameCenterUID);
	}
	
	public static boolean handleBackKey(){
		return nativeHandleBackKey();
	}
	
	/**
	 * With this overload the margins are always 0, 0. The position is set in a separate native
	 * call before the show request, so the banner uses that position.
	 */
	public static void showBanner(String nameLocation, int position){
		nativeSetBannerPosition(0, 0,position);
		nativeShowBanner(nameLocation);
	}
	
	/**
	 * Position and margins travel in one native call, so no separate position update is made.
	 */
	public static void showBanner(String nameLocation, int position, int marginX, int marginY){
		nativeShowBannerWithPosition(nameLocation, position, marginX, marginY);
	}

	/**
	 * x, y, width and height describe the area. desiredWidth and desiredHeight are passed
	 * alongside them unchanged.
	 */
	public static void showNativeAd(String nameLocation, int x, int y, int width, int height, int desiredWidth, int desiredHeight)
	{
		nativeShowNativeAd(nameLocation, x, y, width, height, desiredWidth, desiredHeight);
	}

	public static void setNativeAdBounds(int x, int y, int width, int height, int desiredWidth, int desiredHeight)
	{
		nativeSetNativeAdBounds(x, y, width, height, desiredWidth, desiredHeight);
	}
			
	public static void hideBanner(){
		nativeHideBanner();
	}

	public static void hideNativeAd()
	{
		nativeHideNativeAd();
	}

	public static void showFullScreenAd(String nameLocation){
		nativeShowFullScreenAd(nameLocation);
	}
	
	public static void  cancelFullScreenAd(){
		nativeCancelFullScreenAd();
	}
	
	public static int getBannerState(){
		return nativeGetBannerState();
	}
	
	public static int getFullScreenAdState(){
		return nativeGetFullscreenState();
	}
	
	public static boolean isBannerOnScreen(){
		return nativeIsBannerOnScreen();
	}
	
	public static boolean isInterstitialOnScreen(){
		return nativeIsInterstitialOnScreen();
	}

	public static boolean isNativeAdOnScreen()
	{
		return nativeIsNativeAdOnScreen();
	}
	
	public static void checkAdAvailable(String strPlacement)
	{
		nativeCheckAdAvailable(strPlacement);
	}

	public static void checkGenericAdAvailable(int adType, String strPlacement)
	{
		nativeCheckGenericAdAvailable(adType, strPlacement);
	}

	/**
	 * Builds a bracketed, comma-separated list of the event IDs that DeviceInfo does not filter,
	 * keeping the order of GLADS_EVENT_ID_LIST. If DeviceInfo is null, nothing passes and the
	 * result is "[]".
	 */
	public static String getServerTrackingEvents(){
		
		String events = "[";
		
		DeviceInfo _DeviceInfo = DeviceInfo.getInstance();
		
		for (int i = 0; i < GLADS_EVENT_ID_LIST.length; i++)
		{
			if(_DeviceInfo!= null && !_DeviceInfo.isEventFiltered(GLADS_EVENT_ID_LIST[i])){
				// Every appended ID is followed by a comma, so the last one needs trimming. For
				// example, if only the first two IDs pass, the text is "[219666,219672," at this
				// point.
				events = events + GLADS_EVENT_ID_LIST[i] + ","; 
			}
		}

		// The trailing comma is trimmed only when at least one ID was added. Checking first keeps
		// the opening bracket of an empty list from being cut off.
		if(!events.equals("[")){
			events = events.substring(0,events.length()-1);
		}

		events += "]";
		return events;
	}
	
	public static final int[] GLADS_EVENT_ID_LIST ={
		219666,
		219672,
		165062,
		209296,
		209318,
		219670,
		219671,
		229216,
		222356,
		222353
	};

    /**
     * The base URL comes from GLAds_CallBack.getAdsAgency. If that returns null or an empty
     * string, the default is used and logged. Either way, exactly one URL reaches the native
     * setter.
     */
    public static void setBaseURLFromFederation()
    {
    	String baseURL = GLAds_CallBack.getAdsAgency();
    	if(baseURL == null ||baseURL.equals(""))
    	{  
    		baseURL = K_LINK_DEFAULT_ADS_BASE_URL;
    		GDCUtil.logError("GLAds","can not get base URL from Federation : get default base url : "+baseURL);
    	}
    	
    	nativeSetGLAdsBaseURL(baseURL);
    }
}
