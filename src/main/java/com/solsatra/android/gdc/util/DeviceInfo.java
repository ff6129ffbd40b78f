/*
 * Gathers telephony, SIM, network, user-agent and device-serial values into static fields. Most
 * are also stored through GDCUtil.saveData, so a getter can fall back to the last saved value when
 * the live reading is empty. initDeviceValues does the gathering; it runs from the constructor,
 * refresh and reinitialize, and does nothing while GDCUtil has no context. Setters for operator,
 * MCC and MNC ignore empty or "SIM_ABSENT" input, but always re-save the current value. All state
 * is static, so every instance and caller sees one shared set of values.
 */
package com.solsatra.android.gdc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solsatra.android.gdc.AppConstants;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Random;

/**
 * Implementing GameCategories makes CATEGORIES an inherited constant of this class.
 */
public class DeviceInfo implements GameCategories {

    private static String imei = null;
    private static String userAgent = null;
    private static String networkOperator = null;
    private static String networkOperatorName = null;
    
    private static String simOperator = null;
    private static String simOperatorName = null;
    private static String spareValue = null;

    private static String networkCountryIso = null;
    private static String simCountryIso = null;

    /**
     * Written only by initDeviceValues; false until that has run with a context.
     */
    public static boolean networkRoaming = false;
    
    private String deviceTag = "";
    private static String simMcc = null;
    private static String simMnc = null;
    
    /**
     * True only when the final SIM operator string was longer than two characters and not "00";
     * initDeviceValues also sets GDCUtil.isDemoMode to its opposite.
     */
    public static boolean simOperatorValid = false;
    
    /**
     * Replaced with a new value in 1111..9999 on every initDeviceValues run.
     */
    private static int randomId;
    
    /**
     * Starts true and is cleared by getSerialNumber as soon as a context exists, whether or not a
     * serial is then found.
     */
    public static boolean serialPending = true;
    
    /**
     * Each construction re-reads every static value.
     */
    public DeviceInfo() {
        initDeviceValues(false);
    }

    /**
     * Always returns getSerialNumber(). isWifiEnabled is still called first, so wifiManager is
     * refreshed as a side effect, and this needs a non-null context.
     */
    static public String getDeviceId() {
    	String deviceID = android.os.Build.MODEL;
    	String hardwareID = android.os.Build.DEVICE;
    	if (isWifiEnabled() && (deviceID != null && hardwareID != null))
    		return getSerialNumber();
    	else
    		return getSerialNumber();
    }

    /**
     * Each value is read, set to "" or to a saved value when empty, then saved and logged. The SIM
     * operator must be settled before it is split into MCC and MNC.
     */
    private static void initDeviceValues(boolean getLocationInfo) {
        if(GDCUtil.getContext() == null) return;
        connectivityManager =  (ConnectivityManager) GDCUtil.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) GDCUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        telephonyManager.getSimState();
        String simstate = "SIM_ERROR_UNKNOWN";
        try
        {
            // The SIM state is only logged. Codes 0 to 5 match the TelephonyManager SIM_STATE
            // constants; any other code keeps "SIM_ERROR_UNKNOWN".
            int simStateInt = telephonyManager.getSimState();
            switch (simStateInt){
            case 0: simstate = "SIM_STATE_UNKNOWN"; break;
            case 1: simstate = "SIM_STATE_ABSENT"; break;
            case 2: simstate = "SIM_STATE_PIN_REQUIRED"; break;
            case 3: simstate = "SIM_STATE_PUK_REQUIRED"; break;
            case 4: simstate = "SIM_STATE_NETWORK_LOCKED"; break;
            case 5: simstate = "SIM_STATE_READY"; break;
            } ;
        }
        catch (Exception ex)
        {
            GDCUtil.logDebug("Can not get info for simState: Exception: " + ex);
        }
        GDCUtil.logDebug("InitDeviceValues: simState: " + simstate);

        try {
        	imei = getDeviceId();
        } catch (Exception ex) {
            GDCUtil.logDebug("InitDeviceValues: Can not get info for IMEI: Exception: " + ex);
        }
        
        // An empty id restores the last saved one. A non-empty id is saved, so later runs that
        // read nothing still report it.
        if (imei == null || imei.trim().length() == 0) {
			imei = GDCUtil.getSaveDataString("SAVE_IMEI");
		} else {
			GDCUtil.saveData("SAVE_IMEI", imei);
		}
        GDCUtil.logDebug("InitDeviceValues: IMEI: " + imei);
        
