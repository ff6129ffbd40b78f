/*
 * Static helpers that read device state and act on the device for the ad code: screen size,
 * orientation, density, memory, volume, network, locale, identifiers, files and permissions, plus
 * opening browsers, calendar entries and saved screenshots. CalculateScreenSize must run before
 * GetWidth and GetHeight, because they only return the size it caches in static fields. Most
 * methods take their Context from AndroidUtils.GetContext and hand identifiers, location and
 * permission state to DeviceUtils. Work that must touch a view goes through
 * AndroidUtils.RunOnMainThread, and the modal web view sends its result back through a native
 * method.
 */
package com.solsatra.glads;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.WebView;

import com.solsatra.android.gdc.InGameBrowserActivity;
import com.solsatra.android.gdc.ModalResponseListener;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.android.wrapper.LibraryPrefix;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AndroidDevice
{
    private static String TAG = "GLADS";

    /**
     * Cached screen size in pixels, written only by CalculateScreenSize; both stay 0 until it has
     * run.
     */
    static int screenWidth;
    static int screenHeight;

    /**
     * Filled by GetUserAgent on the main thread; it starts empty.
     */
    static String userAgent = "";

    /**
     * Expects a JSON object with begintime, endtime, title, description and location, with times
     * in yyyy-MM-dd-HH:mm read in the default time zone. Returns true once the insert intent has
     * started. Bad JSON, a missing key, an unparsable time or no activity to take the intent all
     * land in the catch and give false.
     */
    public static boolean AddCalendarEvent(String time) {
        boolean result = false;

        try {
            // A single trailing colon is dropped so the rest parses as JSON; an input of {...}:
            // becomes {...}.
            if (time.endsWith(":")) {
                time = time.substring(0, time.length() - 1);
            }

            JSONObject jeventDetails = new JSONObject(time);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm");
            Date begin = formatter.parse(jeventDetails.getString("begintime"));
            Date end = formatter.parse(jeventDetails.getString("endtime"));

            String title = jeventDetails.getString("title");
            String description = jeventDetails.getString("description");
            String location = jeventDetails.getString("location");

            // Opens the calendar's insert screen with these values filled in, instead of writing
            // the event directly.
            Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
            intent.putExtra(CalendarContract.Events.DESCRIPTION, description)
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
                    .putExtra(CalendarContract.Events.TITLE, title)
                    .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTime())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTime());

            AndroidUtils.GetContext().startActivity(intent);

            result = true;
        } catch (Exception e) { }

        return result;
    }

    /**
     * Stores the usable screen size in screenWidth and screenHeight. With useRealSize it reads the
     * full physical size by reflection on Display.getRealSize; otherwise it uses the system
     * display metrics. The pair is then swapped to match the configured orientation, and one side
     * is reduced by the configured spacing.
     */
    public static void CalculateScreenSize() {
        Display display = ((WindowManager)DeviceUtils.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        int width = 0;
        int height = 0;

        if (LibraryPrefix.useRealSize) {
            Point point = new Point();
            try {
                // If the reflective lookup or call fails, the exception is swallowed and point
                // stays 0 by 0, so the stored size is 0 by 0 as well, less any spacing.
                Method mGetRawW = Class.forName("android.view.Display").getDeclaredMethod("getRealSize", new Class[] {Point.class});
                if (!mGetRawW.isAccessible()) {
                    mGetRawW.setAccessible(true);
                }
                mGetRawW.invoke(display, new Object[] {point});
            } catch (Exception e) { }

            width  = point.x;
            height = point.y;

            // Swaps the pair when the reading disagrees with the configured orientation. For
            // sensorLandscape, 1080 by 1920 becomes 1920 by 1080; for portrait, a wide reading is
            // turned tall. Any other orientation value keeps the size as read.
            if ((LibraryPrefix.screenOrientation.compareTo("sensorLandscape") == 0 && width < height) ||
                    (LibraryPrefix.screenOrientation.compareTo("portrait") == 0 && width > height)) {
                int aux = width;
                width = height;
                height = aux;
            }
        }
        else {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            width  = metrics.widthPixels;
            height = metrics.heightPixels;

            // Same orientation swap as the real-size branch, applied to the system display
            // metrics.
            if ((LibraryPrefix.screenOrientation.compareTo("sensorLandscape") == 0 && width < height) ||
                    (LibraryPrefix.screenOrientation.compareTo("portrait") == 0 && width > height)) {
                int aux = width;
                width = height;
                height = aux;
            }
        }

        // Only one spacing is applied. leftSpacing comes off the width when it is set, and
        // topSpacing is used only when leftSpacing is 0. For example, a width of 1920 with
        // leftSpacing 80 stores 1840 and ignores topSpacing.
        if (LibraryPrefix.leftSpacing != 0) {
            width -= LibraryPrefix.leftSpacing;
        }
        else if (LibraryPrefix.topSpacing != 0) {
            height -= LibraryPrefix.topSpacing;
        }

        screenWidth  = width;
        screenHeight = height;
    }

    /**
     * mkdirs also creates any missing parents; its result is not passed on, so a failure goes
     * unreported.
     */
    public static void CreateDirectory(String path) {
        File dir = new File(path);

        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Deletes the tree at path depth first; errors are swallowed, so the caller cannot tell
     * whether it worked.
     */
    public static void DeleteDirectory(String path) {
        RemoveDirectoryRecursive(new File(path));
    }

    public static String GenerateUUID() {
        return DeviceUtils.generateUuid();
    }

    public static String GetAndroidID() {
        return DeviceUtils.getEmptyString();
    }

    public static String GetCachePath() {
        return AndroidUtils.GetContext().getFilesDir().getAbsolutePath();
    }

    /**
     * Returns bare names, not full paths, of the direct subdirectories of path. For a path that
     * does not exist or is not a directory, list returns null, which becomes an empty array.
     */
    public static String[] GetChildDirectories(String path) {
        File directory = new File(path);
        String list[] = directory.list();

        if (list == null) {
            list = new String[0];
        }

        List<String> dirList = new ArrayList<String>();

        for (int i = 0; i < list.length; i++) {
            if ((new File(path + "/" + list[i])).isDirectory()) {
                dirList.add(list[i]);
            }
        }

        return dirList.toArray(new String[dirList.size()]);
    }

    /**
     * Returns none, wifi or cellular; once a connection exists, any network type code other than 1
     * counts as cellular.
     */
    public static String GetConnectionType() {
        if (!HasInternetConnection()) {
            return "none";
        }
        else {
            return DeviceUtils.getNetworkTypeCode() == 1 ? "wifi" : "cellular";
        }
    }

    public static String GetCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Ratio of the 160 dpi baseline to the screen density; a 480 dpi screen gives 160 / 480 =
     * 0.333.
     */
    public static float GetDIPScaleFactor() {
        DisplayMetrics metrics = GetDisplayMetrics();
        return 160.0F / metrics.densityDpi;
    }

    /**
     * Reads fresh metrics from the default display on each call; nothing is cached.
     */
    private static DisplayMetrics GetDisplayMetrics() {
        Display display = ((WindowManager)AndroidUtils.GetContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        return displaymetrics;
    }

    /**
     * Mirror of GetChildDirectories that keeps only the entries that are not directories; a
     * missing or unreadable path gives an empty array.
     */
    public static String[] GetFiles(String path) {
        File directory = new File(path);
        String list[] = directory.list();

        if (list == null) {
            list = new String[0];
        }

        List<String> dirList = new ArrayList<String>();

        for (int i = 0; i < list.length; i++) {
            if (!(new File(path + "/" + list[i])).isDirectory()) {
                dirList.add(list[i]);
            }
        }

        return dirList.toArray(new String[dirList.size()]);
    }

    public static String GetGoogleAdID() {
        // The value from DeviceUtils.getTag is returned only when the opt-out state is 0; any
        // other state gives an empty string.
        return DeviceUtils.getGoogleOptOutState() == 0 ? DeviceUtils.getTag() : "";
    }

    public static String GetGoogleOptOut() {
        // The opt-out state number as a decimal string, so 0 becomes "0".
        return DeviceUtils.getGoogleOptOutState() + "";
    }

    public static String GetHDIDFV() {
        return DeviceUtils.loadOrCreateHdidfv();
    }

    public static int GetHeight() {
        // Returns the value cached by CalculateScreenSize, not a live reading.
        return screenHeight;
    }

    public static String GetLanguage() {
        return DeviceUtils.getLanguage();
    }

    public static int GetLeftSpacing() {
        // The same spacing that CalculateScreenSize subtracts from the width.
        return LibraryPrefix.leftSpacing;
    }

    // On API 24 and above the density is derived from the horizontal DPI.
    public static float GetLogicalDensity() {
        DisplayMetrics metrics = GetDisplayMetrics();
        float density;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // An xdpi of 320 gives 320 / 160 = 2.0; older releases use the density value from the
            // metrics instead.
            density = metrics.xdpi / 160f;
        }
        else{
            density = metrics.density;
        }

        return density;
    }

    public static String GetModel() {
        // Joins manufacturer and model with an underscore and strips every space, so manufacturer
        // Foo and model Bar 5 give Foo_Bar5.
        return (Build.MANUFACTURER + "_" + Build.MODEL).replaceAll(" ", "");
    }

    public static String GetNetworkCountryIso() {
        // Returns an empty string when the SIM is not ready or when the lookup throws.
        if (!DeviceUtils.isSimReady()) {
            return "";
        }
        else {
            try {
                return DeviceUtils.getNetworkCountryIso();
            } catch (Exception e) {
                GDCUtil.logDebug(e);

                return "";
            }
        }
    }

    public static String GetOperatorMCC() {
        return !DeviceUtils.isSimReady() ? "" : DeviceInfo.getSimMcc();
    }

    public static String GetOperatorMNC() {
        return DeviceUtils.isSimReady() ? DeviceInfo.getSimMnc(): "";
    }

    /**
     * Returns 1 for portrait or reverse portrait and 2 for landscape or reverse landscape, worked
     * out from the display rotation and the current pixel size.
     */
    public static int GetOrientation(){
        Display display = ((WindowManager) AndroidUtils.GetContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        int x,y ;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        x = displaymetrics.widthPixels;
        y = displaymetrics.heightPixels;
        boolean isDefault = false;

        // isDefault is true when the size fits a portrait natural orientation: tall at rotation 0
        // or 180, or wide at 90 or 270. At rotation 90 a 1920 by 1080 display is wide, so
        // isDefault is true and the result is landscape, 2. A display that is wide at rotation 0
        // gives isDefault false, which also maps to landscape.
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && y > x ||
                (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && x > y){
            isDefault = true;
        }

        int orientation = 0;
        switch (rotation){
            case Surface.ROTATION_0:
                orientation = isDefault ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_90:
                orientation = isDefault ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_180:
                orientation = isDefault ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case Surface.ROTATION_270:
                orientation = isDefault ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            // Any other rotation value is handled like rotation 0.
            default:
                orientation = isDefault ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
        }
        return (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) ? 1 : 2;
    }

    public static float GetScreenXDPI() {
        return GetDisplayMetrics().xdpi;
    }

    public static float GetScreenYDPI() {
        return GetDisplayMetrics().ydpi;
    }

    /**
     * Music stream volume as a whole percentage with integer division: level 7 of 15 gives 700 /
     * 15 = 46. A maximum of 0 returns 0 instead of dividing.
     */
    public static int GetSoundVolume() {
        AudioManager audio = (AudioManager)AndroidUtils.GetContext().getSystemService(Context.AUDIO_SERVICE);

        int maxVolume     = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (maxVolume != 0) {
            return 100 * currentVolume / maxVolume;
        }
        else {
            return 0;
        }
    }

    public static String GetSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int GetTopSpacing() {
        return LibraryPrefix.topSpacing;
    }

    public static float GetTotalMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) AndroidUtils.GetContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        // Total RAM in bytes as a float, so large values lose their lowest digits; below API 16 it
        // returns 0 and totalMem is not read.
        return  Build.VERSION.SDK_INT >= 16 ? mi.totalMem : 0;
    }

    public static String GetUniqueDeviceID() {
        return DeviceUtils.getDeviceId();
    }

    public static float GetUsedMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) AndroidUtils.GetContext().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        // Total minus available, in bytes: 4000 MB total with 1500 MB available gives 2500 MB.
        // Below API 16 it also returns 0.
        return Build.VERSION.SDK_INT >= 16 ? mi.totalMem - mi.availMem : 0;
    }

    /**
     * The WebView is built on the main thread. RunOnMainThread makes a worker-thread caller wait
     * until that task ends, so userAgent is already set when it is returned. Each call builds a
     * new WebView just to read the string.
     */
    public static String GetUserAgent() {
        AndroidUtils.RunOnMainThread(
            new Runnable() {
                @Override
                public void run() {
                    userAgent = new WebView(AndroidUtils.GetContext()).getSettings().getUserAgentString();
                }
            }
        );

        return userAgent;
    }

    public static float GetUserLocationAccuracy() {
        return DeviceUtils.getAccuracy();
    }

    public static float GetUserLocationLatitude() {
        return (float)DeviceUtils.getLatitude();
    }

    public static float GetUserLocationLongitude() {
        return (float)DeviceUtils.getLongitude();
    }

    public static int GetUserLocationStatus() {
        return DeviceUtils.getLocationStatus();
    }

    public static int GetWidth() {
        return screenWidth;
    }

    /**
     * True only when an active network exists and reports connected; a null network or any
     * exception gives false.
     */
    public static boolean HasInternetConnection() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AndroidUtils.GetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            GDCUtil.logDebug(e);
        }

        return false;
    }

    public static boolean HasStoragePermission() {
        return DeviceUtils.hasStoragePermission;
    }

    /**
     * Two checks: build tags that contain test-keys, or a Superuser.apk under /system/app. Either
     * one gives true; a file check that throws is logged and counts as not found.
     */
    public static boolean IsDeviceRooted() {
        String buildTags = Build.TAGS;

        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }

        try {
            if (new File("/system/app/Superuser.apk").exists()) {
                return true;
            }
        } catch (Exception e) {
            GDCUtil.logDebug(e);
        }

        return false;
    }

    public static void LaunchBrowser(String address) {
        try {
            // Hands the address to whatever app handles ACTION_VIEW; a malformed address or no
            // handling activity is logged and ignored.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
            AndroidUtils.GetContext().startActivity(intent);
        } catch (Exception e) {
            GDCUtil.logDebug(e);
        }
    }

    public static void LaunchInGameBrowser(String address) {
        // Language and URL are set on InGameBrowserActivity before open is called.
        InGameBrowserActivity.setLanguage(GLAds.gameLanguage.toUpperCase());
        InGameBrowserActivity.setUrl(address);
        InGameBrowserActivity.open(address);
    }

    public static void LaunchModalWebView(String address) {
        LaunchModalWebView(address, null);
    }

    /**
     * When the modal web view reports back, the URL and user agent go to native code, and an
     * exception thrown there is logged rather than leaving the listener. message may be null, as
     * the one-argument overload passes.
     */
    public static void LaunchModalWebView(String address, Message message) {
        InGameBrowserActivity.setUrl(address);
        InGameBrowserActivity.openModal(address, new ModalResponseListener() {
            @Override
            public void ModalResponse(String url, String user_agent) {
                try {
                    nativeModalWebViewResponse(url, user_agent);
                } catch (Exception e) {
                    GDCUtil.logDebug(e);
                }
            }
        }, message);
    }

    public static void PauseUserMusic() {
        // Broadcasts a pause command to music players listening for this action; nothing confirms
        // that any player received it.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");

        AndroidUtils.GetContext().sendBroadcast(intent);
    }

    public static void QuitIGB() {
        InGameBrowserActivity.quit();
    }

    /**
     * Children are removed before their parent, so the parent is already empty when its own delete
     * runs. Each entry is renamed to its path plus the current milliseconds and deleted under that
     * name, so once the rename works the original path is free even if the delete fails. Any
     * exception ends the work silently.
     */
    private static void RemoveDirectoryRecursive(File dir) {
        try {
            if (dir.isDirectory()) {
                String[] list = dir.list();

                if (list != null) {
                    for (int i = 0; i < list.length; i++) {
                        RemoveDirectoryRecursive(new File(dir, list[i]));
                    }
                }
            }

            File dst = new File(dir.getAbsolutePath() + System.currentTimeMillis());
            dir.renameTo(dst);
            dst.delete();
        } catch (Exception e) { }
    }

    /**
     * Same rename-then-delete as RemoveDirectoryRecursive, limited to a path that is not a
     * directory; a directory path is left alone.
     */
    public static void RemoveFile(String path) {
        try {
            File dir = new File(path);

            if (!dir.isDirectory()) {
                File dst = new File(dir.getAbsolutePath() + System.currentTimeMillis());
                dir.renameTo(dst);
                dst.delete();
            }
        } catch (Exception e) {
            GDCUtil.logDebug(e);
        }
    }

    /**
     * Returns hasCameraPermission as read just after asking DeviceUtils to enable the
     * permission; an exception during the request gives false.
     */
    public static boolean RequestCameraPermission() {
        boolean result = false;

        try {
            DeviceUtils.enablePermission(Manifest.permission.CAMERA);
            result = DeviceUtils.hasCameraPermission;
        } catch (Exception e) {
            GDCUtil.logDebug(e);
        }

        return result;
    }

    /**
     * Same flow as RequestCameraPermission, for external storage writes, returning
     * hasStoragePermission.
     */
    public static boolean RequestStoragePermission() {
        boolean result = false;

        try {
            DeviceUtils.enablePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            result = DeviceUtils.hasStoragePermission;
        } catch (Exception e) {
            GDCUtil.logDebug(e);
        }

        return result;
    }

    /**
     * Decodes the base64 text with default flags and writes the bytes as they are to
     * GLCode_<millis>.png in the public DCIM directory; nothing checks that they form a PNG. Bad
     * base64, no storage access or a write error is logged and nothing is saved.
     */
    public static void SaveScreenshot(String stringData) {
        try {
            byte[] byte_arr = android.util.Base64.decode(stringData, 0);

            long millis = System.currentTimeMillis();
            String path = "GLCode_" + millis + ".png";
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), path);
            FileOutputStream stream = new FileOutputStream(f);

            stream.write(byte_arr);
            stream.close();

            // The media scanner broadcast makes the new file show in gallery apps without waiting
            // for a rescan.
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(Uri.fromFile(f));

            AndroidUtils.GetContext().sendBroadcast(scanIntent);
        } catch (Exception e) {
            GDCUtil.logDebug(e);
        }
    }

    /**
     * Receives the final URL and user agent of a modal web view from the listener in
     * LaunchModalWebView.
     */
    public static native void nativeModalWebViewResponse(String url, String response);
}
