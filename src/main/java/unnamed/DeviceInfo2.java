/*
 * Loads SIM, network-operator, country, phone-line, device-identifier and browser user-agent
 * values from Android system services into static fields, and offers helpers that read country,
 * language and device properties. initDeviceValues is the single loader. It needs GdcUtil's
 * application context, queries TelephonyManager for each field, turns null, blank or failing
 * results into "", and logs every value. Callers start a load through the constructor or
 * refreshDeviceValues, then read the public fields directly or through getters that map null to
 * "". getDeviceIdentifier builds the IMEI from a chain: telephony device id, build serial,
 * system-property serial, secure Android ID.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.Random;

/**
 * Static holder for telephony, network and browser values used to tag requests. Every field is
 * filled at most once: later loads keep any non-blank value already present and only refill blank
 * ones, plus the SIM operator while the SIM is marked invalid.
 */
public class DeviceInfo2 {
    /**
     * Pairs a three-letter code with a two-letter code. Several keys share a value ("esl" and
     * "spa" both give "es"), and "por" appears twice with different values, so a first-match
     * lookup would only ever return the first pair.
     */
    public static final String[][] languageCodes = {new String[]{"eng", "en"}, new String[]{"fra", "fr"}, new String[]{"deu", "de"}, new String[]{"esl", "es"}, new String[]{"spa", "es"}, new String[]{"ita", "it"}, new String[]{"jpn", "jp"}, new String[]{"por", "br"}, new String[]{"por", "pt"}};
    /**
     * Reassigned with a fresh randomNumber on every load, unlike the text fields, which keep a
     * non-blank value.
     */
    private static int randomId;
    /**
     * Created on the first load that has a context, then reused on later loads.
     */
    static ConnectivityManager connectivityManager = null;
    public static String imei = null;
    /**
     * Set back to true at the start of each getDeviceIdentifier call and set to false when the
     * telephony device id is null, so it describes the latest call only.
     */
    public static boolean imeiAvailable = true;
    public static String networkCountryIso = null;
    public static String networkOperator = null;
    public static String networkOperatorName = null;
    public static String userAgent = null;
    /**
     * Non-null only while the user agent is being read; it is cleared straight afterwards.
     */
    private static WebView webView = null;
    public static WifiManager wifiManager;
    private static byte[] scratchBytes = {0};
    public static String simCountryIso = null;
    public static String simMcc = null;
    public static String simMnc = null;
    public static String simOperator = null;
    public static String simOperatorName = null;
    /**
     * Overwritten on every load with the current roaming state, not kept like the text fields.
     */
    public static boolean roaming = false;
    /**
     * True after a load whose SIM operator had more than two non-space characters and was not
     * "00". While it is false, the next load re-reads the SIM operator even though a value is
     * stored.
     */
    public static boolean simValid = false;
    private String extraTag = "";
    /**
     * Unlike the other text fields, a blank number from the system is stored as-is; only null is
     * turned into "".
     */
    public static String lineNumber = null;

    /**
     * Running a constructor only triggers a load of the shared static fields; the instance itself
     * holds nothing the loader uses.
     */
    public DeviceInfo2() {
        initDeviceValues(false);
    }

    /**
     * nextDouble lies in [0, 1), so 1111 + 8889·x lies in [1111, 10000) and the cast truncates it
     * to 1111..9999. For example, x = 0.5 gives 5555.5, which becomes 5555.
     */
    public static int randomNumber() {
        return (int) (1111.0d + (8889.0d * new Random().nextDouble()));
    }

    /**
     * Form-encodes with UTF-8, so a space becomes "+". On any exception the argument is returned
     * unchanged.
     */
    public static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * Re-runs the same load as the constructor, so stored non-blank values survive and mostly only
     * blank fields are queried again.
     */
    public static void refreshDeviceValues() {
        reloadDeviceValues();
    }