		try {
			networkOperator = telephonyManager.getNetworkOperator();
		} catch (Exception ex) {
            GDCUtil.logDebug("InitDeviceValues:Can not get info for networkOperator: Exception: " + ex);
		}
		// An empty operator is stored as "", which overwrites any earlier saved value.
		if (networkOperator == null || networkOperator.trim().length() == 0) {
			networkOperator = "";
		}
		GDCUtil.saveData("SAVE_NETWORK_OPERATOR", networkOperator);
		GDCUtil.logDebug("InitDeviceValues: networkOperator: " + networkOperator);
		
		try {
        	// URL-encoded, so a space becomes '+' and "My Net" is stored as "My+Net".
        	networkOperatorName = urlEncode(telephonyManager.getNetworkOperatorName()).trim();
        } catch (Exception ex) {
        	GDCUtil.logDebug("InitDeviceValues:Can not get info for networkOperatorName: Exception: " + ex);
		}
        if (networkOperatorName == null || networkOperatorName.trim().length() == 0) {
        	networkOperatorName = "";
        }
        GDCUtil.logDebug("InitDeviceValues: networkOperatorName: " + networkOperatorName);
        
		try {
			simOperator = telephonyManager.getSimOperator().trim();
		} catch (Exception ex) {
			GDCUtil.logDebug("InitDeviceValues:Can not get info for simOperator: Exception: " + ex);
		}
		
		if (simOperator == null || simOperator.trim().length() == 0) {
			simOperator = "";
		}
		// A non-null AppConstants.secondaryKey replaces whatever the SIM reported.
		if( AppConstants.secondaryKey != null )
			simOperator = AppConstants.secondaryKey;
		
		GDCUtil.logDebug("InitDeviceValues: simOperator: " + simOperator);
		// The first three characters become the MCC and the rest the MNC: "310260" gives "310" and
		// "260", "31026" gives "310" and "26". "00" or anything of two characters or fewer takes
		// the fallback path.
		if (simOperator != null && simOperator.trim().length() > 2 && !simOperator.equals("00")) {
			simMcc = simOperator.substring(0, 3).trim();
			simMnc = simOperator.substring(3, simOperator.length()).trim();
			simOperatorValid = true;
			GDCUtil.isDemoMode = false;
		}
		else {
			// Fallback path: the MCC comes from saved "SAVE_COUNTRY", the MNC is empty and demo
			// mode is on. The operator string is rebuilt as just that MCC.
			simMcc = GDCUtil.getSaveDataString("SAVE_COUNTRY");
			if (simMcc == null) simMcc = "";
			simMnc = "";
			simOperatorValid = false;
			GDCUtil.isDemoMode = true;
			simOperator = simMcc + simMnc;
		}
		
		// Saved even when the values came from the fallback path, so the saved copy matches the
		// fields.
		GDCUtil.saveData("SAVE_SIM_OPERATOR", simOperator);
		GDCUtil.saveData("SAVE_SIM_MCC", simMcc);
		GDCUtil.saveData("SAVE_SIM_MNC", simMnc);
		
		GDCUtil.logDebug("InitDeviceValues: simMCC: " + simMcc);
		GDCUtil.logDebug("InitDeviceValues: simMNC: " + simMnc);
		
        try
        {
        	simOperatorName = urlEncode(telephonyManager.getSimOperatorName()).trim();
        }
        catch (Exception ex)
        {
        	GDCUtil.logDebug("InitDeviceValues: Can not get info for simOperatorName: Exception: " + ex);
        }
        if (simOperatorName == null || simOperatorName.trim().length() == 0)
        {
        	simOperatorName = "";
        }
        GDCUtil.logDebug("InitDeviceValues: simOperatorName: " + simOperatorName);

        spareValue = "";
        
        try
        {
        	networkCountryIso = telephonyManager.getNetworkCountryIso();
        }
        catch (Exception ex)
        {
        	GDCUtil.logDebug("Can not get info for networkCountryIso: Exception: " + ex);
        }
        if (networkCountryIso == null || networkCountryIso.trim().length() == 0)
        {
        	networkCountryIso = "";
        }
        GDCUtil.saveData("SAVE_NETWORK_COUNTRY_ISO", networkCountryIso);
        GDCUtil.logDebug("InitDeviceValues: networkCountryIso: " + networkCountryIso);
        
