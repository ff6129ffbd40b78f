/*
 * Static helpers that gather device, network, locale and SIM details, read and write shared
 * preferences, and keep a few lazily loaded identifiers. Most methods reach the platform through
 * appContext, which init sets and getContext fills from GDCUtil while it is still null; methods
 * that use appContext directly need one of those to have run first. A device identifier is loaded
 * once per process into cachedHdidfv, either from DataSharing or from a native generator, and
 * getDeviceSerial falls back to system serial properties and the Android ID when it comes back
 * empty. Coarse location is read once into static fields whose state is tracked by locationStatus.
 * A serial key is read from preferences, a raw resource or a system APK, limited by a retry
 * counter kept in preferences.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solsatra.a.federation.AppInfo;
import com.solsatra.a.federation.ClientIdentity;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.android.gdc.util.DebugLog;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.hdidfv.HDIDFV;

import dalvik.system.PathClassLoader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceUtils
{
  public static boolean debugEnabled = false;
  /**
   * Set by init and replaced by getContext, getNetworkTypeCode and getPackageName from GDCUtil;
   * getPackageName overwrites it on every call, even with null.
   */
  private static Context appContext = null;

  public static String extraData = "";
  public static String deviceSerial = null;
  public static String remoteConfigJson = "";

  protected static String cachedHdidfv = "";
  protected static String hdidfvVersion = "";
  public static String packageNameCache = null;
  public static String stubValue = null;
  public static long startTime = 0L;
  public static String logFileName = "glot_log.txt";
  public static String lastValue = "";
  public static boolean enabled = true;
  public static boolean hasPhoneStatePermission = false;
  public static boolean hasLocationPermission = false;
  public static boolean hasStoragePermission = false;
  public static boolean hasAccountsPermission = false;
  public static boolean hasContactsPermission = false;
  public static boolean hasSmsPermission = false;
  public static boolean hasCameraPermission = false;
  /**
   * -1 means not yet queried, which is the only state in which getUserLocation reads a location;
   * 0, 1 and 2 come from getUserLocation, and 3 comes from disableUserLocation.
   */
  public static int locationStatus = -1;
  static double latitude = 0.0D;
  static double longitude = 0.0D;
  static float accuracy = 0.0F;
  /**
   * Milliseconds between now and the fix time, kept as a decimal string; "0" when there is no fix.
   */
  static String locationAge = "0";
  public static String marketingSite = "";

  private static String serialKeyCache = null;
  /**
   * Per-process cache for getSerialKey: null means not yet loaded, and "" means loading was tried
   * and found nothing.
   */
  private static String serialKey = null;

  public static int maxRetries = 100;
  private static LocationListener locationListener = null;
  static LocationManager locationManager = null;

  /**
   * Guards against registering the listener twice, or removing it when it was never registered.
   */
  private static boolean locationListenerRegistered = false;
  /**
   * Both register and unregister require this to be true, so it must still be true when the
   * listener is removed.
   */
  static boolean locationEnabled = false;

  public static int networkType = -1;

  public static Object sdkProvider = null;

  /**
   * True while the stored retry count is 0 or 1. The count starts at 0 and increaseSerialKeyRetry
   * never stores more than 2, so at most two load attempts run across launches before this returns
   * false.
   */
  public static boolean canRetrySerialKey()
  {
    boolean result = true;
    if (getPreferenceInt("retryNumSerialKey", 0, "injectedIGP" + getPackageSuffix()) <= 1)
    {
      DebugLog.log("GoogleIAPTrackerReceiver", "canCheckInjectedSerialKey : true");
      result = true;
    }
    else
    {
      DebugLog.log("GoogleIAPTrackerReceiver", "canCheckInjectedSerialKey : false");
      result = false;
    }
    return result;
  }

  /**
   * Stores count+1 only while the result is below 3. A stored 0 becomes 1, then 1 becomes 2, and
   * after that 3 is logged but not stored, so the value stays at 2.
   */
  public static void increaseSerialKeyRetry()
  {
    int retry = getPreferenceInt("retryNumSerialKey", 0, "injectedIGP" + getPackageSuffix());
    retry++;
    if (retry < 3)
      setPreference("retryNumSerialKey", Integer.valueOf(retry), "injectedIGP" + getPackageSuffix());
    DebugLog.log("GoogleIAPTrackerReceiver", "Increase SerialKey retry count to " + retry);
  }

  /**
   * Reads the raw resource named serialkey byte by byte and decodes it with the platform default
   * charset. getIdentifier returns 0 when the resource is absent, so openRawResource throws; that
   * exception is not an IOException and reaches getSerialKey's catch.
   */
  public static String readSerialKeyResource()
  {
    int resourceId = getContext().getResources().getIdentifier("serialkey", "raw", getContext().getPackageName());
    InputStream inputStream = getContext().getResources().openRawResource(resourceId);

    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    try
    {
      int i = inputStream.read();
      while (i != -1) {
        byteArrayOutputStream.write(i);
        i = inputStream.read();
      }
      // On a read error the stream is left open and the bytes read so far are still returned.
      inputStream.close();
    }
    catch (IOException e)
    {
      DebugLog.log("readSerialKey", "err:" + e.toString());
    }

    return byteArrayOutputStream.toString();
  }

  /**
   * Needs appContext to be set, since the first call on it is outside any try. It tries sources in
   * order and returns the first non-empty country, or "" when all are empty.
   */
  public static String getRealCountry()
  {
    TelephonyManager teleManager = (TelephonyManager)appContext.getSystemService("phone");

    boolean isGSM = true;
    // Phone type 2 is the platform's CDMA type; every other type, including none, takes the GSM
    // path.
    if (teleManager.getPhoneType() != 2)
      isGSM = true;
    else {
      isGSM = false;
    }
    String mTMCountry = "";
    // The GSM path tries SIM, network operator, resource configuration and default locale, in that
    // order; the CDMA path below skips the network operator step.
    if (isGSM)
    {
      DebugLog.log("getRealCountry", "From network GSM");
      try
      {
        DebugLog.log("getRealCountry", "First, get from sim");
        mTMCountry = teleManager.getSimCountryIso();
        if ((mTMCountry != null) && (mTMCountry.length() > 0))
          return mTMCountry; 
      }
      catch (Exception e1){}try
      {
        DebugLog.log("getRealCountry", "Second, get from network operator");
        mTMCountry = teleManager.getNetworkCountryIso();
        if ((mTMCountry != null) && (mTMCountry.length() > 0))
          return mTMCountry; 
      }
      catch (Exception e1){}try
      {
        if (appContext != null)
        {
          DebugLog.log("getRealCountry", "Three, get from configuration of phone");
          mTMCountry = appContext.getResources().getConfiguration().locale.getCountry();
          if ((mTMCountry != null) && (mTMCountry.length() > 0))
            return mTMCountry; 
        }
      }
      catch (Exception e1)
      {
      }
      try
      {
        DebugLog.log("getRealCountry", "Four, get from locale of phone");
        mTMCountry = Locale.getDefault().getCountry();
        if ((mTMCountry != null) && (mTMCountry.length() > 0))
          return mTMCountry; 
      }
      catch (Exception e1){}
    }
    else
    {
      DebugLog.log("getRealCountry", "From network CDMA");

      try
      {
        DebugLog.log("getRealCountry", "First, get from sim");
        mTMCountry = teleManager.getSimCountryIso();
        if ((mTMCountry != null) && (mTMCountry.length() > 0))
          return mTMCountry; 
      }
      catch (Exception e1){}try
      {
        if (appContext != null)
        {
          DebugLog.log("getRealCountry", "Three, get from configuration of phone");
          mTMCountry = appContext.getResources().getConfiguration().locale.getCountry();
          if ((mTMCountry != null) && (mTMCountry.length() > 0))
            return mTMCountry; 
        }
      }
      catch (Exception e1)
      {
      }
      try
      {
        DebugLog.log("getRealCountry", "Four, get from locale of phone");
        mTMCountry = Locale.getDefault().getCountry();
        if ((mTMCountry != null) && (mTMCountry.length() > 0))
          return mTMCountry; 
      }
      catch (Exception e2){}
    }

    return "";
  }

  /**
   * The location work runs on a new thread, so this method returns before any permission check or
   * location read has happened.
   */
  public static void enableUserLocation()
  {
    DebugLog.log("Device", "Enable User Location");

    new Thread(new CoarseLocationPermissionTask()).start();
  }

  public static void disableUserLocation()
  {
    DebugLog.log("Device", "Disable User Location");
    // Must run before locationEnabled is cleared, because unregisterLocationListener does nothing
    // while locationEnabled is false.
    unregisterLocationListener();
    locationEnabled = false;

    clearLocation();

    // Status 3 is not -1, so later getLocationStatus calls return 3 without querying location
    // again.
    locationStatus = 3;
  }

  /**
   * On the first call, with status still -1, this turns location on and runs getUserLocation on
   * the calling thread, which sets the status to 0, 1 or 2, unless permission is missing and it
   * stays -1.
   */
  public static int getLocationStatus()
  {
    if (locationStatus == -1)
    {
      locationEnabled = true;
      getUserLocation();
    }
    return locationStatus;
  }

  public static double getLatitude()
  {
    return latitude;
  }

  public static double getLongitude()
  {
    return longitude;
  }

  public static float getAccuracy()
  {
    return accuracy;
  }

  public static void clearLocation()
  {
    latitude = 0.0D;
    longitude = 0.0D;
    accuracy = 0.0F;
    locationAge = "0";
  }

  public static void registerLocationListener()
  {
    if ((locationEnabled) && (locationManager != null) && (locationListener != null) && (!locationListenerRegistered))
    {
      DebugLog.log("Utils", "Registering Location Listener");
      // Asks the network provider for updates at least 300000 ms (five minutes) apart, with no
      // minimum distance.
      locationManager.requestLocationUpdates("network", 300000L, 0.0F, locationListener);
      locationListenerRegistered = true;
    }
  }

  public static void unregisterLocationListener()
  {
    if ((locationEnabled) && (locationManager != null) && (locationListener != null) && (locationListenerRegistered))
    {
      DebugLog.log("Utils", "Unregistering Location Listener");
      locationManager.removeUpdates(locationListener);
      locationListenerRegistered = false;
    }
  }

  // Reads the last coarse network location once; locationStatus: 0 enabled, 1 provider disabled, 2 unavailable or error.
  public static String getUserLocation()
  {
    DebugLog.log("Utils", "getUserLocation(): isListenerEnabled: " + locationEnabled);

    DebugLog.log("Utils", "getUserLocation(): hasPermisionLocation: " + hasLocationPermission);

    // Before API 23 permissions are granted at install time, so the flag is simply set to true;
    // from API 23 the runtime grant is checked, where 0 means granted.
    if (Build.VERSION.SDK_INT >= 23)
    {
      if (getContext().checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0)
        hasLocationPermission = true;
      else
        hasLocationPermission = false;
    }
    else {
      hasLocationPermission = true;
    }
    // Runs only once per process, while locationStatus is still -1; later calls skip this block
    // and return the stored coordinates.
    if ((locationEnabled) && (hasLocationPermission) && (locationStatus == -1))
      try
      {
        // Prepares a Looper on this thread, since requestLocationUpdates inside
        // registerLocationListener needs one to deliver callbacks to the listener.
        Looper.prepare();
        locationManager = (LocationManager)getContext().getSystemService("location");

        if ((locationManager != null) && (locationManager.getAllProviders().contains("network")))
        {
          locationListener = new CoarseLocationListener();
          registerLocationListener();

          if (locationManager.isProviderEnabled("network"))
          {
            DebugLog.log("Utils", "LocationManager Provider is enabled");
            locationStatus = 0;

            // Only the cached last fix is read here, so the coordinates can be old; locationAge
            // records how old they were when read.
            Location coarseLocation = locationManager.getLastKnownLocation("network");

            if (coarseLocation != null)
            {
              latitude = coarseLocation.getLatitude();
              longitude = coarseLocation.getLongitude();
              accuracy = coarseLocation.getAccuracy();
              locationAge = String.valueOf(System.currentTimeMillis() - coarseLocation.getTime());

              DebugLog.log("Utils", "m_coarseLocation.getLatitude()=" + latitude);
              DebugLog.log("Utils", "m_coarseLocation.getLongitude()=" + longitude);
              DebugLog.log("Utils", "m_coarseLocation.getAccuracy()=" + accuracy);
              DebugLog.log("Utils", "m_coarseLocation.getTime()=" + locationAge);
            }
            else
            {
              clearLocation();
            }
          }
          else
          {
            DebugLog.log("Utils", "LocationManager Provider is disabled");

            locationStatus = 1;
            clearLocation();
          }
        }
        else {
          DebugLog.log("Utils", "LocationManager Provider is disabled");

          locationStatus = 2;

          clearLocation();
        }
      }
      catch (Exception e) {
        DebugLog.log("Utils", "LocationManager error = " + e);

        locationStatus = 2;

        clearLocation();
      }
    // Returns "lat,lng" in any case, for example "0.0,0.0" after clearLocation or when this step
    // was skipped.
    return latitude + "," + longitude;
  }

  public static boolean isSimReady()
  {
    // Only SIM state 5 (ready) gives true; absent, locked, unknown states and any exception all
    // give false.
    String SIMstateText = "SIM_ERROR_UNKNOWN";
    try {
      TelephonyManager mgr = (TelephonyManager)appContext.getSystemService("phone");
      if (mgr != null)
      {
        switch (mgr.getSimState()) {
        case 5:
          SIMstateText = "SIM_READY"; break;
        case 1:
          SIMstateText = "SIM_ABSENT"; break;
        case 2:
          SIMstateText = "SIM_PIN_REQUIRED"; break;
        case 3:
          SIMstateText = "SIM_PUK_REQUIRED"; break;
        case 4:
        default:
          SIMstateText = "SIM_ERROR_UNKNOWN";
        }
      }
      else SIMstateText = "SIM_ERROR_UNKNOWN";
    }
    catch (Exception e) {
    }
    if (SIMstateText == "SIM_READY") {
      return true;
    }return false;
  }

  public static String getTag()
  {
    return lastValue;
  }

  // The ad-tracking opt-out of the advertising-id service; this app has no such service, so
  // tracking is never limited (0).
  public static int getGoogleOptOutState()
  {
    return 0;
  }

  /**
   * Returns 0 only when networkType is 0; with its initial value of -1, or any other value, the
   * result is 1.
   */
  public static int getVersionFlag() {
    int vFlag = 1;
    if (networkType == 0) {
      vFlag = 0;
    }
    return vFlag;
  }

  public static int getNetworkType() {
    return networkType;
  }

  /**
   * Created on first use unless setSdkProvider stored another object first; the same instance is
   * returned afterwards.
   */
  public static Object getSdkProvider() {
    if (sdkProvider == null) {
      sdkProvider = new ServiceClient(new AppInfo(), new ClientIdentity(), null);
    }
    return sdkProvider;
  }

  /**
   * Returns the target SDK level as a decimal string, or "Unknown" when the package lookup fails.
   */
  public static String getTargetSdkVersion()
  {
    try {
      ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo(getPackageName(), 0);

      if (appInfo != null) {
        return String.valueOf(appInfo.targetSdkVersion);
      }
    }
    catch (Exception localException) {
    }
    return "Unknown";
  }

  public static String generateUuid()
  {
    return UUID.randomUUID().toString();
  }

  public static void runGc()
  {
    System.gc();
  }

  /**
   * Opens the named preference file in private mode (0) and logs the key, default and result.
   */
  public static int getPreferenceInt(String key, int defaultValue, String preferences)
  {
    SharedPreferences loadPreferences = getContext().getSharedPreferences(preferences, 0);
    int retValue = loadPreferences.getInt(key, defaultValue);
    DebugLog.log("Utils", "getPreferenceInt(" + key + ", " + defaultValue + " " + retValue + ", " + preferences + ")");
    return retValue;
  }

  /**
   * Falls back to GDCUtil's context only while appContext is null, so a context passed to init is
   * kept.
   */
  public static Context getContext()
  {
    if (appContext == null)
      appContext = GDCUtil.getContext();
    return appContext;
  }

  private static String readStream(InputStream is, String encoding)
    throws IOException
  {
    return new String(readAllBytes(is), encoding);
  }

  /**
   * Flag 128 asks the package manager for the meta-data bundle. A key that is missing from an
   * existing bundle returns the string "null" from String.valueOf, not null; null is returned only
   * when there is no bundle at all.
   */
  public static String getMetaDataValue(String key)
  {
    Context context = getContext();
    try {
      ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
      if (ai.metaData != null) {
        String value = String.valueOf(ai.metaData.get(key));
        DebugLog.log("Utils", "********* getMetaDataValue: key:" + key + " *** value:" + value);
        return value;
      }
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }

    return null;
  }

  public static String getPreferenceString(String key, String defaultValue, String preferences)
  {
    SharedPreferences loadPreferences = getContext().getSharedPreferences(preferences, 0);
    String retValue = loadPreferences.getString(key, defaultValue);
    DebugLog.log("Utils", "getPreferenceString(" + key + ", " + defaultValue + " " + retValue + ", " + preferences + ")");
    return retValue;
  }

  /**
   * Returns the lowercase hex SHA-1 of the bytes (40 characters), or null if the algorithm is
   * unavailable.
   */
  public static String sha1Hex(byte[] data)
  {
    String result = null;
    try
    {
      MessageDigest msgDigest = MessageDigest.getInstance("SHA1");
      byte[] infoHash = msgDigest.digest(data);
      StringBuffer strBuf = new StringBuffer();

      for (int i = 0; i < infoHash.length; i++) {
        // OR-ing in 0x100 forces three hex digits and substring(1) drops the leading 1, so every
        // byte gives exactly two digits: byte 0x0A becomes 0x10A, then "10a", then "0a".
        strBuf.append(Integer.toString(infoHash[i] & 0xFF | 0x100, 16).substring(1));
      }

      result = strBuf.toString();
    } catch (NoSuchAlgorithmException nsae) {
    }
    return result;
  }

  /**
   * Stores the context first, because notifyUiThread reads it back through getContext.
   */
  public static void init(Context context) {
    appContext = context;
    notifyUiThread();
  }

  public static void setSdkProvider(Object provider) {
    sdkProvider = provider;
  }

  /**
   * Writes synchronously with commit. Only String, Integer, Boolean and Long values are stored;
   * any other type leaves the file unchanged, but commit still runs.
   */
  public static void setPreference(String key, Object value, String preferences)
  {
    DebugLog.log("Utils", "setPreferences(" + key + ", " + value + ", " + preferences + ")");
    SharedPreferences loadPreferences = getContext().getSharedPreferences(preferences, 0);
    SharedPreferences.Editor editor = loadPreferences.edit();
    if ((value instanceof String))
      editor.putString(key, (String)value);
    else if ((value instanceof Integer))
      editor.putInt(key, ((Integer)value).intValue());
    else if ((value instanceof Boolean))
      editor.putBoolean(key, ((Boolean)value).booleanValue());
    else if ((value instanceof Long)) {
      editor.putLong(key, ((Long)value).longValue());
    }

    editor.commit();
  }

  /**
   * A null or empty name returns without writing and keeps the previous logFileName; a non-empty
   * name also becomes the default for later writes.
   */
  public static void writeDebugLog(String fileName, boolean append, String content)
  {
    if ((fileName != null) && (!fileName.equals("")))
      logFileName = fileName;
    else {
      return;
    }

    try
    {
      File sdcard = Environment.getExternalStorageDirectory();
      File dir = new File(sdcard, "GlotDebug");

      // Nothing is written unless the GlotDebug folder already exists on external storage; the
      // folder is never created here.
      if (!dir.exists()) {
        return;
      }

      File file = new File(dir, logFileName);
      FileWriter writer = new FileWriter(file, append);

      writer.append(content + "\n");
      writer.flush();
      writer.close();
    }
    catch (IOException localIOException)
    {
    }
  }

  /**
   * Sets every permission flag to true whatever the arguments hold; both parameters are ignored.
   */
  public static void enableAllPermissions(String[] permissions, Activity activity)
  {
    hasPhoneStatePermission = true;
    hasLocationPermission = true;
    hasStoragePermission = true;
    hasAccountsPermission = true;
    hasContactsPermission = true;
    hasSmsPermission = true;
    hasCameraPermission = true;
  }

  private static byte[] readAllBytes(InputStream inputStream)
    throws IOException
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buf = new byte[1024];
    while (true)
    {
      int r = inputStream.read(buf);
      if (r == -1)
        break;
      bos.write(buf, 0, r);
    }
    return bos.toByteArray();
  }

  private static void notifyUiThread()
  {
    try
    {
      // The cast only succeeds when the stored context is an Activity.
      Activity act = (Activity)getContext();
      // The task is posted to GDCUtil's current activity, not to the cast context, so a null
      // current activity raises an exception here that the second catch swallows.
      getActivity().runOnUiThread(new UserAgentFetcher());
    }
    catch (ClassCastException localClassCastException)
    {
    }
    catch (Exception localException) {
    }
  }

  /**
   * Flag 64 asks for the package signatures. The hash codes of up to the first four fill the
   * array, and unused slots, or all four after any exception, stay 0.
   */
  private static int[] getSignatureHashes() {
    int[] sigArray = { 0, 0, 0, 0 };
    try {
      Signature[] signs = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 64).signatures;

      int minSize = 4;
      if (signs.length < 4)
        minSize = signs.length;
      for (int i = 0; i < minSize; 
        i++)
        sigArray[i] = signs[i].hashCode();
    }
    catch (Exception localException) {
    }
    return sigArray;
  }

  /**
   * Persists marketingSite under a fixed key in the MARKETING preference file; failures are only
   * logged.
   */
  private static void saveMarketingSite() {
    try {
      SharedPreferences preferences = getContext().getSharedPreferences("MARKETING", 0);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString("IGP_MARKETING_SITE", marketingSite);
      editor.commit();
    }
    catch (Exception e) {
      DebugLog.log("Utils", "*** SaveMarketingSite: cannot SaveMarketingSite" + e.toString());
    }
  }

  public static Activity getActivity()
  {
    return GDCUtil.getCurrentActivity();
  }

  /**
   * The local deviceSerial hides the static field of the same name, so this method never changes
   * that field. The fallbacks below run only when the HDIDFV is empty, and each returns as soon as
   * it produces a usable value.
   */
  public synchronized static String getDeviceSerial(Context context)
  {
    String deviceSerial = loadOrCreateHdidfv();

    if ((deviceSerial == null) || (deviceSerial == ""))
    {
      try {
        GDCUtil.logError("DyncDevice", (Object) "GDCDevice.java: 582 : Try using SERIAL 2");
        Class<?> c2 = Class.forName("android.os.SystemProperties");
        Method get2 = c2.getMethod("get", new Class[] { String.class });

        // SystemProperties is not public API, so it is reached by reflection; invoke passes the
        // Class object as the receiver, which the static get ignores.
        deviceSerial = (String)get2.invoke(c2, new Object[] { "ril.serialnumber" });
        if ((deviceSerial != null) && (deviceSerial.length() > 0) && (!"unknown".equals(deviceSerial)))
        {
          return deviceSerial;
        }

      }
      catch (Exception ignored)
      {
      }

      if (Build.VERSION.SDK_INT > 8)
      {
        DebugLog.log("Tracking", "Try using SERIAL, Android 2.3");
        try
        {
          Field field2 = Build.class.getField("SERIAL");
          deviceSerial = (String)field2.get(null);
        }
        catch (SecurityException localSecurityException)
        {
        }
        catch (NoSuchFieldException localNoSuchFieldException)
        {
        }
        catch (IllegalArgumentException localIllegalArgumentException)
        {
        }
        catch (IllegalAccessException localIllegalAccessException)
        {
        }

        // Unlike the property lookups, this check does not reject an empty Build.SERIAL, so "" is
        // returned as is.
        if ((deviceSerial != null) && (!"unknown".equals(deviceSerial)))
        {
          return deviceSerial;
        }
      }
      try
      {
        Class<?> c2 = Class.forName("android.os.SystemProperties");
        Method get2 = c2.getMethod("get", new Class[] { String.class });

        deviceSerial = (String)get2.invoke(c2, new Object[] { "ro.serialno" });
        if ((deviceSerial != null) && (deviceSerial.length() > 0) && (!"unknown".equals(deviceSerial)))
        {
          return deviceSerial;
        }
      }
      catch (Exception localException1)
      {
      }
      // Last resort: the secure Android ID, returned even when it is null or empty.
      deviceSerial = Settings.Secure.getString(context.getContentResolver(), "android_id");

      if ((deviceSerial != null) && (deviceSerial.length() > 0))
      {
      }
    }

    return deviceSerial;
  }

  /**
   * Wraps one permission in an array for enableAllPermissions, which marks every permission as
   * granted, not just this one.
   */
  public static void enablePermission(String permissionRequested)
  {
    String[] params = { permissionRequested };
    enableAllPermissions(params, getActivity());
  }

  /**
   * Returns null when no context is available; an exception from getDeviceSerial is logged and
   * also gives null.
   */
  public synchronized static String getDeviceId()
  {
    String id = null;
    try
    {
      if (getContext() != null)
        id = getDeviceSerial(getContext());
      else
        return null;
    } catch (Exception e) {
      GDCUtil.logDebug((Object) ("Can not get Device Id because of exception: " + e.getMessage()));
    }
    return id;
  }

  public static void setRemoteConfigJson(String param)
  {
    remoteConfigJson = param;
  }

  public static String getEmptyString()
  {
    return "";
  }

  /**
   * Parses remoteConfigJson again on every call. An empty config, invalid JSON or a missing key
   * all give "".
   */
  public static String getRemoteConfigString(String line) {
    String getString = "";
    if ((remoteConfigJson != null) && (!remoteConfigJson.equals(""))) {
      try
      {
        JSONObject json = new JSONObject(remoteConfigJson);
        getString = json.getString(line);
      }
      catch (Exception e)
      {
        DebugLog.log("getNewVersionScreenTitleString", "Exception");
      }
    }
    return getString;
  }

  public static String getEmptyValue()
  {
    return "";
  }

  public static void setMarketingSite(String site)
  {
    marketingSite = site;
    saveMarketingSite();
  }

  public static int getConfigValue()
  {
    return WrapperConfig.configValue;
  }

  /**
   * Refreshes appContext from GDCUtil each time, and returns "" when that context is null.
   */
  public static String getPackageName()
  {
    appContext = GDCUtil.getContext();
    return appContext != null ? appContext.getPackageName() : "";
  }

  public static String getHdidfv()
  {
    return loadOrCreateHdidfv();
  }

  // Returns the cached HDIDFV, else the one stored in DataSharing, else a newly generated one.
  public synchronized static String loadOrCreateHdidfv()
  {
    // A non-empty cached value short-circuits everything below, so DataSharing and the generator
    // are consulted at most once per process after a success.
    if ((cachedHdidfv != null) && (cachedHdidfv.length() > 0)) {
      return cachedHdidfv;
    }
    // DataSharingHelper has to hold a context before getValue is used, so it is initialised here
    // when it has none.
    if (DataSharingHelper.getContext() == null)
      DataSharingHelper.onResume(getContext());
    cachedHdidfv = DataSharingHelper.getValue("HDIDFV");

    DebugLog.logWarning("HDIDFV", cachedHdidfv);
    try
    {
      if (!TextUtils.isEmpty(cachedHdidfv))
      {
        // The stored value is encrypted; spaces are removed after decrypting. If decryption
        // throws, the value is cleared so that a new identifier is generated below.
        cachedHdidfv = AesCipher.decrypt(cachedHdidfv).replaceAll(" ", "");
      }
    }
    catch (Exception e) {
      cachedHdidfv = "";
    }
    if (TextUtils.isEmpty(cachedHdidfv))
    {
      DebugLog.logWarning("Device", "HDIDFV not present, let's generate a new one");
      // The native library has to be loaded before the HDIDFV calls.
      System.loadLibrary("generator");
      cachedHdidfv = HDIDFV.getHDIDFV();
      DebugLog.log("HEI", String.valueOf(8200));
      hdidfvVersion = HDIDFV.getHDIDFVVersion();

      // An empty generated value is not saved, so the next call tries to generate one again.
      if (!TextUtils.isEmpty(cachedHdidfv))
      {
        DebugLog.logWarning("Device", "Saving HDIDFV into DataSharing: " + cachedHdidfv);
        // The identifier is stored encrypted, while its version is stored in plain text.
        DataSharingHelper.setValue("HDIDFV", AesCipher.encrypt(cachedHdidfv));
        DataSharingHelper.setValue("HDIDFVVersion", hdidfvVersion);
      }

      return !TextUtils.isEmpty(cachedHdidfv) ? cachedHdidfv : "";
    }

    DebugLog.logWarning("Device", "Using HDIDFV from DataSharing " + cachedHdidfv);
    hdidfvVersion = DataSharingHelper.getValue("HDIDFVVersion");
    DebugLog.logWarning("Device", "Using HDIDFVVersion from DataSharing " + hdidfvVersion);

    return cachedHdidfv;
  }

  /**
   * Returns the whole of GlotDebug/QADEBUG.txt with each line ending in a newline, or null when
   * the folder or file is missing or reading fails.
   */
  public static String readQaDebugFile()
  {
    String readValue = null;
    try
    {
      File sdcard = Environment.getExternalStorageDirectory();
      File dir = new File(sdcard, "GlotDebug");

      if (!dir.exists()) {
        return null;
      }

      File file = new File(dir, "QADEBUG.txt");

      if (file.exists())
      {
        BufferedReader br = new BufferedReader(new FileReader(file));
        StringBuilder sb = new StringBuilder();
        String line = br.readLine();

        while (line != null) {
          sb.append(line);
          sb.append('\n');
          line = br.readLine();
        }
        readValue = sb.toString();
      }
    }
    catch (IOException localIOException)
    {
    }

    return readValue;
  }

  /**
   * True only when an active network exists and reports itself connected; a missing manager or any
   * exception gives false.
   */
  public static boolean isNetworkConnected()
  {
    try
    {
      boolean result = false;
      ConnectivityManager connectivityManager = (ConnectivityManager)getContext().getSystemService("connectivity");

      if (connectivityManager == null)
        result = false;
      else {
        NetworkInfo curNetInfo = connectivityManager.getActiveNetworkInfo();
        result = curNetInfo == null ? false : curNetInfo.isConnected();
        return result; }
    }
    catch (Exception localException)
    {
    }
    return false;
  }

  // Maps the active connection to an internal code: 0 offline, 1 wifi, 2/4/5 other connection types,
  // 6/7/8 mobile generations, 9 anything else.
  public static int getNetworkTypeCode()
  {
    if (appContext == null)
      appContext = GDCUtil.getContext();
    int type = 0;

    // Reached only after isNetworkConnected returned true, so the active network info read next is
    // expected to be non-null.
    if ((appContext == null) || (!isNetworkConnected()))
      type = 0;
    else
    {
      ConnectivityManager manager2 = (ConnectivityManager)appContext.getSystemService("connectivity");
      int i = manager2.getActiveNetworkInfo().getType();
      // Uses the platform connectivity types: 1 wifi, 7 bluetooth, 8 dummy, 9 ethernet, 6 WiMAX;
      // mobile and every other type fall through to the telephony check.
      switch (i)
      {
      case 1:
        type = 1;
        break;
      case 7:
        type = 2;
        break;
      case 8:
        type = 3;
        break;
      case 9:
        type = 4;
        break;
      case 6:
        type = 5;
        break;
      default:
        type = 9;
      }

      // For code 9 the telephony network type picks the generation: 13 (LTE) gives 8; 1, 2, 4, 7
      // and 11 give 6; the other listed subtypes give 7; unlisted subtypes keep 9.
      if (type == 9)
      {
        TelephonyManager manager = (TelephonyManager)appContext.getSystemService("phone");
        int subType = manager.getNetworkType();
        switch (subType) {
        case 14:
        case 15:
        case 5:
        case 6:
        case 12:
          type = 7;
          break;
        case 8:
        case 3:
        case 9:
        case 10:
          type = 7;
          break;
        case 4:
        case 7:
        case 11:
        case 1:
        case 2:
          type = 6;
          break;
        case 13:
          type = 8;
        }
      }
      // Connectivity type 8 was mapped to 3 above and is folded into 9 here, so this method never
      // returns 3.
      if (type == 3)
        type = 9;
    }
    return type;
  }

  /**
   * Uses the system locale's language, then the default locale's, then "XX".
   */
  public static String getLanguage()
  {
    String lang;
    try
    {
      // If appContext is null this call throws and the catch moves on to the default locale.
      appContext.getResources();
      lang = Resources.getSystem().getConfiguration().locale.getLanguage();
      if ((lang != null) && (lang.length() != 0))
        return lang; 
    }
    catch (Exception localException1){}try
    {
      lang = Locale.getDefault().getLanguage();
      if ((lang != null) && (lang.length() != 0))
        return lang; 
    }
    catch (Exception localException2)
    {
    }
    return "XX";
  }

  /**
   * Uses the app configuration's country, then the default locale's, then "XX".
   */
  public static String getCountry()
  {
    String country;
    if (appContext != null) {
      try
      {
        country = appContext.getResources().getConfiguration().locale.getCountry();
        if ((country != null) && (country.length() != 0))
          return country; 
      }
      catch (Exception localException1)
      {
      }
    }
    country = Locale.getDefault().getCountry();
    if ((country == null) || (country.length() == 0))
    {
      country = "XX";
    }
    return country;
  }

  public static boolean isAirplaneModeOn()
  {
    // Reads the global airplane-mode setting; a missing setting counts as off.
    return Settings.System.getInt(getContext().getContentResolver(), "airplane_mode_on", 0) != 0;
  }

  /**
   * Returns the SIM operator code, or "0" when there is no context, the code is empty or a call
   * fails.
   */
  public static String getSimOperator() {
    String operator = "0";
    try
    {
      if (appContext != null)
      {
        TelephonyManager localTelephonyManager1 = (TelephonyManager)appContext.getSystemService("phone");
        operator = localTelephonyManager1.getSimOperator();
        if ((operator != null) && (operator.length() != 0))
        {
          return operator;
        }
      }
    }
    catch (Exception localException1) {
    }
    return operator = "0";
  }

  /**
   * Returns "" rather than null when the SIM country is missing or the lookup throws.
   */
  public static String getSimCountryIso()
  {
    String simCountry = "";
    try
    {
      TelephonyManager localTelephonyManager = (TelephonyManager)appContext.getSystemService("phone");

      simCountry = localTelephonyManager.getSimCountryIso();
      if ((simCountry != null) && (simCountry.length() > 0)) {
        return simCountry;
      }
    }
    catch (Exception localException)
    {
    }
    return "";
  }

  // True when one of the first signature hashes matches the expected one, or when no hash is positive.
  public static boolean isSignatureValid()
  {
    boolean isSignatureValid = true;
    // getSignatureHashes always returns four entries, with 0 in unused slots.
    int[] mainSignatureHashes = getSignatureHashes();
    if (mainSignatureHashes != null)
    {
      int[] originalHashes = { 16847, 2021 };
      boolean noPositiveHash = true;
      for (int i = 0; i < mainSignatureHashes.length; i++)
      {
        if (i == 0)
        {
          // Doubled only on the first pass, so the expected hash is 16847*3 + 4042*100000 =
          // 404250541 for every entry.
          originalHashes[1] *= 2;
        }
        if (mainSignatureHashes[i] == originalHashes[0] * 3 + originalHashes[1] * 100000)
        {
          return isSignatureValid;
        }
        // Zero and negative hashes do not count, so a package whose signature hashes are all 0 or
        // negative still passes.
        if (mainSignatureHashes[i] > 0)
          noPositiveHash = false;
      }
      isSignatureValid = noPositiveHash;
    }
    return isSignatureValid;
  }

  public static long getCurrentTimeWithOffset()
  {
    // getRawOffset leaves out daylight saving; in a UTC+2 zone this adds 7200000 ms whatever the
    // season.
    return System.currentTimeMillis() + TimeZone.getDefault().getRawOffset();
  }

  public static String getDeviceModel()
  {
    return Build.MODEL.toUpperCase();
  }

  public static String getOsVersion()
  {
    return Build.VERSION.RELEASE.toUpperCase();
  }

  public static long getUnixTime()
  {
    return System.currentTimeMillis() / 1000L;
  }

  /**
   * Returns null rather than "" when there is no manager or the lookup throws.
   */
  public static String getNetworkCountryIso()
  {
    String result = null;
    try {
      TelephonyManager manager = (TelephonyManager)appContext.getSystemService("phone");

      if (manager != null)
        result = manager.getNetworkCountryIso();
    }
    catch (Exception localException)
    {
    }
    return result;
  }

  /**
   * Returns the network operator code when one is present; otherwise it returns a SIM state label.
   * A ready SIM (state 5) is not listed and falls to the default, so an empty operator with a
   * ready SIM gives "SIM_ERROR_UNKNOWN".
   */
  public static String getSimOperatorName()
  {
    String mStateText = "SIM_ERROR_UNKNOWN";
    String mOpName = null;
    try {
      TelephonyManager mgr = (TelephonyManager)appContext.getSystemService("phone");
      if (mgr != null)
      {
        switch (mgr.getSimState()) {
        case 1:
          mStateText = "SIM_ABSENT"; break;
        case 2:
          mStateText = "SIM_PIN_REQUIRED"; break;
        case 3:
          mStateText = "SIM_PUK_REQUIRED"; break;
        case 4:
        default:
          mStateText = "SIM_ERROR_UNKNOWN";
        }mOpName = mgr.getNetworkOperator();
      } else {
        mOpName = null;
        mStateText = "SIM_ERROR_UNKNOWN";
      }
    }
    catch (Exception e) {
      mOpName = null;
      mStateText = "SIM_ERROR_UNKNOWN";
    }

    if ((mOpName == null) || (mOpName.trim().length() == 0)) {
      mOpName = mStateText;
    }
    return mOpName;
  }

  /**
   * Removes the leading shared package prefix; for example "com.solsatra.android.foo" gives "foo".
   * Other names are returned whole, and "" is returned if there is no context.
   */
  public static String getPackageSuffix()
  {
    String packageSuffix = "";
    try
    {
      DebugLog.log("GoogleIAPTrackerReceiver", "Package name:" + appContext.getPackageName());
      packageSuffix = appContext.getPackageName();

      int position = packageSuffix.indexOf("com.solsatra.android.");
      // The cut is always made at the prefix length, which assumes the prefix found by indexOf
      // sits at the start of the name.
      if (position != -1)
        packageSuffix = packageSuffix.substring("com.solsatra.android.".length());
    }
    catch (Exception localException)
    {
    }
    return packageSuffix;
  }

  // Loads the serial key from preferences, the raw resource, or the matching APK under /system/app.
  public static String getSerialKey()
  {
    if (serialKey == null)
      try
      {
        serialKey = getPreferenceString("injectedSerialKey", "", "injectedIGP" + getPackageSuffix());
        // The stored key is used without touching the retry counter; only an empty stored key
        // leads to a load attempt, and only while canRetrySerialKey allows it.
        if ((TextUtils.isEmpty(serialKey)) && (canRetrySerialKey()))
        {
          serialKey = readSerialKeyResource();
          if (TextUtils.isEmpty(serialKey))
          {
            DebugLog.log("GoogleIAPTrackerReceiver", "SerialKey not found on local APK, read the file from original APK");
            // The APK folder is listed without a null check; a null list, or a null package info
            // below, throws, and the catch records an empty key and one retry.
            String[] files = new File("/system/app").list();
            for (int i = 0; i < files.length; i++)
            {
              if (!files[i].endsWith(".apk")) {
                continue;
              }
              String packageApk = "/system/app/" + files[i];
              PackageManager packageManager = appContext.getPackageManager();
              PackageInfo packageInfo = packageManager.getPackageArchiveInfo(packageApk, 0);
              if (!packageInfo.packageName.equals(appContext.getPackageName())) {
                continue;
              }
              // The matching APK is opened with a class loader only so its bundled raw serial key
              // file can be read as a resource.
              PathClassLoader loader = new PathClassLoader(packageApk, null, PathClassLoader.getSystemClassLoader());
              InputStream is = loader.getResourceAsStream("res/raw/serialkey.txt");
              serialKey = readStream(is, "UTF-8");

              if (!TextUtils.isEmpty(serialKey))
              {
                setPreference("injectedSerialKey", serialKey, "injectedIGP" + getPackageSuffix());
                DebugLog.log("GoogleIAPTrackerReceiver", "SerialKey saved into sharedPrefs");
              }
              // Stops after the first APK whose package name matches, whether or not a key was
              // found in it.
              break;
            }
          }
          else
          {
            setPreference("injectedSerialKey", serialKey, "injectedIGP" + getPackageSuffix());
            DebugLog.log("GoogleIAPTrackerReceiver", "SerialKey google saved into sharedPrefs");
          }
          // Each load attempt counts as one retry, whether or not it succeeded.
          increaseSerialKeyRetry();
        }

        DebugLog.log("GoogleIAPTrackerReceiver", "SerialKey Google:" + (TextUtils.isEmpty(serialKey) ? "empty" : "present"));
      }
      catch (Exception e)
      {
        serialKey = "";
        increaseSerialKeyRetry();
      }

    // An empty result is kept as "" rather than null, so later calls in the same process skip
    // loading and return "" straight away.
    if (TextUtils.isEmpty(serialKey)) {
      serialKey = "";
    }
    return serialKey;
  }
}