    /**
     * Without an application context the whole method does nothing and every field keeps its
     * previous value. The SIM operator must be settled before simMcc and simMnc, because those two
     * are cut from it.
     */
    private static void initDeviceValues(boolean bReset) {
        String str;
        if (GdcUtil.getAppContext() != null) {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) GdcUtil.getAppContext().getSystemService("connectivity");
            }
            TelephonyManager telephonyManager = (TelephonyManager) GdcUtil.getAppContext().getSystemService("phone");
            telephonyManager.getSimState();
            try {
                // The numbers are TelephonyManager's SIM_STATE constants. The name is only logged;
                // nothing below depends on it, and an exception or unlisted value logs
                // SIM_ERROR_UNKNOWN.
                switch (telephonyManager.getSimState()) {
                    case 0:
                        str = "SIM_STATE_UNKNOWN";
                        break;
                    case 1:
                        str = "SIM_STATE_ABSENT";
                        break;
                    case 2:
                        str = "SIM_STATE_PIN_REQUIRED";
                        break;
                    case 3:
                        str = "SIM_STATE_PUK_REQUIRED";
                        break;
                    case 4:
                        str = "SIM_STATE_NETWORK_LOCKED";
                        break;
                    case 5:
                        str = "SIM_STATE_READY";
                        break;
                    default:
                        str = "SIM_ERROR_UNKNOWN";
                        break;
                }
            } catch (Exception e) {
                str = "SIM_ERROR_UNKNOWN";
                GdcUtil.logInfo((Object) ("Can not get info for simState: Exception: " + e));
            }
            GdcUtil.logInfo((Object) ("InitDeviceValues: simState: " + str));
            try {
                // A stored non-blank IMEI is kept; otherwise readImei walks the identifier chain.
                // A null or blank result becomes "" so later checks and log concatenation never
                // see null.
                if (imei == null || imei.trim().length() == 0) {
                    imei = readImei();
                }
                if (imei == null || imei.trim().length() == 0) {
                    imei = "";
                }
            } catch (Exception e2) {
                imei = "";
                GdcUtil.logInfo((Object) ("Can not get info for IMEI: Exception: " + e2));
            }
            GdcUtil.logInfo((Object) ("InitDeviceValues: IMEI: " + imei));
            try {
                if (networkOperator == null || networkOperator.trim().length() == 0) {
                    networkOperator = telephonyManager.getNetworkOperator();
                }
                // Normalising a blank reply to "" keeps the field blank, so the next load queries
                // it again.
                if (networkOperator == null || networkOperator.trim().length() == 0) {
                    networkOperator = "";
                }
            } catch (Exception e3) {
                networkOperator = "";
                GdcUtil.logInfo((Object) ("Can not get info for networkOperator: Exception: " + e3));
            }
            GdcUtil.logInfo((Object) ("InitDeviceValues: networkOperator: " + networkOperator));
            try {
                if (networkOperatorName == null || networkOperatorName.trim().length() == 0) {
                    // Encoding happens before trimming, so an operator name with spaces is stored
                    // with "+" for each inner space.
                    networkOperatorName = urlEncode(telephonyManager.getNetworkOperatorName()).trim();
                }
                if (networkOperatorName == null || networkOperatorName.trim().length() == 0) {
                    networkOperatorName = "";
                }
            } catch (Exception e4) {
                networkOperatorName = "";
                GdcUtil.logInfo((Object) ("Can not get info for networkOperatorName: Exception: " + e4));
            }
            GdcUtil.logInfo((Object) ("InitDeviceValues: networkOperatorName: " + networkOperatorName));
            try {
                // The extra !simValid test makes this field reload on every call until a usable
                // operator is seen, for example after the SIM becomes ready.
                if (simOperator == null || simOperator.trim().length() == 0 || !simValid) {
                    simOperator = telephonyManager.getSimOperator().trim();
                }
                if (simOperator == null || simOperator.trim().length() == 0) {
                    simOperator = "";
                }
            } catch (Exception e5) {
                simOperator = "";
                GdcUtil.logInfo((Object) ("Can not get info for simOperator: Exception: " + e5));
            }
            // A non-null SlotConfig.keySuffix overrides the system value, and the MCC/MNC split
            // below then works on the override.
            if (SlotConfig.keySuffix != null) {
                simOperator = SlotConfig.keySuffix;
            }
            GdcUtil.logInfo((Object) ("InitDeviceValues: simOperator: " + simOperator));
            // Fallback case: the MCC comes from the saved "SAVE_COUNTRY" preference (or ""), the
            // MNC is fixed at "00", and simOperator is rebuilt from the two. A saved "310"
            // therefore gives simOperator "31000". This path also sets GdcUtil.skipVariantChecks.
            if (simOperator == null || simOperator.trim().length() <= 2 || simOperator.equals("00")) {
                simMcc = GdcUtil.getStringPreference("SAVE_COUNTRY");
                if (simMcc == null) {
                    simMcc = "";
                }
                simMnc = "00";
                simValid = false;
                GdcUtil.skipVariantChecks = true;
                simOperator = simMcc + simMnc;
            } else {
                // The first three characters are the MCC and the rest the MNC: "310260" gives MCC
                // "310" and MNC "260". A three-character operator gives an empty MNC.
                simMcc = simOperator.substring(0, 3).trim();
                simMnc = simOperator.substring(3, simOperator.length()).trim();
                simValid = true;
            }
            GdcUtil.logInfo((Object) ("InitDeviceValues: simMCC: " + simMcc));
            GdcUtil.logInfo((Object) ("InitDeviceValues: simMNC: " + simMnc));
            try {
                if (simOperatorName == null || simOperatorName.trim().length() == 0) {
                    simOperatorName = urlEncode(telephonyManager.getSimOperatorName()).trim();
                }
                if (simOperatorName == null || simOperatorName.trim().length() == 0) {
                    simOperatorName = "";
                }
            } catch (Exception e6) {
                simOperatorName = "";
                GdcUtil.logInfo((Object) ("Can not get info for simOperatorName: Exception: " + e6));
            }
            GdcUtil.logInfo((Object) ("InitDeviceValues: simOperatorName: " + simOperatorName));
            try {
                // A value made only of spaces counts as blank and is read again from the system.
                if (lineNumber == null || lineNumber.trim().length() <= 0 || lineNumber.equals("")) {
                    lineNumber = telephonyManager.getLine1Number();
                }
                if (lineNumber == null) {
                    lineNumber = "";
                }
            } catch (Exception e7) {
                lineNumber = "";
                GdcUtil.logInfo((Object) ("Can not get info for lineNum: Exception: " + e7));
            }
            GdcUtil.logInfo((Object) ("InitDeviceValues: lineNum: " + lineNumber));
            try {
                if (networkCountryIso == null || networkCountryIso.trim().length() == 0) {
                    networkCountryIso = telephonyManager.getNetworkCountryIso();
                }
                if (networkCountryIso == null || networkCountryIso.trim().length() == 0) {
                    networkCountryIso = "";
                }
            } catch (Exception e8) {
                networkCountryIso = "";
                GdcUtil.logInfo((Object) ("Can not get info for networkCountryIso: Exception: " + e8));
            }
            GdcUtil.logInfo((Object) ("InitDeviceValues: networkCountryIso: " + networkCountryIso));
            try {
                if (simCountryIso == null || simCountryIso.trim().length() == 0) {
                    simCountryIso = telephonyManager.getSimCountryIso();
                }
                if (simCountryIso == null || simCountryIso.trim().length() == 0) {
                    simCountryIso = "";
                }
            } catch (Exception e9) {
                simCountryIso = "";
                GdcUtil.logInfo((Object) ("Can not get info for simCountryIso: Exception: " + e9));
            }
            GdcUtil.logInfo((Object) ("InitDeviceValues: simCountryIso: " + simCountryIso));
            // This call is outside any try block, so an exception here ends the load before
            // randomId and userAgent are set.
            roaming = telephonyManager.isNetworkRoaming();
            randomId = randomNumber();
            try {
                // The user agent is taken from the default settings of a temporary WebView built
                // on the calling thread. Only ClassCastException is caught here; any other
                // exception leaves the method.
                if (userAgent == null || userAgent.trim().length() == 0) {
                    webView = new WebView(GdcUtil.getAppContext());
                    userAgent = webView.getSettings().getUserAgentString();
                    webView = null;
                }
                if (userAgent == null || userAgent.trim().length() == 0) {
                    userAgent = "";
                }
                GdcUtil.logInfo((Object) ("InitDeviceValues: userAgent: " + userAgent));
            } catch (ClassCastException e10) {
            }
        }
    }

    /**
     * Looks up WifiManager on every call and caches it in wifiManager. State 3 is
     * WifiManager.WIFI_STATE_ENABLED. A null application context makes this call throw.
     */
    public static boolean isWifiEnabled() {
        wifiManager = (WifiManager) GdcUtil.getAppContext().getSystemService("wifi");
        return wifiManager.getWifiState() == 3;
    }

    public static String getImei() {
        return imei != null ? imei : "";
    }

    /**
     * Unknown property names give "". "IMEI" returns the stored field, which is null before any
     * load. Model and release strings are upper-cased, and "microedition.device.aid" gives the
     * secure Android ID or "0".
     */
    public static String getDeviceProperty(String propName) {
        String retStr = "";
        if (propName.equals("IMEI")) {
            retStr = imei;
        } else if (propName.equals("microedition.device")) {
            retStr = Build.MODEL.toUpperCase();
        } else if (propName.equals("microedition.device.version")) {
            retStr = Build.VERSION.RELEASE.toUpperCase();
        } else if (propName.equals("microedition.device.aid")) {
            retStr = getAndroidId();
        }
        return retStr;
    }

    private static void reloadDeviceValues() {
        initDeviceValues(false);
    }

    public static String getUserAgent() {
        return userAgent != null ? userAgent : "";
    }

    public static String getSimOperator() {
        return simOperator == null ? "" : simOperator;
    }

    /**
     * Tries four sources in order: the SIM country ISO from the last load, the app configuration's
     * locale country, the JVM default locale country, and finally "XX". An exception in the
     * configuration step falls through to the default locale.
     */
    public static String getCountryCode() {
        String retStr = "XX";
        if (simCountryIso != null && simCountryIso.length() != 0) {
            return simCountryIso;
        }
        if (GdcUtil.getAppContext() != null) {
            try {
                retStr = GdcUtil.getAppContext().getResources().getConfiguration().locale.getCountry();
                if (!(retStr == null || retStr.length() == 0)) {
                    return retStr;
                }
            } catch (Exception e) {
            }
        }
        retStr = Locale.getDefault().getCountry();
        if (retStr == null || retStr.length() == 0) {
            return "XX";
        }
        return retStr;
    }

    /**
     * Static synchronized, so it shares the class lock with getAndroidId. It returns null when
     * there is no context. Serial candidates equal to "unknown" are skipped, and the Android ID is
     * returned even when it is null or empty.
     */
    public static synchronized String getDeviceIdentifier() {
        String androidId;
        if (GdcUtil.getAppContext() == null) {
            GdcUtil.logTagged("DyncDevice", (Object) "GDCDevice.java: 555 : GDCUtil.getContext() == null");
            GdcUtil.logTagged("DyncDevice", (Object) "GDCDevice.java: 556 : You must call GDCUtil.setContext() first");
            androidId = null;
        } else {
            imeiAvailable = true;
            GdcUtil.logTagged("DyncDevice", (Object) "GDCDevice.java: 563 : Try using IMEI");
            androidId = ((TelephonyManager) GdcUtil.getAppContext().getSystemService("phone")).getDeviceId();
            if (androidId == null) {
                imeiAvailable = false;
                // Build.SERIAL exists from API level 9. A null or "unknown" serial falls through
                // to the reflective lookup.
                if (Build.VERSION.SDK_INT >= 9) {
                    GdcUtil.logTagged("DyncDevice", (Object) "GDCDevice.java: 573 : Try using SERIAL, Android 2.3");
                    androidId = Build.SERIAL;
                    if (androidId != null && !androidId.equals("unknown")) {
                        return androidId;
                    }
                }
                try {
                    GdcUtil.logTagged("DyncDevice", (Object) "GDCDevice.java: 582 : Try using SERIAL");
                    // Reads the "ro.serialno" system property through the hidden
                    // android.os.SystemProperties.get by reflection. Any failure, such as a
                    // missing class or method, falls through to the Android ID.
                    Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
                    androidId = (String) systemPropertiesClass.getMethod("get", new Class[]{String.class}).invoke(systemPropertiesClass, new Object[]{"ro.serialno"});
                    if (androidId != null && androidId.length() > 0 && !androidId.equals("unknown")) {
                        return androidId;
                    }
                } catch (Exception e) {
                }
                GdcUtil.logTagged("DyncDevice", (Object) "GDCDevice.java: 592 : Try using ANDROID_ID");
                androidId = Settings.Secure.getString(GdcUtil.getAppContext().getContentResolver(), "android_id");
                if (androidId != null && androidId.length() > 0) {
                }
            }
        }
        return androidId;
    }

    /**
     * Returns the configuration locale's language, or "XX" when there is no context or the lookup
     * throws. Unlike getCountryCode, it has no default-locale fallback.
     */
    public static String getLanguage() {
        String retStr = "XX";
        Context context = GdcUtil.getAppContext();
        if (context == null) {
            return "XX";
        }
        try {
            return context.getResources().getConfiguration().locale.getLanguage();
        } catch (Exception e) {
            return retStr;
        }
    }

    /**
     * Maps a missing context, null or empty ID to "0", so the "microedition.device.aid" property
     * never comes back null.
     */
    private static synchronized String getAndroidId() {
        String androidId;
        Context context = GdcUtil.getAppContext();
        if (context == null) {
            androidId = "0";
        } else {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            if (androidId == null || androidId.length() <= 0) {
                androidId = "0";
            }
        }
        return androidId;
    }

    public static String readImei() {
        String model = Build.MODEL;
        String device = Build.DEVICE;
        // Both branches call getDeviceIdentifier, so the result does not depend on the condition.
        // The condition is evaluated left to right, so isWifiEnabled runs first, caches
        // wifiManager, and needs a non-null context.
        return isWifiEnabled() && model != null && device != null ? getDeviceIdentifier() : getDeviceIdentifier();
    }
}