        try
        {
        	simCountryIso = telephonyManager.getSimCountryIso();
        }
        catch (Exception ex)
        {
        	GDCUtil.logDebug("InitDeviceValues: Can not get info for simCountryIso: Exception: " + ex);
        }
        if (simCountryIso == null || simCountryIso.trim().length() == 0)
        {
        	simCountryIso = "";
        }
        GDCUtil.saveData("SAVE_SIM_COUNTRY_ISO", simCountryIso);
        GDCUtil.logDebug("InitDeviceValues: simCountryIso: " + simCountryIso);
        
        networkRoaming = telephonyManager.isNetworkRoaming();
        
        randomId = generateRandomId();
        
        try
        {
        	// "http.agent" is read only when no user agent is held yet, so the first non-empty
        	// value stays for the life of the process.
        	if(userAgent == null || userAgent.trim().length() == 0)
        	{
        		userAgent = System.getProperty("http.agent");
        	}
        }
        catch (Exception ex)
        {
        	GDCUtil.logDebug("InitDeviceValues: Can not get info for userAgent: Exception: " + ex);
        }
        if (userAgent == null || userAgent.trim().length() == 0)
        {
        	userAgent = GDCUtil.getSaveDataString("SAVE_USER_AGENT");
        }
		else
		{
			GDCUtil.saveData("SAVE_USER_AGENT", userAgent);
		}
        GDCUtil.logDebug("InitDeviceValues: userAgent: " + userAgent);
        
    }
	
    /**
     * Null, "" and "SIM_ABSENT" leave the field unchanged. The field is saved either way, so the
     * saved copy always matches it.
     */
    public static void setSimOperator(String operator) {
    	if(operator == null || operator.equals("") || operator.equals("SIM_ABSENT")) {
    		//do nothing
    	}
    	else
    	{
    		simOperator = operator;
    	}
		GDCUtil.saveData("SAVE_SIM_OPERATOR", simOperator);
    }    
    
    public static void setSimMcc(String mcc) {
        if(mcc == null || mcc.equals("") || mcc.equals("SIM_ABSENT")) {
            //do nothing
        }
        else
		{
			simMcc = mcc;
		}
        GDCUtil.saveData("SAVE_SIM_MCC", simMcc);
    }
	
	public static void setSimMnc(String mnc) {
        if(mnc == null || mnc.equals("") || mnc.equals("SIM_ABSENT")) {
            //do nothing
        }
        else
		{
			simMnc = mnc;
		}
        GDCUtil.saveData("SAVE_SIM_MNC", simMnc);
    }
    
    /**
     * On any encoding failure, including null input, the value is returned unchanged.
     */
    public static String urlEncode(String value) {
        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (Exception ex) {
        }
        return value;
    }
    
    /**
     * Reloads from saved data only when the field is empty. It can still return null or "" if
     * nothing was ever saved.
     */
    public static String getImei() {
    	if (imei == null || imei.trim().length() == 0)
        {
            imei = GDCUtil.getSaveDataString("SAVE_IMEI");
        }
		return imei;
	}

	public static String getUserAgent() {
		if (userAgent == null || userAgent.trim().length() == 0)
        {
			userAgent = GDCUtil.getSaveDataString("SAVE_USER_AGENT");
        }
		return userAgent;
	}
	
	public static String getNetworkOperator() {
		if (networkOperator == null || networkOperator.trim().length() == 0)
        {
        	networkOperator = GDCUtil.getSaveDataString("SAVE_NETWORK_OPERATOR");
        }
		return networkOperator;
	}

	/**
	 * Has no saved fallback; returns "" while unset.
	 */
	public static String getNetworkOperatorName() {
		if (networkOperatorName == null)
		{
			return "";
		}
		return networkOperatorName.trim();
	}


	/**
	 * Returns "SIM_ABSENT" when both the field and the saved copy are empty. setSimOperator
	 * ignores that value, so passing a getter result back to the setter never overwrites a stored
	 * operator.
	 */
	public static String getSimOperator() {
		if (simOperator == null || simOperator.trim().length() == 0)
        {
        	simOperator = GDCUtil.getSaveDataString("SAVE_SIM_OPERATOR");
        }
        if (simOperator == null || simOperator.trim().length() == 0)
        {
			return "SIM_ABSENT";
		}
		return simOperator;
	}
	
	public static String getSimMcc() {
		if (simMcc == null || simMcc.trim().length() == 0)
        {
        	simMcc = GDCUtil.getSaveDataString("SAVE_SIM_MCC");
        }
		return simMcc;
	}

	
	public static String getSimMnc() {
		if (simMnc == null || simMnc.trim().length() == 0)
        {
        	simMnc = GDCUtil.getSaveDataString("SAVE_SIM_MNC");
        }
		return simMnc;
	}

	/**
	 * Has no saved fallback. Returns "SIM_ABSENT" only when the field is null or exactly "".
	 */
	public static String getSimOperatorName() {
		if (simOperatorName == null || simOperatorName.equals(""))
		{
			return "SIM_ABSENT";
		}
		return simOperatorName.trim();
	}


	public static String getNetworkCountryIso() {
		if (networkCountryIso == null || networkCountryIso.trim().length() == 0)
        {
        	networkCountryIso = GDCUtil.getSaveDataString("SAVE_NETWORK_COUNTRY_ISO");
        }
		return networkCountryIso;
	}


	/**
	 * Tries the saved copy first, then returns "SIM_ABSENT" if it is still empty.
	 */
	public static String getSimCountryIso() {
		if (simCountryIso == null || simCountryIso.trim().length() == 0)
        {
        	simCountryIso = GDCUtil.getSaveDataString("SAVE_SIM_COUNTRY_ISO");
        }
        if (simCountryIso == null || simCountryIso.equals(""))
        {
			return "SIM_ABSENT";
		}
		return simCountryIso;
	}


	public static boolean isNetworkRoaming() {
		return networkRoaming;
	}
	
	public static void refresh() {
        reinitialize();
    }
	
	public static int generateRandomId() {
		Random rn = new Random();
		// nextDouble is in [0, 1), so the product truncates to 0..8888 and the result lies in
		// 1111..9999 inclusive.
		return 1111 + (int)(rn.nextDouble() * 8889.0);
	}
    
    public static boolean isWifiEnabled() {
		// Needs a non-null context, and replaces the shared wifiManager on every call.
		wifiManager = (WifiManager) GDCUtil.getContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
			return true;
		else
			return false;
	}
			
	public static WifiManager wifiManager;
	static ConnectivityManager connectivityManager = null;
	
	public static void reinitialize() {
		initDeviceValues(false);
	}

	/**
	 * Tries the same sources in the same order as getSerialNumber, but leaves serialPending
	 * untouched.
	 */
	public static synchronized String getSerialNumberLegacy() {
		String serialNumber = null;
        if (GDCUtil.getContext() == null)
        {
        	GDCUtil.logError("DyncDevice", "GDCDevice.java: 555 : GDCUtil.getContext() == null" );
        	GDCUtil.logError("DyncDevice", "GDCDevice.java: 556 : You must call GDCUtil.setContext() first" );
        	return null ;
        }
        
        //// ril.serialnumber //////////
        try
        {
    		GDCUtil.logError("DyncDevice", "GDCDevice.java: 582 : Try using SERIAL 2" );
        	Class rilClass = Class.forName("android.os.SystemProperties");
        	Method methodGet = rilClass.getMethod("get", String.class);
        	// SystemProperties.get is static, so the class object passed as receiver is ignored.
        	// Reflection failures are swallowed and the next source is tried.
        	serialNumber = (String) methodGet.invoke(rilClass, "ril.serialnumber");
        	
        	if(serialNumber != null && serialNumber.length() > 0 && !"unknown".equals(serialNumber)){
        		return serialNumber;
        	}
        }
        catch (Exception ex)
        {
        }
        
        //// 2.3 Build serial ////////////
        if (android.os.Build.VERSION.SDK_INT >= 9) {

    		GDCUtil.logError("DyncDevice", "GDCDevice.java: 573 : Try using SERIAL, Android 2.3" );
    		
    		try
	        {
	            if (android.os.Build.VERSION.SDK_INT >= 26) 
	            {
	            	serialNumber = android.os.Build.getSerial();
	            } 
	            else 
	            {
	            	serialNumber = android.os.Build.SERIAL;  
	            }
	        }
	        catch (Exception ex)
	        {
	        	
	        }
	        
	        if(serialNumber != null && !"unknown".equals(serialNumber)) 
	        {
	        	return serialNumber;
    		}
        }        
        
        ///// 3.0  try SystemProperties.get("ro.serialno");
        try
        {
    		GDCUtil.logError("DyncDevice", "GDCDevice.java: 582 : Try using SERIAL" );
        	Class rilClass = Class.forName("android.os.SystemProperties");
        	Method methodGet = rilClass.getMethod("get", String.class);
        	serialNumber = (String) methodGet.invoke(rilClass, "ro.serialno");
        	
        	if(serialNumber != null && serialNumber.length() > 0 && !"unknown".equals(serialNumber)){
        		return serialNumber;
        	}
        }
        catch (Exception ex)
        {
        }
        
        GDCUtil.logError("DyncDevice", "GDCDevice.java: 592 : Try using ANDROID_ID" );
		serialNumber = Settings.Secure.getString(GDCUtil.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

		if(serialNumber != null && serialNumber.length() > 0){
		}

		return serialNumber;
    	
	}
	
	/**
	 * The first usable source wins: the ril.serialnumber property, then Build.getSerial on API 26
	 * and up or Build.SERIAL on API 9 to 25, then ro.serialno, then ANDROID_ID. "unknown" is
	 * rejected at each step. ANDROID_ID is returned even when null or empty.
	 */
	public static synchronized String getSerialNumber() {
		String serialNumber = null;
        if (GDCUtil.getContext() == null)
        {
        	GDCUtil.logError("DyncDevice", "GDCDevice.java: 555 : GDCUtil.getContext() == null" );
        	GDCUtil.logError("DyncDevice", "GDCDevice.java: 556 : You must call GDCUtil.setContext() first" );
        	return null ;
        }        
        
        //// 1.0 ril.serialnumber
        serialPending=false;
        try
        {
    		GDCUtil.logError("DyncDevice", "GDCDevice.java: 582 : Try using SERIAL 2" );
        	Class rilClass = Class.forName("android.os.SystemProperties");
        	Method methodGet = rilClass.getMethod("get", String.class);
        	serialNumber = (String) methodGet.invoke(rilClass, "ril.serialnumber");
        	if(serialNumber != null && serialNumber.length() > 0 && !"unknown".equals(serialNumber))
        		return serialNumber;
        }
        catch (Exception ex)
        {
        }
        
        //// 2.0 Build.getSerial() / Build.SERIAL
        if (android.os.Build.VERSION.SDK_INT >= 9) 
        {
    		GDCUtil.logError("DyncDevice", "GDCDevice.java: 573 : Try using SERIAL, Android 2.3" );
    		try
	        {
	            // On API 26 and up getSerial can throw SecurityException without the phone-state
	            // permission. The catch lets the ro.serialno step run instead.
	            if (android.os.Build.VERSION.SDK_INT >= 26) 
	            	serialNumber = android.os.Build.getSerial();
	            else 
	            	serialNumber = android.os.Build.SERIAL;  
	        }
	        catch (Exception ex)
	        {
	        	
	        }
	        
	        // Unlike the property steps, this step accepts an empty string as the result.
	        if(serialNumber != null && !"unknown".equals(serialNumber)) 
	        	return serialNumber;
        }        
				
        ///// 3.0  try SystemProperties.get("ro.serialno")
        try
        {
    		GDCUtil.logError("DyncDevice", "GDCDevice.java: 582 : Try using SERIAL" );
        	Class rilClass = Class.forName("android.os.SystemProperties");
        	Method methodGet = rilClass.getMethod("get", String.class);
        	serialNumber = (String) methodGet.invoke(rilClass, "ro.serialno");
        	if(serialNumber != null && serialNumber.length() > 0 && !"unknown".equals(serialNumber))
        		return serialNumber;
        }
        catch (Exception ex)
        {
        }

        ///// fallback to ANDROID_ID
        GDCUtil.logError("DyncDevice", "GDCDevice.java: 592 : Try using ANDROID_ID" );
		serialNumber = Settings.Secure.getString(GDCUtil.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		if(serialNumber != null && serialNumber.length() > 0){
		}
		return serialNumber;
	}
}
