/*
 * Static helper layer for an Android game-store client. It builds request URLs for game info,
 * support checks, legal pages and downloads, fetches and caches images under a storage folder, and
 * reads configuration from a decrypted raw resource. It also wraps preferences, logging, runtime
 * permissions, connectivity checks and activity lifecycle hooks. Nearly all state is static and
 * shared: a context found through a fallback chain over the store's activities and services,
 * cached codes, the installed-package index lists, and one connection field reused by the image
 * downloaders. Configuration flows from the content resource through decryption into a key/value
 * map, and then through getConfigValue into the cached game codes that the URL builders read.
 * initialize and initConnectivity give getContext its first choice, and checkExternalStorage picks
 * the storage root that the image, download and log paths derive from.
 */
package com.solsatra.android.gdc.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.a.federation.UpdatePolicy;
import com.solsatra.ads.fatigue.CrmManager;
import com.solsatra.android.gdc.AgeGate;
import com.solsatra.android.gdc.AlertDialogBuilder;
import com.solsatra.android.gdc.AlertDialogHandle;
import com.solsatra.android.gdc.ApkInstallerActivity;
import com.solsatra.android.gdc.ApkInstallerService;
import com.solsatra.android.gdc.ApkWidgetInstaller;
import com.solsatra.android.gdc.GCMIntentService;
import com.solsatra.android.gdc.GDCAutoDownload;
import com.solsatra.android.gdc.GDCAutoUpdate;
import com.solsatra.android.gdc.GDCBillingConfirm;
import com.solsatra.android.gdc.GDCCategoriesActivity;
import com.solsatra.android.gdc.GDCCategoryActivity;
import com.solsatra.android.gdc.GDCCategoryAllGamesActivity;
import com.solsatra.android.gdc.GDCCategoryListActivity;
import com.solsatra.android.gdc.GDCCollectionsActivity;
import com.solsatra.android.gdc.GDCCountrySelection;
import com.solsatra.android.gdc.GDCDetailBilling;
import com.solsatra.android.gdc.GDCGameItemDetailAcitivity;
import com.solsatra.android.gdc.GDCLaunchPushNotification;
import com.solsatra.android.gdc.GDCLocalPushNotification;
import com.solsatra.android.gdc.GDCMainShop;
import com.solsatra.android.gdc.GDCMyDownloadActivity;
import com.solsatra.android.gdc.GDCNetworkErrorDialog;
import com.solsatra.android.gdc.GDCNewCategoryActivity;
import com.solsatra.android.gdc.GDCSettingsActivity;
import com.solsatra.android.gdc.GDCShopActivity;
import com.solsatra.android.gdc.GDCShopOfflineActivity;
import com.solsatra.android.gdc.GDCWidgetProvider;
import com.solsatra.android.gdc.GLSurfaceViewActivity;
import com.solsatra.android.gdc.GladsAdManager;
import com.solsatra.android.gdc.HTTPBilling;
import com.solsatra.android.gdc.InteractionTracker;
import com.solsatra.android.gdc.MutableFlag;
import com.solsatra.android.gdc.PayTypeWO;
import com.solsatra.android.gdc.R;
import com.solsatra.android.gdc.SMSSender;
import com.solsatra.android.gdc.TaskActivity;
import com.solsatra.android.gdc.WidgetService;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.model.GameList;
import com.solsatra.android.gdc.model.ScreenTexts;
import com.solsatra.android.gdc.model.TextFields;
import com.solsatra.android.wrapper.Base642;
import com.solsatra.android.wrapper.ContentDecryptor;
import com.solsatra.android.wrapper.DeviceUtils;
import com.solsatra.util.CoreUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, so a value set by one screen or thread is seen
 * by all others.
 */
public class GDCUtil implements GameCategories {
    /**
     * Delayed pause task posted by onActivityPause; if onActivityCreate runs within its 300 ms
     * delay, the task is cancelled before it runs, and rescheduleDelayedRunnable pushes it back by
     * another 300 ms.
     */
    public static Runnable pendingRunnable;
    public static boolean isDebugMode = false;
    /**
     * When true, logDebug and logError route through logMessage and logWarning, which also write
     * to logcat; when false, only messages whose text contains "exception" reach the log file.
     */
    public static boolean isPushLogEnabled = false;
    /**
     * Makes logMessage hand every message straight to logWarning.
     */
    public static boolean isDirectLog = false;
    /**
     * When true, every message passed to logMessage or logWarning is appended to the log file, not
     * just exception-like ones.
     */
    public static boolean isLogToFile = false;
    /**
     * Decrypted configuration lines, filled lazily by loadContentLines; null means they have not
     * been loaded yet.
     */
    public static String contentLines[] = null;
    /**
     * Root for cached images, downloads, written files and the log; checkExternalStorage reassigns
     * it, and imagesPath and downloadPath are only recomputed there, so assigning storagePath
     * directly leaves them under the old root.
     */
    public static String storagePath = "/sdcard/Android/data/com.solsatra.android.gdc/files/";
    public static String imagesPath = storagePath + "images/";
    public static String downloadPath = storagePath + "download/";
    public static boolean isDemoMode = false;
    /**
     * Last connection opened by resolveRedirectUrl or openUrlStream; each call overwrites it.
     */
    public static HttpURLConnection downloadConnection;
    private static DeviceInfo helper;
    public static long lastCheckTime = 0;
    public static long lastLaunchTime = 0;
    /**
     * First choice of getContext; setContext fills it with the passed context or one of its
     * fallbacks.
     */
    private static Context appContext = null;
    private static PackageManager packageManager = null;
    /**
     * Application list from the last getInstalledApplications call; the index lists below hold
     * positions into it and are filled by refreshInstalledGames.
     */
    private static List installedApps = null;
    private static ArrayList systemSolsatraAppIndexes = null;
    private static ArrayList userSolsatraAppIndexes = null;
    private static ArrayList otherAppIndexes = null;
    private static ArrayList unusedAppIndexes = null;
    protected static String igpShopCode = "";
    protected static String baseUrl = "";
    /**
     * Cached configuration values, filled from getConfigValue on first use by initialize or the
     * getters; a null or empty value is looked up again on the next call.
     */
    static String gameCode = null;
    static String shopGameCode = null;
    private static String productId = null;
    private static String randomCode = null;
    private static String languageCode = null;
    private static String cachedDeviceId = null;
    /**
     * First line of the serialkey raw resource, or "N/A" when it is missing, empty or unreadable;
     * the URL builders send the shop game code and dl_code only when it is neither "null" nor
     * "N/A".
     */
    private static String serialKey = null;
    public static boolean isPermissionPending = false;
    public static boolean isNetworkBusy = false;
    /**
     * Cached system services; initConnectivity or isWifiConnected fill them, and the Wi-Fi toggles
     * and state checks below dereference wifiManager directly.
     */
    private static ConnectivityManager connectivityManager = null;
    private static WifiManager wifiManager = null;
    /**
     * Shared by the static synchronized image downloaders; the class lock keeps two of them from
     * using it at the same time.
     */
    private static HttpURLConnection bannerConnection = null;
    /**
     * Defaults for a 480×800 screen until calculateScreenMetrics reads the real display;
     * screenMinSize takes its starting value of 480 from these defaults at class load.
     */
    public static int screenWidth = 480;
    public static int screenHeight = 800;
    public static int screenMinSize = screenWidth;
    /**
     * Percentage scale factors that calculateScreenMetrics sets relative to an 800-pixel-high
     * reference screen.
     */
    public static int largeScale = 100;
    public static int smallScale = 100;
    /**
     * Set by the TextLoader worker that resolveFreeUrl starts; resolveFreeUrl returns as soon as
     * it sees it turn true.
     */
    public static boolean isUrlResolved = false;
    public static int dialogStyle = 1;
    public static boolean isNewInstall = false;
    /**
     * Created anew on the thread that calls onActivityPause, so the pause task runs on that
     * thread's Looper.
     */
    public static Handler handler;
    public static boolean isPaused = false;
    /**
     * Key handed to ContentDecryptor.decrypt when loadContentLines reads the configuration
     * resource.
     */
    public static String authKey = "CONTENT_KEY_PLACEHOLDER";
    /**
     * Cleared on the first resume that finds no dialog flag set; the update check in
     * onActivityResume runs only on later resumes.
     */
    public static boolean isFirstResume = true;
    public static boolean isDownloading = false;
    public static int STATE_NORMAL = 0;
    public static int STATE_RATIONALE = 1;
    public static int STATE_SETTINGS = 2;
    public static int STATE_EXIT = 3;
    public static final int TAB_FREE_APPS_INDEX = 0, TAB_PAID_APPS_INDEX = 1;
    private static final String wapImagePaths[] = {
        "/default/wap/android/logo/logo_small.jpg", "/default/wap/android/logo/logo.jpg", "/default/wap/android/artwork/", "/default/wap/android/screenshots/splash.jpg", "/default/wap/screenshots/128/splash.gif", "/default/wap/screenshots/240/splash.gif", "/default/wap/screenshots/320/splash.gif"
    };
    private static char[] ALPHABET = {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 
        'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 
        'U', 'V', 'W', 'X', 'Y', 'Z', '1', '2', '3', '4', 
        '5', '6', '7', '8', '9', '0'
    };
    private static int[] SHUFFLE_ORDER = {
        34, 8, 35, 25, 17, 20, 14, 21, 31, 10, 
        16, 12, 29, 5, 7, 27, 13, 24, 3, 30, 
        23, 32, 0, 4, 9, 22, 1, 18, 2, 11, 
        26, 6, 19, 28, 15, 33
    };
    /**
     * Folder suffix taken from the last image URL and also saved under the "PLACE" preference;
     * loadCachedBitmap stores "done" here to mean the preference was read and no suffix applies.
     */
    public static String lastPlace = "";
    /**
     * In milliseconds, used by resolveRedirectUrl and openUrlStream: one minute to connect and
     * three minutes between reads.
     */
    public static int connectTimeout = 60000;
    public static int readTimeout = 180000;
    public static InputStream currentStream = null;
    /**
     * Hand-off between resolveFreeUrl and its TextLoader thread: source and param go in,
     * freeUrlResult comes out, and resolveFreeUrl polls until isFreeUrlPending turns false or
     * isUrlResolved turns true. Because the fields are shared, only one resolution can use them at
     * a time.
     */
    public static String freeUrlResult = "";
    public static String freeUrlSource = "";
    public static String freeUrlParam = "";
    public static boolean isFreeUrlPending = false;
    /**
     * Replaced by the list fetched in checkGameExist2 on each call.
     */
    private static ArrayList myDownloads = new ArrayList();
    private static ArrayList unusedGames = new ArrayList();
    public static boolean isBackgroundLoading = false;
    public static boolean isBackgroundDone = false;
    /**
     * Key/value configuration parsed from the decrypted content lines; filled once, by the first
     * getConfigValue call that finds it empty.
     */
    public static Hashtable appStateMap = new Hashtable();
    /**
     * Read and then cleared by isAppInBackground whenever another package is on top.
     */
    public static boolean otherAppOnTop = false;
    public static boolean isSupportedGame = true;
    public static String logFileName = "glot_log.txt";
    /**
     * True between a runtime permission request and its result. While set, it blocks new requests,
     * makes isAnyDialogShowing report true, and stops onAppPause and onAppResume from pausing or
     * resuming the tracker.
     */
    public static boolean isPermissionInProgress = false;
    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult uses them to tell the
     * general permission pass apart from the SMS chain.
     */
    public static int PERMISSION_REQUEST_CODE = 111;
    public static int SMS_REQUEST_CODE = 222;
    /**
     * The list requestNextPermission walks through; it holds a single entry.
     */
    public static String COARSE_PERMISSIONS[] = {
        "android.permission.ACCESS_COARSE_LOCATION"
    };
    /**
     * Parallel to PERMISSION_RETRY_COUNTS, EXPLAIN_KEYS and DENY_KEYS: index i in each array
     * describes the same permission, so adding a permission means extending all four arrays.
     */
    public static String PERMISSIONS[] = {
        "android.permission.READ_PHONE_STATE", "android.permission.SEND_SMS", "android.permission.ACCESS_COARSE_LOCATION"
    };
    /**
     * Selects the denial handling in onRequestPermissionsResult. A value of 1 shows a rationale or
     * a settings dialog, and 2 a rationale or an exit dialog. A value of 0 moves on without any
     * dialog outside the SMS chain.
     */
    public static int PERMISSION_RETRY_COUNTS[] = {
        1, 1, 0
    };
    public static String EXPLAIN_KEYS[] = {
        "gp_explain_phone", "gp_explain_sms", "gp_explain_sms"
    };
    public static String DENY_KEYS[] = {
        "gp_deny_phone", "gp_deny_sms", "gp_deny_sms"
    };
    /**
     * -1 means no answer yet; checkUrlReachable waits for its VersionCheckTask to change it and
     * treats 1 as reachable.
     */
    public static int activityResult = -1;

    public static void showLanguageUpdateToast(Context context) {
        // Duration 1 is Toast.LENGTH_LONG; the toast's own view is restyled with the store's frame
        // drawable.
        Toast toast = Toast.makeText(context, context.getResources().getString(R.string.gdc_string_update_language), 1);
        toast.getView().setBackgroundResource(R.drawable.toast_frame);
        toast.show();
    }

    /**
     * Asks the game-info endpoint whether the product is offered on this device and, if so, builds
     * a GameEntry from the one-line JSON reply. Returns null when the status is not "true", and in
     * that case clears isSupportedGame. Also returns null on any exception, such as a null
     * connection from openConnection2 or a missing JSON field; there isSupportedGame stays true,
     * because it is set before the request.
     */
    public static GameEntry fetchGameInfo(String store, String useragent) {
        logDebug((new StringBuilder("********* getGameSupportForDevice: productID:")).append(store).append(" UA:").append(useragent).toString());
        try {
            isSupportedGame = true;
            String result1 = "";
            // The query carries the product, the operator icon label, the value of
            // DeviceInfo.getSimOperator, a game code, the serial as dl_code and the API version
            // "2.2".
            String result = "http://wapshop.vendor.example/gdc/API/gameinfo.php?product=" + store;
            result += '&';
            result += "operation";
            result += '=';
            result += GameDataManager.getOperatorInfo().getIconLabel();
            result += '&';
            result += "mccmnc";
            result += '=';
            result += DeviceInfo.getSimOperator();
            String serial = getSerialKey();
            // With a usable serial (non-empty and neither "null" nor "N/A") the shop game code is
            // sent, otherwise the plain game code; dl_code is appended either way, so it can read
            // "N/A".
            if (serial != null && serial.length() > 0 && !serial.equals("null") && !serial.equals("N/A")) {
                result += '&';
                result += "gdc_code";
                result += '=';
                result += getShopGameCode();
            } else {
                result += '&';
                result += "gdc_code";
                result += '=';
                result += getGameCode();
            }
            result += '&';
            result += "dl_code";
            result += '=';
            result += serial;
            result += '&';
            result += "v";
            result += '=';
            result += "2.2";
            logDebug((new StringBuilder("********* getGameSupportForDevice: linkSupport: ")).append(result).toString());
            // GET through openConnection2; the 5-second connect timeout is set again here, and
            // readFirstLine reads the single reply line and closes the connection.
            HttpURLConnection urlconnection = openConnection2(new URL(result), 0);
            urlconnection.setConnectTimeout(5000);
            urlconnection.setRequestProperty("User-Agent", useragent);
            urlconnection.setRequestProperty("Accept-Language", getLanguage2());
            result1 = readFirstLine(urlconnection);
            logDebug((new StringBuilder("********* getGameSupportForDevice ********* result: ")).append(result1).toString());
            JSONObject j = new JSONObject(result1);
            String status = j.getString("status");
            if (status.equals("true")) {
                GameEntry gameEntry = new GameEntry();
                gameEntry.setGameId(j.getString("game"));
                gameEntry.setProfile(j.getString("profile"));
                gameEntry.setProductId(store);
                // The logo image URL is stored in the rating field, and downloadImageToFile reads
                // it back as the "_icon" source; the portrait and landscape URLs follow the same
                // product path pattern.
                gameEntry.setRating((new StringBuilder("http://media01.vendor.example/products/")).append(store).append("/default/wap/android/logo/logo.jpg").toString());
                gameEntry.setPortraitUrl((new StringBuilder("http://media01.vendor.example/products/")).append(store).append("/default/wap/android/screenshots/splash.jpg").toString());
                gameEntry.setLandscapeUrl((new StringBuilder("http://media01.vendor.example/products/")).append(store).append("/default/wap/android/artwork/").append(store).append(".jpg").toString());
                String packNames = j.getString("package_names");
                // The package names are stored as the entry's tags; launchGame and
                // getInstallableGames later split the joined tags on ';' to test or launch each
                // package.
                gameEntry.setTags(packNames);
                gameEntry.setName(HtmlEntityDecoder.decodeNumericEntities(j.getString("name"), '#'));
                gameEntry.setProductDescription(HtmlEntityDecoder.decodeNumericEntities(j.getString("product_description"), '#'));
                gameEntry.setDefinition(j.getString("definition"));
                gameEntry.setFileSize(j.getString("filesize"));
                gameEntry.setGameType(j.getString("type"));
                gameEntry.setPrice(j.getString("price"));
                // When formatted_price is absent, the price is built from money_symbol: symbol
                // first for en, br, id and in, otherwise after the number. For example, price
                // "1.99" with symbol "$" gives "$ 1.99" in English and "1.99 $" in French.
                try {
                    gameEntry.setFormattedPrice(j.getString("formatted_price"));
                } catch (Exception exception1) {
                    logDebug((new StringBuilder("******** getGameSupportForDevice: Exception:")).append(exception1.getMessage()).append("********").toString());
                    String moneySymbol = j.getString("money_symbol");
                    String priceVersion;
                    if (getLanguage2().equalsIgnoreCase("en") || getLanguage2().equalsIgnoreCase("br") || getLanguage2().equalsIgnoreCase("id") || getLanguage2().equalsIgnoreCase("in")) {
                        priceVersion = (new StringBuilder()).append(moneySymbol).append(" ").append(gameEntry.getPrice()).toString();
                    } else {
                        priceVersion = (new StringBuilder()).append(gameEntry.getPrice()).append(" ").append(moneySymbol).toString();
                    }
                    gameEntry.setFormattedPrice(priceVersion);
                }
                // A price of "0" after trimming marks a free game, which gets a direct download
                // URL; any other price needs the nested texts object, itself a JSON string, for
                // the purchase confirmation dialog.
                if (j.getString("price").trim().equals("0")) {
                    gameEntry.setFreeDownloadUrl(j.getString("url_download_free"));
                } else {
                    String texts = j.getString("texts");
                    JSONObject j2 = new JSONObject(texts);
                    gameEntry.setPurchaseConfirmText(j2.getString("purchase_confirm"));
                    gameEntry.setOkText(j2.getString("ok"));
                    gameEntry.setLaterText(j2.getString("later"));
                }
                logDebug("********* getGameSupportForDevice: return game Profile");
                return gameEntry;
            }
            // Reached for any status other than "true".
            isSupportedGame = false;
        }
        catch (Exception e) {
            logDebug((new StringBuilder("******** getGameSupportForDevice: Exception:")).append(e.getMessage()).append("********").toString());
            return null;
        }
        logDebug("********* getGameSupportForDevice: return null");
        return null;
    }

    /**
     * Returns false only when the support endpoint answers with a status other than "true"; being
     * offline or any failure while asking counts as supported.
     */
    public static Boolean checkGameSupport(String store, String useragent) {
        logDebug((new StringBuilder("********* checkGameSupportForDevice: productID:")).append(store).append(" UA:").append(useragent).toString());
        if (!isNetworkConnected())
            return Boolean.valueOf(true);
        try {
            String result1 = "";
            String result = "http://wapshop.vendor.example/gdc/API/support.php?product=" + store;
            result += '&';
            result += "operation";
            result += '=';
            result += GameDataManager.getOperatorInfo().getIconLabel();
            result += '&';
            result += "mccmnc";
            result += '=';
            result += DeviceInfo.getSimOperator();
            logDebug((new StringBuilder("********* checkGameSupportForDevice: linkSupport: ")).append(result).toString());
            HttpURLConnection urlconnection = openConnection2(new URL(result), 0);
            urlconnection.setConnectTimeout(5000);
            urlconnection.setRequestProperty("User-Agent", useragent);
            urlconnection.setRequestProperty("Accept-Language", getLanguage2());
            result1 = readFirstLine(urlconnection);
            logDebug((new StringBuilder("********* checkGameSupportForDevice ********* result: ")).append(result1).toString());
            JSONObject j = new JSONObject(result1);
            String status = j.getString("status");
            if (status.equals("true"))
                return Boolean.valueOf(true);
        }
        catch (Exception e) {
            logDebug((new StringBuilder("GDCUtil: checkGameSupportForDevice: Exception: ")).append(e).toString());
            return Boolean.valueOf(true);
        }
        return Boolean.valueOf(false);
    }

    /**
     * Matches SIM MCC "505" outside demo mode; isOperator505Group narrows this further to MNC 01,
     * 71 or 72.
     */
    public static boolean isOperator505() {
        return DeviceInfo.getSimMcc().equalsIgnoreCase("505") && !isDemoMode;
    }

    public static boolean isOperator505Group() {
        return isOperator505() && (DeviceInfo.getSimMnc().equalsIgnoreCase("01") || DeviceInfo.getSimMnc().equalsIgnoreCase("71") || DeviceInfo.getSimMnc().equalsIgnoreCase("72"));
    }

    /**
     * True for SIM MCC 505 with MNC 03, or when the active billing profile's code is "16". That
     * code is the HTTP profile caption when the operator tip label is "HTTP", otherwise the SMS
     * profile's extra label, and "0" when neither applies. The Code3, Code2, Code5 and Code4
     * checks below use the same lookup with their own MCC and code.
     */
    public static boolean isOperatorCode16() {
        if(isOperator505() && DeviceInfo.getSimMnc().equalsIgnoreCase("03"))
            return true;
        String code = "0";
        if(GameDataManager.getOperatorInfo().getTipLabel().equalsIgnoreCase("HTTP"))
            code = GameDataManager.getActiveHttpProfile().getCaption();
        else
        if(GameDataManager.getActiveSmsProfile() != null)
            code = GameDataManager.getActiveSmsProfile().getExtraLabel();
        return code.equals("16");
    }

    public static boolean isOperatorCode3() {
        if(DeviceInfo.getSimMcc().equalsIgnoreCase("286") && !isDemoMode)
            return true;
        String code = "0";
        if(GameDataManager.getOperatorInfo().getTipLabel().equalsIgnoreCase("HTTP"))
            code = GameDataManager.getActiveHttpProfile().getCaption();
        else
        if(GameDataManager.getActiveSmsProfile() != null)
            code = GameDataManager.getActiveSmsProfile().getExtraLabel();
        return code.equals("3");
    }

    public static boolean isOperatorCode2() {
        if(DeviceInfo.getSimMcc().equalsIgnoreCase("262") && !isDemoMode)
            return true;
        String code = "0";
        if(GameDataManager.getOperatorInfo().getTipLabel().equalsIgnoreCase("HTTP"))
            code = GameDataManager.getActiveHttpProfile().getCaption();
        else
        if(GameDataManager.getActiveSmsProfile() != null)
            code = GameDataManager.getActiveSmsProfile().getExtraLabel();
        return code.equals("2");
    }

    public static boolean isOperatorCode5() {
        if(DeviceInfo.getSimMcc().equalsIgnoreCase("232") && !isDemoMode)
            return true;
        String code = "0";
        if(GameDataManager.getOperatorInfo().getTipLabel().equalsIgnoreCase("HTTP"))
            code = GameDataManager.getActiveHttpProfile().getCaption();
        else
        if(GameDataManager.getActiveSmsProfile() != null)
            code = GameDataManager.getActiveSmsProfile().getExtraLabel();
        return code.equals("5");
    }

    public static boolean isOperator234Or235() {
        return (DeviceInfo.getSimMcc().equalsIgnoreCase("234") || DeviceInfo.getSimMcc().equalsIgnoreCase("235")) && !isDemoMode;
    }

    public static boolean isOperatorCode4() {
        if(DeviceInfo.getSimMcc().equalsIgnoreCase("238") && !isDemoMode)
            return true;
        String code = "0";
        if(GameDataManager.getOperatorInfo().getTipLabel().equalsIgnoreCase("HTTP"))
            code = GameDataManager.getActiveHttpProfile().getCaption();
        else
        if(GameDataManager.getActiveSmsProfile() != null)
            code = GameDataManager.getActiveSmsProfile().getExtraLabel();
        return code.equals("4");
    }

    public static boolean isOperator734() {
        return DeviceInfo.getSimMcc().equalsIgnoreCase("734") && !isDemoMode;
    }

    /**
     * Delegates to getHdidfv, so the udid and hdidfv parameters of the legal-page URLs both come
     * from DeviceUtils.loadOrCreateHdidfv.
     */
    public static String getUdid() {
        return getHdidfv();
    }

    public static String getHdidfv() {
        return DeviceUtils.loadOrCreateHdidfv();
    }

    /**
     * Collects stored games that have an installed package, plus sponsored games whose saved file
     * exists. Each isGameInstalled call here rescans the installed applications, so the cost grows
     * with the number of stored games times the number of installed apps.
     */
    public static ArrayList getInstallableGames() {
        ArrayList installable = new ArrayList();
        ArrayList storedGames = GameDataManager.getStoredGames();
        if(storedGames != null) {
            int size = storedGames.size();
            for(int i = 0; i < size; i++) {
                GameEntry gameEntry = (GameEntry)storedGames.get(i);
                boolean gameFileExist = gameEntry.getSavePath() != null && (new File(gameEntry.getSavePath())).exists();
                if(isGameInstalled(gameEntry.joinTags()) || gameEntry.isSponsored() && gameFileExist)
                    installable.add(gameEntry);
            }

        }
        return installable;
    }

    public static boolean isFeatureDisabled() {
        return false;
    }

    /**
     * True while any listed screen's lifecycle flag is set or a permission request is pending.
     * onActivityResume uses it to hold back app-resume work; a screen not listed here does not
     * hold that work back.
     */
    public static boolean isAnyDialogShowing() {
        return ApkInstallerActivity.pauseState.getValue() || ApkWidgetInstaller.resumeHelper.getValue() || GDCAutoDownload.lifecycleTracker.getValue() || GDCAutoUpdate.lifecycleTracker.getValue() || GDCBillingConfirm.lifecycleTracker.getValue() || GDCCategoriesActivity.activityState.getValue() || GDCCategoryActivity.activityState.getValue() || GDCCategoryAllGamesActivity.sessionState.getValue() || GDCCountrySelection.lifecycleHandler.getValue() || GDCDetailBilling.lifecycleFlag.getValue() || GDCGameItemDetailAcitivity.activityState.getValue() || GDCMyDownloadActivity.downloadObserver.getValue() || GDCNewCategoryActivity.resumeState.getValue() || GDCSettingsActivity.resumeState.getValue() || GDCShopActivity.activityState.getValue() || GDCShopOfflineActivity.activityState.getValue() || GDCMainShop.lifecycleListener.getValue() || GLSurfaceViewActivity.pauseState.getValue() || HTTPBilling.pauseState.getValue() || PayTypeWO.lifecycleState.getValue() || SMSSender.lifecycleState.getValue() || AgeGate.lifecycleHelper.getValue() || isPermissionInProgress;
    }

    /**
     * Strips the trailing slash from the fixed base, then adds "/config/<CLIENTID>" and, when a
     * datacenter is given, "/datacenters/<dc>/urls". For example, datacenter "eu" ends the URL in
     * "/config/<id>/datacenters/eu/urls"; a missing CLIENTID appears as "null".
     */
    public static String buildConfigUrl(String datacenter) {
        String config_url = "http://eve.vendor.example:20001/";
        if(config_url.endsWith("/"))
            config_url = config_url.substring(0, config_url.length() - 1);
        config_url = config_url + "/" + "config" + "/" + getConfigValue("CLIENTID");
        if(datacenter != null)
            config_url = config_url + "/" + "datacenters" + "/" + datacenter + "/" + "urls";
        return config_url;
    }

    /**
     * Conditions page URL built from the language (zh-rTW rewritten as zh-tw), SIM MCC, the
     * operator note label as phoneId when it is non-empty, and the operator hint. It ends with
     * either the shop code plus serial or the plain game code; the serial test here ignores case,
     * unlike the other builders.
     */
    public static String buildConditionsUrl() {
        String lang = getLanguage2();
        if(lang.equals("zh-rTW"))
            lang = "zh-tw";
        String url = "http://wapshop.vendor.example/gdc/hdplus/conditions.php?c=" + DeviceInfo.getSimMcc();
        url = url + "&lang=" + lang;
        ScreenTexts operatorInfo = GameDataManager.getOperatorInfo();
        String phoneId = "";
        if(operatorInfo != null && operatorInfo.getNoteLabel() != null && !operatorInfo.getNoteLabel().equals(""))
            phoneId = operatorInfo.getNoteLabel();
        url = url + "&phoneId=" + phoneId;
        url = url + "&operator=" + GameDataManager.getOperatorInfo().getHint();
        String serial = getSerialKey();
        if(serial != null && serial.length() > 0 && !serial.equalsIgnoreCase("null") && !serial.equalsIgnoreCase("N/A")) {
            url = url + "&gdc_code=" + getShopGameCode();
            url = url + "&dl_code=" + serial;
        } else {
            url = url + "&gdc_code=" + getGameCode();
        }
        return url;
    }

    /**
     * Privacy page redirect URL. The GAME-SHOP config value picks the op code: shop gives FVGL,
     * googleplay ANMP, amazon AMAZ. An unknown or missing value, which String.valueOf turns into
     * "null", leaves op empty and is only logged. Age and gender are added only when an age is
     * stored (loadAge is not -1) and the gender is non-blank.
     */
    public static String buildPrivacyPolicyUrl() {
        String language = getLanguage2();
        String extra = "";
        String wizard = String.valueOf(getConfigValue("GAME-SHOP"));
        if(wizard.equals("shop"))
            extra = extra + "FVGL";
        else
        if(wizard.equals("googleplay"))
            extra = extra + "ANMP";
        else
        if(wizard.equals("amazon"))
            extra = extra + "AMAZ";
        else
            DebugLog.log("Utils PrivacyPolicy", "ERROR : unrecognized shop");
        String gamecode = getGameCode();
        String version = getConfigValue("GAME_VERSION");
        String country = DeviceUtils.getCountry().toUpperCase();
        String os_version = DeviceUtils.getOsVersion();
        String phone = DeviceUtils.getDeviceModel();
        String udid = getUdid();
        String phone_sn = DeviceUtils.loadOrCreateHdidfv();
        String gmid = DeviceUtils.getEmptyString();
        String extraLink = "https://201205igp.vendor.example/redir/?from=" + gamecode + "&op=" + extra + "&ctg=" + "PRIVACY" + "&game_ver=" + version + "&lg=" + language + "&country=" + country;
        extraLink = extraLink + "&f=" + os_version + "&d=" + phone + "&os=android";
        extraLink = extraLink + "&udid=" + udid + "&hdidfv=" + phone_sn + "&androidid=" + gmid;
        extraLink = extraLink + "&igp_rev=1005";
        if(AgeGate.loadAge() != -1) {
            extraLink = extraLink + "&user_age=" + AgeGate.loadAge();
            if(AgeGate.loadGender() != null && AgeGate.loadGender().trim().length() != 0)
                extraLink = extraLink + "&gender=" + AgeGate.loadGender();
        }
        String PUBLIC_CODE = getConfigValue("CLIENTID");
        extraLink = extraLink + "&clientid=" + PUBLIC_CODE;
        return extraLink;
    }

    /**
     * Same layout as buildPrivacyPolicyUrl with category TERMS, except that the shop value comes
     * from CoreUtils.transformString("GAME-SHOP") rather than getConfigValue.
     */
    public static String buildTermsOfUseUrl() {
        String language = getLanguage2();
        String extra = "";
        String wizard = String.valueOf(CoreUtils.transformString("GAME-SHOP"));
        if(wizard.equals("shop"))
            extra = extra + "FVGL";
        else
        if(wizard.equals("googleplay"))
            extra = extra + "ANMP";
        else
        if(wizard.equals("amazon"))
            extra = extra + "AMAZ";
        else
            DebugLog.log("Utils Term of Use", "ERROR : unrecognized shop");
        getGameCode();
        String version = getConfigValue("GAME_VERSION");
        String country = DeviceUtils.getCountry().toUpperCase();
        String os_version = DeviceUtils.getOsVersion();
        String phone = DeviceUtils.getDeviceModel();
        String udid = getUdid();
        String phone_sn = DeviceUtils.loadOrCreateHdidfv();
        String gmid = DeviceUtils.getEmptyString();
        String extraLink = "https://201205igp.vendor.example/redir/?from=" + getGameCode() + "&op=" + extra + "&ctg=" + "TERMS" + "&game_ver=" + version + "&lg=" + language + "&country=" + country;
        extraLink = extraLink + "&f=" + os_version + "&d=" + phone + "&os=android";
        extraLink = extraLink + "&udid=" + udid + "&hdidfv=" + phone_sn + "&androidid=" + gmid;
        extraLink = extraLink + "&igp_rev=1005";
        if(AgeGate.loadAge() != -1) {
            extraLink = extraLink + "&user_age=" + AgeGate.loadAge();
            if(AgeGate.loadGender() != null && AgeGate.loadGender().trim().length() != 0)
                extraLink = extraLink + "&gender=" + AgeGate.loadGender();
        }
        String PUBLIC_CODE = getConfigValue("CLIENTID");
        extraLink = extraLink + "&clientid=" + PUBLIC_CODE;
        return extraLink;
    }

    /**
     * Same layout with category EULA; here igp_rev is appended last, after clientid.
     */
    public static String buildEulaUrl() {
        String language = getLanguage2();
        String extra = "";
        String wizard = String.valueOf(getConfigValue("GAME-SHOP"));
        if(wizard.equals("shop"))
            extra = extra + "FVGL";
        else
        if(wizard.equals("googleplay"))
            extra = extra + "ANMP";
        else
        if(wizard.equals("amazon"))
            extra = extra + "AMAZ";
        else
            DebugLog.log("Utils Term of Use", "ERROR : unrecognized shop");
        String gamecode = getGameCode();
        String version = getConfigValue("GAME_VERSION");
        String country = DeviceUtils.getCountry().toUpperCase();
        String os_version = DeviceUtils.getOsVersion();
        String phone = DeviceUtils.getDeviceModel();
        String udid = getUdid();
        String phone_sn = DeviceUtils.loadOrCreateHdidfv();
        String gmid = DeviceUtils.getEmptyString();
        String extraLink = "https://201205igp.vendor.example/redir/?from=" + gamecode + "&op=" + extra + "&ctg=" + "EULA" + "&game_ver=" + version + "&lg=" + language + "&country=" + country;
        extraLink = extraLink + "&f=" + os_version + "&d=" + phone + "&os=android";
        extraLink = extraLink + "&udid=" + udid + "&hdidfv=" + phone_sn + "&androidid=" + gmid;
        if(AgeGate.loadAge() != -1) {
            extraLink = extraLink + "&user_age=" + AgeGate.loadAge();
            if(AgeGate.loadGender() != null && AgeGate.loadGender().trim().length() != 0)
                extraLink = extraLink + "&gender=" + AgeGate.loadGender();
        }
        String PUBLIC_CODE = getConfigValue("CLIENTID");
        extraLink = extraLink + "&clientid=" + PUBLIC_CODE;
        extraLink = extraLink + "&igp_rev=1005";
        return extraLink;
    }

    /**
     * Pushes the pending pause task back by another 300 ms; does nothing before the first
     * onActivityPause has created a handler and task.
     */
    public static void rescheduleDelayedRunnable() {
        if(handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
            handler.postDelayed(pendingRunnable, 300L);
        }
    }

    /**
     * Cancels the pause task posted by an earlier onActivityPause, so a new activity created
     * within the 300 ms window keeps that task from running.
     */
    public static void onActivityCreate() {
        logDebug("****************** GDCUtil: activityonCreate() ******************");
        if(handler != null && pendingRunnable != null)
            handler.removeCallbacks(pendingRunnable);
    }

    /**
     * Pauses full-screen ads when their state is 1, then posts a new ActivityPauseRunnable for
     * pauseFlag after 300 ms on a new Handler bound to the calling thread. The previous task
     * reference is replaced, not removed from its old handler.
     */
    public static void onActivityPause(Activity activity, MutableFlag pauseFlag) {
        logDebug("****************** GDCUtil: activityOnPause() ******************");
        if(GladsAdManager.isAdsInitialized() && GladsAdManager.getFullScreenAdState() == 1)
            GladsAdManager.pauseAds();
        pendingRunnable = new ActivityPauseRunnable(pauseFlag);
        handler = new Handler();
        handler.postDelayed(pendingRunnable, 300L);
    }

    /**
     * Resumes ads in state 1. When no dialog flag is set, it runs onAppResume, and on a non-first
     * resume with GDCAutoUpdate.skipFirstResume set and a connected network it marks isDownloading
     * and starts an update check. resumeFlag is set to true whether or not that work ran.
     */
    public static void onActivityResume(Activity activity, MutableFlag resumeFlag) {
        logDebug("****************** GDCUtil: activityOnResume() ******************");
        if(GladsAdManager.isAdsInitialized() && GladsAdManager.getFullScreenAdState() == 1)
            GladsAdManager.resumeAds();
        if(!isAnyDialogShowing()) {
            onAppResume();
            if(!isFirstResume && GDCAutoUpdate.skipFirstResume && isNetworkConnected()) {
                isDownloading = true;
                checkForUpdate(activity);
            }
            isFirstResume = false;
        }
        resumeFlag.setValue(true);
    }

    /**
     * Starts a check only if no SDK session is active and no version check is pending. It clears
     * the three FeedManager result flags and marks a check pending with its start time, then opens
     * the session, registers the policy observer and runs the check. WidgetService.scheduleUpdate
     * runs even when the check is skipped or throws.
     */
    private static void checkForUpdate(Activity activity) {
        try {
            if(!((ServiceClient)DeviceUtils.getSdkProvider()).isSessionActive() && !FeedManager.versionPending) {
                FeedManager.newVersionAvailable = false;
                FeedManager.updateChecked = false;
                FeedManager.updateMandatory = false;
                FeedManager.versionPending = true;
                FeedManager.versionWaitStart = System.currentTimeMillis();
                ((ServiceClient)DeviceUtils.getSdkProvider()).startSession("mdc", "tag", new AutoUpdateInitListener());
                UpdatePolicy.addObserver(new AutoUpdateCheckCallback());
                FeedManager.runWithUpdateCheck(activity, null);
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        WidgetService.scheduleUpdate();
    }

    /**
     * Tracking keeps running while a permission request is in progress, since the system
     * permission dialog pauses the activity; CRM state is saved on every pause.
     */
    public static void onAppPause() {
        logDebug("****************** GDCUtil: appOnPause() ******************");
        if(WidgetService.tracker != null && !isPermissionInProgress)
            WidgetService.tracker.pauseTracking();
        CrmManager.getInstance().save();
    }

    /**
     * Restarts WidgetService when it is not active, resumes tracking under the same permission
     * rule as onAppPause, and reloads CRM state.
     */
    public static void onAppResume() {
        logDebug("****************** GDCUtil: appOnResume() ******************");
        if(!WidgetService.isActive()) {
            Intent serviceIntent = new Intent(getContext(), com.solsatra.android.gdc.WidgetService.class);
            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startService(serviceIntent);
        }
        if(WidgetService.tracker != null && !isPermissionInProgress)
            WidgetService.tracker.resumeTracking();
        CrmManager.getInstance().load();
    }

    /**
     * Reads the raw "content" resource, decrypts it with authKey and splits it on runs of CR and
     * LF, so blank lines do not become entries; any CR or LF left in an entry is then removed.
     */
    public static void loadContentLines() {
        String contentInfo = readContentRaw();
        ContentDecryptor decryptor = ContentDecryptor.getInstance();
        String decrypted = decryptor.decrypt(contentInfo, authKey);
        contentLines = decrypted.split("(\\r?\\n|\\r)+");
        for(int i = 0; i < contentLines.length; i++) {
            contentLines[i] = contentLines[i].replace("\n", "");
            contentLines[i] = contentLines[i].replace("\r", "");
        }

    }

    /**
     * Loads the lines on first use and returns a new list, so callers can change it without
     * touching the cached array.
     */
    public static ArrayList getContentLines() {
        if(contentLines == null)
            loadContentLines();
        return new ArrayList(Arrays.asList(contentLines));
    }

    /**
     * Copies the raw resource byte by byte and decodes it with the platform default charset. When
     * no "content" resource exists, getIdentifier returns 0 and openRawResource throws
     * Resources.NotFoundException, which this catch does not handle.
     */
    public static String readContentRaw() {
        int contentId = getContext().getResources().getIdentifier("content", "raw", getContext().getPackageName());
        InputStream inputStream = getContext().getResources().openRawResource(contentId);
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        try {
            for(int byteData = inputStream.read(); byteData != -1; byteData = inputStream.read())
                byteStream.write(byteData);

            inputStream.close();
        }
        catch(IOException ex) {
            DebugLog.log("Content", "err:" + ex.toString());
        }
        return byteStream.toString();
    }

    /**
     * Each tag is replaced by as many zero-width spaces as it has characters (<br> 4, <b> 3, </b>
     * 4), so the tags are measured as zero-width characters while the string keeps its length.
     */
    public static int measureButtonText(Button button, String text) {
        Rect bounds = new Rect();
        Paint paint = button.getPaint();
        String formatted = text.replace("<br>", "\u200B\u200B\u200B\u200B");
        formatted = formatted.replace("<b>", "\u200B\u200B\u200B");
        formatted = formatted.replace("</b>", "\u200B\u200B\u200B\u200B");
        paint.getTextBounds(formatted, 0, formatted.length(), bounds);
        return bounds.width();
    }

    /**
     * Returns the first non-null of appContext and a fixed list of activity, service and widget
     * references, in the order shown. It can still return null when none of them is set, and most
     * callers in this class use the result without a check.
     */
    public static Context getContext() {
        Context context = appContext;
        if(context == null)
            context = GDCShopActivity.currentActivity;
        if(context == null)
            context = GDCShopOfflineActivity.activeActivity;
        if(context == null && GDCLocalPushNotification.currentActivity != null)
            context = GDCLocalPushNotification.currentActivity;
        if(context == null && GDCLaunchPushNotification.currentActivity != null)
            context = GDCLaunchPushNotification.currentActivity;
        if(context == null && GDCAutoDownload.activity != null)
            context = GDCAutoDownload.activity;
        if(context == null && TaskActivity.currentActivity != null)
            context = TaskActivity.currentActivity;
        if(context == null && AgeGate.getContext() != null)
            context = AgeGate.getContext();
        if(context == null && GDCCategoryListActivity.currentActivity != null)
            context = GDCCategoryListActivity.currentActivity;
        if(context == null && GDCCollectionsActivity.currentActivity != null)
            context = GDCCollectionsActivity.currentActivity;
        if(context == null && GDCMyDownloadActivity.activity != null)
            context = GDCMyDownloadActivity.activity;
        if(context == null && GDCDetailBilling.parentActivity != null)
            context = GDCDetailBilling.parentActivity;
        if(context == null && WidgetService.instance != null)
            context = WidgetService.instance.getBaseContext();
        if(context == null && GCMIntentService.appContext != null)
            context = GCMIntentService.appContext;
        if(context == null)
            context = GDCWidgetProvider.getContext();
        if(context == null)
            context = GDCMainShop.getActivity();
        return context;
    }

    /**
     * Wi-Fi counts as connected only when the radio is enabled and the network of type 1
     * (TYPE_WIFI) reports connected. The first call also fills the cached managers that the Wi-Fi
     * toggles below depend on.
     */
    public static boolean isWifiConnected() {
        boolean result = false;
        if(connectivityManager == null)
            connectivityManager = (ConnectivityManager)getContext().getSystemService("connectivity");
        if(wifiManager == null)
            wifiManager = (WifiManager)getContext().getSystemService("wifi");
        boolean wifiNetwork = false;
        if(connectivityManager != null && connectivityManager.getNetworkInfo(1) != null)
            wifiNetwork = connectivityManager.getNetworkInfo(1).isConnected();
        if(wifiManager.isWifiEnabled() && wifiNetwork)
            result = true;
        return result;
    }

    public static void disableWifi() {
        // Needs wifiManager, which initConnectivity or isWifiConnected fills first.
        wifiManager.setWifiEnabled(false);
    }

    public static void enableWifi() {
        wifiManager.setWifiEnabled(true);
    }

    public static boolean isWifiDisabled() {
        return wifiManager.getWifiState() == 0;
    }

    public static boolean isWifiEnabling() {
        // State 2 is WifiManager.WIFI_STATE_ENABLING.
        return wifiManager.getWifiState() == 2;
    }

    /**
     * Only shrinks: a bitmap taller than requiredHeight dp (converted with the display density) is
     * scaled to that height, with the width kept in proportion. For example, at density 2 with
     * requiredHeight 100, a 400×300 bitmap becomes 200 high and 400·200/300 = 266 wide.
     */
    public static Bitmap scaleBitmapToHeight(Context context, Bitmap bitmapIn, int requiredHeight) {
        float densityRatio = context.getResources().getDisplayMetrics().density;
        if(bitmapIn != null && (float)bitmapIn.getHeight() > (float)requiredHeight * densityRatio) {
            int newHeight = (int)((float)requiredHeight * densityRatio);
            bitmapIn = Bitmap.createScaledBitmap(bitmapIn, (int)((double)(bitmapIn.getWidth() * newHeight) / (double)bitmapIn.getHeight()), newHeight, true);
        }
        return bitmapIn;
    }

    /**
     * Scales the height by the percentage and the width in proportion to the new height. For
     * example, 50% of 400×300 gives height 150 and width 400·150/300 = 200. A result of 0 pixels,
     * as from percentage 0, makes createScaledBitmap throw.
     */
    public static Bitmap scaleBitmapToPercent(Context context, Bitmap bitmapIn, int percentage) {
        if(bitmapIn != null) {
            int newHeight = (int)((double)bitmapIn.getHeight() * (double)percentage / 100D);
            bitmapIn = Bitmap.createScaledBitmap(bitmapIn, (int)((double)(bitmapIn.getWidth() * newHeight) / (double)bitmapIn.getHeight()), newHeight, true);
        }
        return bitmapIn;
    }

    /**
     * Each localized string falls back to the bundled resource when GameDataManager returns it
     * empty; "yes" runs ExitConfirmListener for the activity, and "no" only dismisses the dialog.
     */
    public static AlertDialogHandle showExitConfirmDialog(Activity alertDialog) {
        String dialogMessage = GameDataManager.getLocalizedString("gdc_string_exit_confirm");
        if(dialogMessage.equals(""))
            dialogMessage = alertDialog.getResources().getString(R.string.gdc_string_exit_confirm);
        String yesButton = GameDataManager.getLocalizedString("gdc_string_button_yes");
        if(yesButton.equals(""))
            yesButton = alertDialog.getResources().getString(R.string.gdc_string_button_yes);
        String noButton = GameDataManager.getLocalizedString("gdc_string_button_no");
        if(noButton.equals(""))
            noButton = alertDialog.getResources().getString(R.string.gdc_string_button_no);
        AlertDialogHandle exitConfirmDialog = (new AlertDialogBuilder(alertDialog)).setMessage(dialogMessage).setPositiveButton(yesButton, new ExitConfirmListener(alertDialog)).setNegativeButton(noButton, new DismissDialogListener()).create();
        exitConfirmDialog.show();
        return exitConfirmDialog;
    }

    /**
     * On API 23 and later, requests the first permission at or after startIndex in
     * COARSE_PERMISSIONS that is not granted (0 is PERMISSION_GRANTED) and is declared in the
     * manifest. Nothing is requested while another request is in progress or ApkInstallerService
     * is running; a request sets isPermissionInProgress until its result arrives.
     */
    public static void requestNextPermission(Activity activity, int startIndex) {
        if(Build.VERSION.SDK_INT >= 23) {
            String permission = null;
            if(!isPermissionInProgress && !ApkInstallerService.running) {
                for(; startIndex < COARSE_PERMISSIONS.length; startIndex++) {
                    String candidate = COARSE_PERMISSIONS[startIndex];
                    if(activity.checkSelfPermission(candidate) != 0 && hasPermissionRequested(candidate)) {
                        permission = candidate;
                        break;
                    }
                }
            }
            if(permission != null) {
                activity.requestPermissions(new String[] {permission}, PERMISSION_REQUEST_CODE);
                isPermissionInProgress = true;
            }
        }
    }

    public static void requestAppPermissions(Activity activity) {
        requestNextPermission(activity, 0);
    }

    /**
     * dialogType 0 explains the permission and offers a retry, 1 reports the denial with settings
     * and continue buttons, and 2 offers only exit; any other type shows an empty message.
     * permissionIndex indexes the parallel PERMISSIONS arrays, and the show step is posted to the
     * activity's UI thread.
     */
    public static void showPermissionDialog(Activity activity, int permissionIndex, int dialogType) {
        String permission = PERMISSIONS[permissionIndex];
        String title = GameDataManager.getLocalizedString("gdc_string_permission_denied");
        String message = "";
        AlertDialogBuilder builder = (new AlertDialogBuilder(activity)).setIcon(R.drawable.gdc_icon).setTitle(title);
        switch(dialogType) {
        case 0:
            message = GameDataManager.getLocalizedString(EXPLAIN_KEYS[permissionIndex]) + "<br>" + GameDataManager.getLocalizedString("gp_description_allow");
            builder.setPositiveButton(GameDataManager.getLocalizedString("gp_retry"), new PermissionRequestListener(permissionIndex, activity));
            break;

        case 1: {
            message = GameDataManager.getLocalizedString(DENY_KEYS[permissionIndex]) + "<br>" + GameDataManager.getLocalizedString("gp_description_continue");
            String settingsLabel = GameDataManager.getLocalizedString("gp_setting");
            String continueLabel = GameDataManager.getLocalizedString("gp_continue");
            builder.setPositiveButton(settingsLabel, new OpenSettingsListener(activity, permissionIndex)).setNegativeButton(continueLabel, new PermissionRetryListener(activity, permissionIndex));
            break;
        }

        case 2:
            message = GameDataManager.getLocalizedString("gp_description_exit");
            builder.setPositiveButton(GameDataManager.getLocalizedString("gp_exit"), new SettingsClickListener(activity));
            break;

        default:
            break;
        }
        builder.setMessage(message);
        builder.setOnCancelListener(new PermissionDialogCancelListener(activity));
        AlertDialogHandle dialog = builder.create();
        activity.runOnUiThread(new DialogShowRunnable(dialog));
    }

    /**
     * Handles only the first permission in the result and finds its index i in PERMISSIONS; a
     * permission not in that list is ignored. When granted, it clears the in-progress flag, then
     * either continues the SMS chain (phone state, then SEND_SMS, then SMS read/receive and the
     * SMSSender screen with request code 111) or asks for the next permission in the general pass.
     * When denied, PERMISSION_RETRY_COUNTS[i] picks the handling; with the current table, phone
     * and SMS use case 1 and coarse location uses case 0.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if(Build.VERSION.SDK_INT < 23 || permissions.length == 0)
            return;
        String permission = permissions[0];
        for(int i = 0; i < PERMISSIONS.length; i++) {
            if(!PERMISSIONS[i].equals(permission))
                continue;
            if(grantResults[0] == 0) {
                isPermissionInProgress = false;
                if(requestCode == SMS_REQUEST_CODE && permission.equals("android.permission.READ_PHONE_STATE")) {
                    activity.requestPermissions(new String[] {"android.permission.SEND_SMS"}, SMS_REQUEST_CODE);
                    return;
                }
                if(requestCode == SMS_REQUEST_CODE && (permission.equals("android.permission.SEND_SMS") || permission.equals("android.permission.READ_SMS"))) {
                    activity.requestPermissions(new String[] {"android.permission.READ_SMS", "android.permission.RECEIVE_SMS"}, 0);
                    SMSSender.isSending = true;
                    ComponentName name = new ComponentName("com.solsatra.android.gdc", "com.solsatra.android.gdc.SMSSender");
                    Intent intent = new Intent();
                    intent.setComponent(name);
                    activity.startActivityForResult(intent, 111);
                    return;
                }
                if(requestCode == PERMISSION_REQUEST_CODE)
                    requestNextPermission(activity, i + 1);
                return;
            }
            // In the branches that show a dialog, isPermissionInProgress stays set here, so
            // isAnyDialogShowing keeps reporting true while that dialog is up.
            switch(PERMISSION_RETRY_COUNTS[i]) {
            case 0:
                if(requestCode == SMS_REQUEST_CODE && permission.equals("android.permission.READ_PHONE_STATE")) {
                    if(!activity.shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")) {
                        showPermissionDialog(activity, i, 1);
                        return;
                    }
                    isPermissionInProgress = false;
                    FeedManager.runWithUpdateCheck(activity, null);
                    return;
                }
                if(requestCode == SMS_REQUEST_CODE && (permission.equals("android.permission.SEND_SMS") || permission.equals("android.permission.SEND_SMS"))) {
                    if(!activity.shouldShowRequestPermissionRationale("android.permission.SEND_SMS")) {
                        showPermissionDialog(activity, i, 1);
                        return;
                    }
                    isPermissionInProgress = false;
                    FeedManager.runWithUpdateCheck(activity, null);
                    return;
                }
                isPermissionInProgress = false;
                requestNextPermission(activity, i + 1);
                return;

            case 1:
                // shouldShowRequestPermissionRationale returns false after a "don't ask again"
                // denial, and in that case the settings dialog (type 1) replaces the retry dialog.
                if(activity.shouldShowRequestPermissionRationale(permission)) {
                    showPermissionDialog(activity, i, 0);
                    return;
                }
                showPermissionDialog(activity, i, 1);
                return;

            case 2:
                if(activity.shouldShowRequestPermissionRationale(permission)) {
                    showPermissionDialog(activity, i, 0);
                    return;
                }
                showPermissionDialog(activity, i, 2);
                return;

            default:
                return;
            }
        }
    }

    /**
     * Maps screenshot number 1 to "2.png", 2 to "3.png" and 5 to "4.png"; every other number,
     * including 0, gives "1.png".
     */
    public static String getImageFileName(int screenshotNumber) {
        String result = "1.png";
        if(screenshotNumber == 1)
            result = "2.png";
        else
        if(screenshotNumber == 2)
            result = "3.png";
        else
        if(screenshotNumber == 5)
            result = "4.png";
        return result;
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP; for example, at density 2.0, 10 dp returns 20.0 px.
     */
    public static float dpToPx(int dp) {
        Resources r = getContext().getResources();
        float px = TypedValue.applyDimension(1, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Uniform over min..max inclusive: nextDouble lies in [0, 1), so the product stays below
     * max−min+1 before the cast truncates it. For example, 1000..9999 spans 9000 values, and a
     * draw of 0.5 gives 1000 + 4500 = 5500.
     */
    public static String randomIntString(int min, int max) {
        Random rand = new Random();
        int randomNum = (int)(rand.nextDouble() * (double)((max - min) + 1) + (double)min);
        return String.valueOf(randomNum);
    }

    /**
     * The available width is the view width minus horizontal padding. Before layout getWidth() is
     * 0, so that width is negative and every measured segment reaches it, putting a <br> at every
     * break point.
     */
    public static String wrapTextForView(TextView textView, String text) {
        int paddings = textView.getPaddingLeft() + textView.getPaddingRight();
        return wrapText(textView, text, textView.getWidth() - paddings);
    }

    /**
     * '|' marks allowed break points. In a measuring copy, the tags and '|' become the same number
     * of zero-width spaces, so an index into text addresses the same character in formatted and
     * widths ignore the markup. For each '|', the span from measureStart to the break is measured,
     * and "<br>" is added before the segment when it reaches width. The tail after the last '|'
     * gets the same test, and leftover '|' characters are removed at the end.
     */
    public static String wrapText(TextView textView, String text, int width) {
        int segmentStart = 0;
        String result = "";
        Rect bounds = new Rect();
        Paint paint = textView.getPaint();
        String formatted = text.replace("<br>", "\u200B\u200B\u200B\u200B");
        formatted = formatted.replace("<b>", "\u200B\u200B\u200B");
        formatted = formatted.replace("</b>", "\u200B\u200B\u200B\u200B");
        formatted = formatted.replace("|", "\u200B");
        int start = 0;
        int measureStart = 0;
        while(start < text.length()) {
            int lineBreak = text.indexOf("|", start);
            if(lineBreak > 0) {
                String substring = text.substring(segmentStart, lineBreak);
                // When the segment holds a <br> after its first character, the break moves to that
                // <br> and measuring restarts there, so width is counted from the last explicit
                // line break.
                if(substring.indexOf("<br>") > 0) {
                    lineBreak = text.indexOf("<br>", start);
                    substring = text.substring(segmentStart, lineBreak);
                    measureStart = lineBreak;
                }
                paint.getTextBounds(formatted, measureStart, lineBreak, bounds);
                if(bounds.width() >= width)
                    result = result + "<br>";
                else
                    segmentStart = measureStart;
                result = result + substring;
                start = lineBreak + 1;
                measureStart = segmentStart;
                segmentStart = lineBreak;
                continue;
            }
            paint.getTextBounds(formatted, measureStart, text.length(), bounds);
            if(bounds.width() >= width)
                result = result + "<br>";
            String lastPart = text.substring(segmentStart, text.length());
            result = result + lastPart;
            break;
        }

        result = result.replace("|", "");
        return result;
    }

    /**
     * Game type is compared ignoring case: pay gives "132039", ppd "132038", tnb "166200", any
     * other type "132037", and a null entry gives "".
     */
    public static String getGameCategoryId(GameEntry gameEntry) {
        if(gameEntry == null)
            return "";
        if(gameEntry.getGameType().equalsIgnoreCase("pay"))
            return "132039";
        if(gameEntry.getGameType().equalsIgnoreCase("ppd"))
            return "132038";
        if(gameEntry.getGameType().equalsIgnoreCase("tnb"))
            return "166200";
        else
            return "132037";
    }

    /**
     * Replaces each "&#N;" (decimal) or "&#xN;" (hex) with its code point; digits that fail to
     * parse, or give an invalid code point, become the replacement character. Text from an "&#"
     * with no closing ';' is kept unchanged. For example, "A&#66;C&#x44;" gives "ABCD", and
     * "&#zz;" gives the replacement character.
     */
    public static String decodeNumericEntities(String text, char replacement) {
        int j = 0;
        StringBuffer sb = new StringBuffer();
        do {
            if(j >= text.length())
                break;
            int k = text.indexOf("&#", j);
            if(k == -1) {
                sb.append(text.substring(j));
                break;
            }
            sb.append(text.substring(j, k));
            j = text.indexOf(";", k);
            if(j == -1) {
                sb.append(text.substring(k));
                break;
            }
            String n = text.substring(k + 2, j);
            int radix = 10;
            try {
                if(n.charAt(0) == 'x' || n.charAt(0) == 'X') {
                    radix = 16;
                    n = n.substring(1);
                }
                int ent = Integer.parseInt(n, radix);
                sb.appendCodePoint(ent);
            }
            catch(IllegalArgumentException e) {
                sb.append(replacement);
            }
            // Steps past the ';' so the next search starts after the entity just handled.
            j++;
        } while(true);
        return sb.toString();
    }

    /**
     * Builds the product image URL from path, the size bucket returned by getImageSize, and the
     * name getImageFileName(1) returns, which is "2.png".
     */
    public static String getImageUrl(String path, int imageNumber) {
        String url = "http://media01.vendor.example/products/gdc/images/";
        url = url + path + "/";
        url = url + getImageSize() + "/";
        url = url + getImageFileName(1);
        return url;
    }

    /**
     * Returns a cached image when imagesPath holds fileName.png, read through loadCachedBitmap,
     * which tries its other name variants before that file. Otherwise it downloads, decodes and
     * caches the image as PNG at quality 100. Any failure deletes the cache file so no partial
     * image is reused; a reply that is not an image decodes to null, compress then throws, and
     * null is returned.
     */
    public static synchronized Bitmap loadBitmap(String url, String fileName) {
        Bitmap retBitmap = null;
        try {
            boolean fileExist = (new File(imagesPath + "/" + fileName + ".png")).exists();
            if(fileExist) {
                retBitmap = loadCachedBitmap(fileName);
            } else {
                URL strURL = new URL(url);
                HttpURLConnection connection = (HttpURLConnection)strURL.openConnection();
                InputStream input = null;
                FileOutputStream out = null;
                try {
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    connection.connect();
                    input = connection.getInputStream();
                    retBitmap = BitmapFactory.decodeStream(input);
                    out = new FileOutputStream(imagesPath + "/" + fileName + ".png");
                    retBitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                } finally {
                    if(out != null)
                        out.close();
                    if(input != null)
                        input.close();
                    if(connection != null)
                        connection.disconnect();
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            File tmpFile = new File(imagesPath + "/" + fileName + ".png");
            if(tmpFile.exists())
                tmpFile.delete();
        }
        return retBitmap;
    }

    /**
     * Returns the stored string, null when the key is absent, and "" when no context is found or
     * reading fails, such as when the key holds a non-string value.
     */
    public static String getSaveData(String name, Context context) {
        try {
            if(context == null)
                context = getContext();
            return context != null ? PreferenceManager.getDefaultSharedPreferences(context).getString(name, null) : "";
        }
        catch(Exception ex) {
            logDebug((new StringBuilder("********* GDCUtil: GetSaveData: Exception: ")).append(ex).toString());
        }
        return "";
    }

    public static String getSaveDataString(String name) {
        return getSaveData(name, null);
    }

    public static long getSaveDataLongDefault(String name) {
        return getSaveDataLong(name, null);
    }

    /**
     * Returns 0 when the key is absent, no context is found, or the key holds another type;
     * getSaveDataInt and getSaveDataBoolean follow the same rule with 0 and false.
     */
    public static long getSaveDataLong(String name, Context context) {
        long retValue = 0L;
        try {
            if(context == null)
                context = getContext();
            if(context != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                retValue = prefs.getLong(name, 0L);
            }
        }
        catch(Exception ex) {
            logDebug((new StringBuilder("********* GDCUtil: GetSaveDataLong: Exception: ")).append(ex).toString());
        }
        return retValue;
    }

    public static boolean getSaveDataBoolean(String name) {
        boolean retValue = false;
        try {
            Context context = getContext();
            if(context != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                retValue = prefs.getBoolean(name, false);
            }
        }
        catch(Exception ex) {
            logDebug((new StringBuilder("********* GDCUtil: GetSaveDataBoolean: Exception: ")).append(ex).toString());
        }
        return retValue;
    }

    public static void saveData(String name, Object value) {
        saveDataToPreferences(name, value, null);
    }

    /**
     * Stores a String, Integer, Long or Boolean in the application's default preferences; any
     * other type, including null, writes nothing, though commit still runs. commit writes
     * synchronously, so the caller waits until the preferences file is saved.
     */
    public static void saveDataToPreferences(String name, Object value, Context context) {
        try {
            if(context == null)
                context = getContext();
            if(context != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
                android.content.SharedPreferences.Editor editor = prefs.edit();
                if(value instanceof String)
                    editor.putString(name, (String)value);
                else
                if(value instanceof Integer)
                    editor.putInt(name, ((Integer)value).intValue());
                else
                if(value instanceof Long)
                    editor.putLong(name, ((Long)value).longValue());
                else
                if(value instanceof Boolean)
                    editor.putBoolean(name, ((Boolean)value).booleanValue());
                editor.commit();
            }
        }
        catch(Exception ex) {
            logDebug((new StringBuilder("********* GDCUtil: SaveData: Exception: ")).append(ex).toString());
        }
    }

    public static int getSaveDataIntDefault(String name) {
        return getSaveDataInt(name, null);
    }

    public static int getSaveDataInt(String name, Context context) {
        int retValue = 0;
        try {
            if(context == null)
                context = getContext();
            if(context != null) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                retValue = prefs.getInt(name, 0);
            }
        }
        catch(Exception ex) {
            logDebug((new StringBuilder("********* GDCUtil: GetSaveDataLong: Exception: ")).append(ex).toString());
        }
        return retValue;
    }

    /**
     * Appends ani, then either the shop code plus serial or the plain game code under the same
     * serial rule as fetchGameInfo, and broadcast_id only when bid is non-empty and not "0".
     */
    public static String buildBroadcastUrl(String url, String tel, String bid) {
        url = url + "&ani=" + tel;
        String serial = getSerialKey();
        if(serial != null && serial.length() > 0 && !serial.equals("null") && !serial.equals("N/A")) {
            url = url + "&gdc_code=" + getShopGameCode();
            url = url + "&dl_code=" + serial;
        } else {
            url = url + "&gdc_code=" + getGameCode();
        }
        if(bid != null && !bid.equals("") && !bid.equals("0"))
            url = url + "&broadcast_id=" + bid;
        return url;
    }

    /** Reads the first line of the reply; the reader and the connection are closed whether or not that works. */
    public static String readFirstLine(HttpURLConnection connection) throws IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            try {
                return reader.readLine();
            } finally {
                reader.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Free-download request with fixed country, operation and operator values; unlike the other
     * builders, it never sends dl_code, and the user agent is sent Base642-encoded.
     */
    public static String buildFreeDownloadUrl(String product, String ani) {
        String url = "http://wapshop.vendor.example/gdc/download_free.php?country=666&operation=11183&operator=0&product=" + product;
        url = url + "&ani=" + ani;
        String serial = getSerialKey();
        if(serial != null && serial.length() > 0 && !serial.equals("null") && !serial.equals("N/A"))
            url = url + "&gdc_code=" + getShopGameCode();
        else
            url = url + "&gdc_code=" + getGameCode();
        return url + "&UA=" + Base642.encodeString(DeviceInfo.getUserAgent());
    }

    public static ArrayList getSavedCategories(Context context) {
        // Reads the saved category codes from the private (mode 0) "SAVE_MYPROFILING" preferences;
        // null is passed on when nothing was saved.
        String myGameCategories = context.getApplicationContext().getSharedPreferences("SAVE_MYPROFILING", 0).getString("PROFILING_CATEGORIES_SELECTED", null);
        return GameDataManager.getGamesForCodes(myGameCategories);
    }

    public static int getScreenOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int orientation = activity.getResources().getConfiguration().orientation;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int currentWidth = metrics.widthPixels;
        int currentHeight = metrics.heightPixels;
        // Every rotation and size combination resolves to portrait.
        return 1;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start the main shop from a non-activity context such as a
     * widget; the intent carries INTENT_EXTRA_WIDGET set to true.
     */
    public static void openMainShopWidget(Context context) {
        Intent i = new Intent(context, com.solsatra.android.gdc.GDCMainShop.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("INTENT_EXTRA_WIDGET", true);
        context.startActivity(i);
    }

    /**
     * Fires an ACTION_VIEW intent with optional extra flags; a failure, such as no app handling
     * the URL, is only logged.
     */
    public static void openUrl(Context context, String url, Integer extraFlags) {
        try {
            Intent launchIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            if(extraFlags != null)
                launchIntent.addFlags(extraFlags.intValue());
            context.startActivity(launchIntent);
        }
        catch(Exception ex) {
            logDebug((new StringBuilder("GDCUtil: OpenUrl: Exception: ")).append(ex).toString());
            logDebug((new StringBuilder("Exception: Can NOT oper this url: ")).append(url).toString());
        }
    }

    /**
     * The loading flags are set before the thread starts, so a caller polling isBackgroundDone
     * cannot see a stale true left by an earlier run.
     */
    public static void startBackgroundTask(int taskType) {
        isBackgroundLoading = true;
        isBackgroundDone = false;
        (new Thread(new LaunchTrackingTask(taskType))).start();
    }

    public static void launchGameFromActivity(Activity activity, GameEntry gameEntry) {
        launchGame(activity.getBaseContext(), gameEntry);
    }

    /**
     * Tries each ';'-separated package in order and launches only the first installed one, using
     * its launcher intent when it has one.
     */
    public static void launchGame(Context context, GameEntry gameEntry) {
        if(context == null)
            context = getContext();
        String packageNames[] = gameEntry.joinTags().split(";");
        PackageManager pm = context.getPackageManager();
        for(int i = 0; i < packageNames.length; i++) {
            if(!isPackageInstalled(packageNames[i]))
                continue;
            Intent launchIntent = pm.getLaunchIntentForPackage(packageNames[i]);
            if(launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
            } else {
                // No launcher entry: fall back to the package's ".Start" activity.
                Intent startIntent = new Intent();
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent.setComponent(new ComponentName(packageNames[i], packageNames[i] + ".Start"));
                context.startActivity(startIntent);
            }
            break;
        }
    }

    public static void showGameDetail(Activity parentActivity, GameEntry gameEntry, boolean willDownload) {
        // ShowDownloadDialogTask is posted to the UI thread, so this can be called from a worker
        // thread.
        parentActivity.runOnUiThread(new ShowDownloadDialogTask(gameEntry, parentActivity, willDownload));
    }

    /**
     * Same fallback idea as getContext, but limited to activities and without appContext; the
     * AgeGate and main-shop contexts are cast to Activity. Returns null when nothing is set.
     */
    public static Activity getCurrentActivity() {
        Activity activity = null;
        if(activity == null)
            activity = GDCShopActivity.currentActivity;
        if(activity == null)
            activity = GDCShopOfflineActivity.activeActivity;
        if(activity == null && GDCLocalPushNotification.currentActivity != null)
            activity = GDCLocalPushNotification.currentActivity;
        if(activity == null && GDCLaunchPushNotification.currentActivity != null)
            activity = GDCLaunchPushNotification.currentActivity;
        if(activity == null && GDCAutoDownload.activity != null)
            activity = GDCAutoDownload.activity;
        if(activity == null && GDCSettingsActivity.activity != null)
            activity = GDCSettingsActivity.activity;
        if(activity == null && TaskActivity.currentActivity != null)
            activity = TaskActivity.currentActivity;
        if(activity == null && GDCSettingsActivity.activity != null)
            activity = GDCSettingsActivity.activity;
        if(activity == null && AgeGate.getContext() != null)
            activity = (Activity)AgeGate.getContext();
        if(activity == null && GDCCategoryListActivity.currentActivity != null)
            activity = GDCCategoryListActivity.currentActivity;
        if(activity == null && GDCCollectionsActivity.currentActivity != null)
            activity = GDCCollectionsActivity.currentActivity;
        if(activity == null && GDCMyDownloadActivity.activity != null)
            activity = GDCMyDownloadActivity.activity;
        if(activity == null && GDCDetailBilling.parentActivity != null)
            activity = GDCDetailBilling.parentActivity;
        if(activity == null && GDCMainShop.getActivity() != null)
            activity = (Activity)GDCMainShop.getActivity();
        return activity;
    }

    /**
     * Downloads the operator logo once. GL_LOGO_WIDGET uses the footer label as its URL and any
     * other name uses the button label; nothing happens when that URL is blank. The image is saved
     * as "<name>_.png", the third name loadCachedBitmap tries, and any failure deletes that file.
     */
    public static synchronized void downloadGlLogo(String fileName) {
        logDebug("********* GDCUtil: DownLoadImageToFile:");
        logDebug((new StringBuilder("File download name ")).append(fileName).toString());
        ScreenTexts operatorData = GameDataManager.getOperatorInfo();
        if(fileName.equals("GL_LOGO_WIDGET")) {
            if(operatorData == null || operatorData.getFooterLabel() == null || operatorData.getFooterLabel().equals(""))
                return;
        } else
        if(operatorData == null || operatorData.getButtonLabel() == null || operatorData.getButtonLabel().equals(""))
            return;
        String downLoadURL = "";
        if(fileName.equals("GL_LOGO_WIDGET"))
            downLoadURL = operatorData.getFooterLabel();
        else
            downLoadURL = operatorData.getButtonLabel();
        try {
            boolean fileExist = (new File(imagesPath + "/" + fileName + "_" + ".png")).exists();
            if(!fileExist) {
                logDebugString(downLoadURL);
                bannerConnection = (HttpURLConnection)(new URL(downLoadURL)).openConnection();
                bannerConnection.setConnectTimeout(120000);
                bannerConnection.setReadTimeout(120000);
                bannerConnection.connect();
                InputStream input = bannerConnection.getInputStream();
                Bitmap bitmapIcon = BitmapFactory.decodeStream(input);
                if(bannerConnection != null)
                    bannerConnection.disconnect();
                FileOutputStream out = new FileOutputStream(imagesPath + "/" + fileName + "_" + ".png");
                bitmapIcon.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            }
        }
        catch(Exception ex) {
            logDebug((new StringBuilder("GDCUtil: DownLoadImageToFile: Exception:")).append(ex).toString());
            File tmpFile = new File(imagesPath + "/" + fileName + "_" + ".png");
            if(tmpFile.exists())
                tmpFile.delete();
            ex.printStackTrace();
        }
    }

    /**
     * Sets the context, replaces the installed-app index lists with empty ones, creates the image
     * folder, and fills the cached codes and language from configuration. Each of these values is
     * filled only while still empty, so values set earlier survive repeated calls.
     */
    public static void initialize(Context context) {
        setContext(context);
        systemSolsatraAppIndexes = new ArrayList();
        userSolsatraAppIndexes = new ArrayList();
        otherAppIndexes = new ArrayList();
        unusedAppIndexes = new ArrayList();
        createImageDirectory();
        if(gameCode == null || gameCode.equals(""))
            gameCode = getConfigValue("GAMECODEIGP");
        if(shopGameCode == null || shopGameCode.equals(""))
            shopGameCode = getConfigValue("SHOP_GAMECODEIGP");
        if(productId == null || productId.equals(""))
            productId = getConfigValue("PRODUCT_ID");
        if(randomCode == null || randomCode.equals(""))
            randomCode = randomIntString(1000, 9999);
        if(languageCode == null || languageCode.equals(""))
            languageCode = getLanguage2();
    }

    public static void onBannerClick(Context context, TextFields bannerToShow) {
        logDebug("******************BANNER CLICK******************");
        logDebug((new StringBuilder("Banner position: ")).append(bannerToShow.getText1()).toString());
        logDebug((new StringBuilder("Banner type: ")).append(bannerToShow.getText2()).toString());
        logDebug((new StringBuilder("Banner image: ")).append(bannerToShow.getText3()).toString());
        logDebug((new StringBuilder("Banner url: ")).append(bannerToShow.getText4()).toString());
        logDebug((new StringBuilder("Banner widget position: ")).append(bannerToShow.getText6()).toString());
        logDebug((new StringBuilder("Banner widget type: ")).append(bannerToShow.getText5()).toString());
        logDebug((new StringBuilder("Banner save file name: ")).append(bannerToShow.getText7()).toString());
        logDebug("******************BANNER CLICK******************");
        if(bannerToShow.getText2().equalsIgnoreCase("Low price"))
            if(bannerToShow.getText1().equalsIgnoreCase("Widget")) {
                openMainShopWidget(context);
            } else {
                openUrl(context, bannerToShow.getText4(), Integer.valueOf(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        else
        if(bannerToShow.getText2().equalsIgnoreCase("IAP Promo")) {
            String gamePID = bannerToShow.getText4().replace("gdc://products/", "");
            logDebug((new StringBuilder("Banner gamePID: ")).append(gamePID).toString());
            GameDataManager.setCurrentGame(GameDataManager.findGameById(gamePID));
            if(GameDataManager.getCurrentGame() != null) {
                if(bannerToShow.getText1().equalsIgnoreCase("Widget")) {
                    Intent i = new Intent(context, com.solsatra.android.gdc.GDCShopActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    GDCShopActivity.openedFromWidget = true;
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(context.getApplicationContext(), com.solsatra.android.gdc.GDCGameItemDetailAcitivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            }
        } else {
            openUrl(context, bannerToShow.getText4(), Integer.valueOf(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    /**
     * Replaces the cached banner image named by text7 with the image at text3, after
     * resolveImageFile has checked the name. Any exception deletes the file under that name, so a
     * failed refresh also removes the previous banner.
     */
    public static synchronized void downloadBannerToFile(TextFields bannerToShow) {
        String downLoadURL = bannerToShow.getText3();
        String fileName = bannerToShow.getText7();
        logDebug((new StringBuilder("********* GDCUtil: DownLoadBannerToFile: banner image link: ")).append(downLoadURL).toString());
        File bannerFile;
        try {
            bannerFile = resolveImageFile(fileName);
        }
        catch(IOException ex) {
            logDebug((new StringBuilder("GDCUtil: DownLoadBannerToFile: Exception:")).append(ex).toString());
            return;
        }
        try {
            bannerConnection = (HttpURLConnection)(new URL(downLoadURL)).openConnection();
            bannerConnection.setConnectTimeout(120000);
            bannerConnection.setReadTimeout(120000);
            bannerConnection.connect();
            InputStream input = bannerConnection.getInputStream();
            Bitmap bitmapIcon = BitmapFactory.decodeStream(input);
            if(bannerConnection != null)
                bannerConnection.disconnect();
            File tmpFile = bannerFile;
            if(tmpFile.exists())
                tmpFile.delete();
            FileOutputStream out = new FileOutputStream(bannerFile);
            bitmapIcon.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        }
        catch(Exception ex) {
            logDebug((new StringBuilder("GDCUtil: DownLoadBannerToFile: Exception:")).append(ex).toString());
            ex.printStackTrace();
            File tmpFile = bannerFile;
            if(tmpFile.exists())
                tmpFile.delete();
        }
        logDebug("********* GDCUtil: DownLoadBannerToFile: finish!");
    }

    /**
     * Canonical paths resolve ".." and symbolic links, so "../x.png" fails the prefix test. The
     * trailing separator in the test also rejects the images folder itself and a sibling folder
     * such as "images2".
     */
    private static File resolveImageFile(String fileName) throws IOException {
        File base = (new File(imagesPath)).getCanonicalFile();
        File target = (new File(imagesPath + "/" + fileName)).getCanonicalFile();
        if(!target.getPath().startsWith(base.getPath() + File.separator))
            throw new IOException("File name outside images folder: " + fileName);
        return target;
    }

    /**
     * Downloads one screenshot to "<productId><setPath>[TAG]<imageNumber>_<place>.png" unless that
     * file already exists. The featured flag is used as an in-progress marker here: an entry
     * already marked is skipped, and the flag is set for the download and cleared on each exit
     * path. For example, product "123", setPath "_shot", finished true, imageNumber 2 and no place
     * give "123_shotTAG2_.png".
     */
    public static synchronized void downloadSplashToFile(GameEntry gameEntry, String setPath, int imageNumber, boolean finished) {
        logDebug("********* DownLoadSplashToFile *********");
        if(gameEntry == null) {
            return;
        } else {
            String fileName = gameEntry.getProductId();
            String downLoadURL = getImageUrl(gameEntry.getProductId(), imageNumber);
            fileName += setPath;
            if(finished)
                fileName += "TAG";
            logDebug((new StringBuilder("DownLoadSplashToFile name ")).append(fileName).append(imageNumber).toString());
            logDebug(downLoadURL);
            // A non-empty place that differs from lastPlace is remembered and saved under "PLACE"
            // before the cache check, so loadCachedBitmap looks for that suffix from then on.
            String casity = extractProductFolder(downLoadURL);
            if(!casity.equals("") && !lastPlace.equals(casity)) {
                lastPlace = casity;
                saveData("PLACE", lastPlace);
            }
            if(!gameEntry.isFeatured())
                try {
                    boolean fileExist = (new File(imagesPath + "/" + fileName + imageNumber + "_" + casity + ".png")).exists();
                    if(fileExist) {
                        gameEntry.setFeatured(false);
                        return;
                    }
                    gameEntry.setFeatured(true);
                    logDebug(downLoadURL);
                    bannerConnection = (HttpURLConnection)(new URL(downLoadURL)).openConnection();
                    bannerConnection.setConnectTimeout(60000);
                    bannerConnection.setReadTimeout(120000);
                    bannerConnection.connect();
                    InputStream input = bannerConnection.getInputStream();
                    Bitmap bitmapIcon = BitmapFactory.decodeStream(input);
                    if(bannerConnection != null)
                        bannerConnection.disconnect();
                    FileOutputStream out = new FileOutputStream(imagesPath + "/" + fileName + imageNumber + "_" + casity + ".png");
                    bitmapIcon.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    gameEntry.setFeatured(false);
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                    File tmpFile = new File(imagesPath + "/" + fileName + imageNumber + "_" + casity + ".png");
                    if(tmpFile.exists())
                        tmpFile.delete();
                    gameEntry.setFeatured(false);
                }
        }
    }

    public static void logPush(String tag, Object message) {
        if(isPushLogEnabled)
            logMessage("GDC", "[PushNotification] ", message);
    }

    /**
     * setPath picks the source: "_icon" uses the rating field (the logo URL set by fetchGameInfo),
     * while "_landscape" and "_portrait" use their own URLs. Any other value leaves the URL empty,
     * so new URL throws and the catch clears the flag. The cache name is
     * "<productId><setPath>[TAG]_<place>.png", with the same featured-flag marker as
     * downloadSplashToFile.
     */
    public static synchronized void downloadImageToFile(GameEntry gameEntry, String setPath, boolean finished) {
        logDebug("********* GDCUtil: DownLoadImageToFile:");
        logDebug((new StringBuilder("********* GDCUtil: GDCUtil.GDC_CONS_STORE_IMAGES_PATH:")).append(imagesPath).toString());
        if(gameEntry == null) {
            return;
        } else {
            String fileName = gameEntry.getProductId();
            String downLoadURL = "";
            fileName += setPath;
            if(finished)
                fileName += "TAG";
            if(setPath.equals("_icon"))
                downLoadURL = gameEntry.getRating();
            else
            if(setPath.equals("_landscape"))
                downLoadURL = gameEntry.getLandscapeUrl();
            else
            if(setPath.equals("_portrait"))
                downLoadURL = gameEntry.getPortraitUrl();
            logDebug((new StringBuilder("DownLoadImageToFile name ")).append(fileName).toString());
            logDebug(downLoadURL);
            String casity = extractProductFolder(downLoadURL);
            if(!casity.equals("") && !lastPlace.equals(casity)) {
                lastPlace = casity;
                saveData("PLACE", lastPlace);
            }
            if(!gameEntry.isFeatured())
                try {
                    boolean fileExist = (new File(imagesPath + "/" + fileName + "_" + casity + ".png")).exists();
                    if(fileExist) {
                        gameEntry.setFeatured(false);
                        return;
                    }
                    gameEntry.setFeatured(true);
                    logDebugString(downLoadURL);
                    bannerConnection = (HttpURLConnection)(new URL(downLoadURL)).openConnection();
                    bannerConnection.setConnectTimeout(120000);
                    bannerConnection.setReadTimeout(120000);
                    bannerConnection.connect();
                    InputStream input = bannerConnection.getInputStream();
                    Bitmap bitmapIcon = BitmapFactory.decodeStream(input);
                    if(bannerConnection != null)
                        bannerConnection.disconnect();
                    FileOutputStream out = new FileOutputStream(imagesPath + "/" + fileName + "_" + casity + ".png");
                    bitmapIcon.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                    gameEntry.setFeatured(false);
                }
                catch(Exception ex) {
                    logDebug((new StringBuilder("GDCUtil: DownLoadImageToFile: Exception:")).append(ex).toString());
                    ex.printStackTrace();
                    File tmpFile = new File(imagesPath + "/" + fileName + "_" + casity + ".png");
                    if(tmpFile.exists())
                        tmpFile.delete();
                    gameEntry.setFeatured(false);
                }
            logDebug((new StringBuilder("********* GDCUtil: DownLoadImageToFile: ")).append(fileName).append(" finish!").toString());
            return;
        }
    }

    /**
     * Writes to "<name>.tmp" first, then deletes the old file and renames the temporary one, so an
     * error while writing leaves the previous content untouched. A failed rename is thrown and
     * logged, and null data writes nothing.
     */
    public static void writeFile(String fileName, String data) {
        if(data == null)
            return;
        FileOutputStream fileout = null;
        try {
            File fptr = new File(storagePath + "/" + fileName);
            File tmpFile = new File(storagePath + "/" + fileName + ".tmp");
            fileout = new FileOutputStream(tmpFile);
            String string_to_append_data = data;
            byte bytes[] = data.getBytes("UTF-8");
            int size = bytes.length;
            fileout.write(string_to_append_data.getBytes(), 0, size);
            fileout.close();
            fileout = null;
            if(fptr.exists())
                fptr.delete();
            if(!tmpFile.renameTo(fptr))
                throw new IOException("Rename failed: " + fileName);
        }
        catch(Exception ex) {
            logDebug((new StringBuilder("GDCUtil: writeFile: Exception: ")).append(ex).toString());
            if(fileout != null)
                try {
                    fileout.close();
                }
                catch(IOException closeEx) { }
        }
    }

    /**
     * Returns the whole file decoded as UTF-8, or null when it is missing or reading fails; the
     * buffer size comes from available(), which for a local file is its remaining length.
     */
    public static String readFile(String fileName) {
        String data = null;
        try {
            File fptr = new File(storagePath + "/" + fileName);
            if(fptr.exists()) {
                FileInputStream filein = new FileInputStream(fptr);
                int available = filein.available();
                byte buffer[] = new byte[available];
                filein.read(buffer, 0, available);
                filein.close();
                data = new String(buffer, "UTF-8");
            }
        }
        catch(Exception ex) {
            return data;
        }
        return data;
    }

    /**
     * Type 0 is free, 1 top and 2 paid; any other type, or no list for that type, gives null.
     */
    public static ArrayList getCategoryList(int type) {
        GameList list = null;
        if(type == 0)
            list = GameDataManager.getFreeCategory();
        else
        if(type == 1)
            list = GameDataManager.getTopCategory();
        else
        if(type == 2)
            list = GameDataManager.getPaidCategory();
        if(list != null)
            return list.getNonAyceGames();
        else
            return null;
    }

    /**
     * isDirectLog sends every message to logWarning. Otherwise, with isLogToFile set, every
     * message is appended to the log file with its prefix. Without it, only messages whose text
     * contains "exception" in any case are appended, except the server XML text trace.
     */
    public static void logMessage(String tag, String prefix, Object message) {
        if(isDirectLog) {
            logWarning(tag, prefix, message);
            return;
        }
        if(isPushLogEnabled) {
            if(message == null)
                return;
            try {
                boolean isException = message instanceof Exception;
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        if(isLogToFile) {
            String logMessage = prefix + message.toString();
            writeLog(logMessage);
        } else
        if(message != null)
            try {
                String detailMessage = message.toString().toLowerCase();
                boolean isExceptionLog = detailMessage.contains("exception") && !detailMessage.contains("getTextXmlFromServer : XmlText :".toLowerCase());
                if(isExceptionLog) {
                    String logMessage = prefix + message.toString();
                    writeLog(logMessage);
                }
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
    }

    /**
     * Appends one line to logGDC.txt under storagePath, creating the file when absent; write
     * errors are swallowed.
     */
    public static void writeLog(String string_to_append_data) {
        if(string_to_append_data == null)
            return;
        string_to_append_data += System.getProperty("line.separator");
        FileOutputStream fileout = null;
        try {
            fileout = new FileOutputStream(storagePath + "/" + "logGDC.txt", true);
            byte bytes[] = string_to_append_data.getBytes("UTF-8");
            int size = bytes.length;
            fileout.write(string_to_append_data.getBytes(), 0, size);
            fileout.close();
        }
        catch(Exception ex) { }
    }

    /**
     * In-place exchange sort by name, ignoring case, with O(n²) comparisons; games with equal
     * names may change order.
     */
    public static void sortGamesByName(ArrayList gameList) {
        int size = gameList.size();
        for(int i = 0; i < size; i++)
            for(int j = i + 1; j < size; j++)
                if(((GameEntry)gameList.get(i)).getName().compareToIgnoreCase(((GameEntry)gameList.get(j)).getName()) > 0) {
                    GameEntry temp = (GameEntry)gameList.get(i);
                    gameList.set(i, gameList.get(j));
                    gameList.set(j, temp);
                }

    }

    public static void sendInteractionEvent(String params[]) {
        // Prepares a Looper when the calling thread has none, then sends event 226752 through the
        // widget service's tracker, or through InteractionTracker when that tracker is absent.
        if(Looper.myLooper() == null)
            Looper.prepare();
        if(WidgetService.tracker != null) {
            WidgetService.tracker.sendEvent(226752, params);
        } else {
            logDebug("sendInteractionsEvent(): WidgetService.m_TrackingManager == null");
            InteractionTracker.sendEvent(226752, params);
        }
    }

    public static String getSerialKey() {
        // Read once and cached for the life of the process.
        if(serialKey == null)
            try {
                InputStream input = getContext().getResources().openRawResource(R.raw.serialkey);
                BufferedReader reader = new BufferedReader(new InputStreamReader(input, Charset.forName("UTF-8")));
                String line = reader.readLine();
                if(line != null && line.length() > 0) {
                    serialKey = line;
                } else {
                    line = "N/A";
                    serialKey = line;
                }
            }
            catch(Exception e) {
                String line = "N/A";
                serialKey = line;
            }
        return serialKey;
    }

    /**
     * Chooses the storage root: the first of sdCard, externalSdCard, sdcard0 and sdcard1 with more
     * free space than requiredSpace. When none has room, it keeps the sdCard path if that volume
     * exists and returns false. imagesPath and downloadPath are rebuilt from the chosen root, and
     * getExternalFilesDir("images") has the system create its app-specific folder.
     */
    public static boolean checkExternalStorage(long requiredSpace) {
        logDebug("****************** checkExternalStorage ******************");
        boolean result = true;
        Map storageVolumes = ExternalStorage.getStorageVolumes();
        File sdCard = (File)storageVolumes.get("sdCard");
        if(sdCard != null) {
            logDebug((new StringBuilder("****************** sdCard:")).append(sdCard.getPath()).toString());
            logDebug((new StringBuilder("****************** getAvailableExternalMemorySize():")).append(ExternalStorage.getAvailableExternalMemorySize("sdCard")).toString());
            logDebug((new StringBuilder("****************** getTotalExternalMemorySize():")).append(ExternalStorage.getTotalExternalMemorySize("sdCard")).toString());
        } else {
            logDebug("****************** sdCard is null");
        }
        File externalSdCard = (File)storageVolumes.get("externalSdCard");
        if(externalSdCard != null) {
            logDebug((new StringBuilder("****************** externalSdCard:")).append(externalSdCard.getPath()).toString());
            logDebug((new StringBuilder("****************** getAvailableExternalMemorySize():")).append(ExternalStorage.getAvailableExternalMemorySize("externalSdCard")).toString());
            logDebug((new StringBuilder("****************** getTotalExternalMemorySize():")).append(ExternalStorage.getTotalExternalMemorySize("externalSdCard")).toString());
        } else {
            logDebug("****************** externalSdCard is null");
        }
        if(sdCard != null && ExternalStorage.getAvailableExternalMemorySize("sdCard") > requiredSpace) {
            logDebug("****************** checkExternalStorage: using sdCard");
            storagePath = sdCard.getPath() + "/Android/data/com.solsatra.android.gdc/files/";
        } else
        if(externalSdCard != null && ExternalStorage.getAvailableExternalMemorySize("externalSdCard") > requiredSpace) {
            logDebug("****************** checkExternalStorage: using externalSdCard");
            storagePath = externalSdCard.getPath() + "/Android/data/com.solsatra.android.gdc/files/";
        } else if(ExternalStorage.getAvailableExternalMemorySize("sdcard0") > requiredSpace) {
            logDebug("****************** checkExternalStorage: using SD_CARD_0");
            storagePath = "sdcard0/Android/data/com.solsatra.android.gdc/files/";
        } else if(ExternalStorage.getAvailableExternalMemorySize("sdcard1") > requiredSpace) {
            logDebug("****************** checkExternalStorage: using SD_CARD_1");
            storagePath = "sdcard1/Android/data/com.solsatra.android.gdc/files/";
        } else {
            logDebug("****************** checkExternalStorage: external storage is empty!");
            if(sdCard != null)
                storagePath = sdCard.getPath() + "/Android/data/com.solsatra.android.gdc/files/";
            result = false;
        }
        logDebug((new StringBuilder("****************** GDCUtil.GDC_CONS_STORE_PATH:")).append(storagePath).toString());
        imagesPath = storagePath + "images/";
        downloadPath = storagePath + "download/";
        try {
            getContext().getExternalFilesDir("images");
        }
        catch(NullPointerException ne) {
            logDebug(ne.getMessage());
        }
        return result;
    }

    public static boolean isGameInstalled(String packageName) {
        // Passes fromFile true, so the installed-app list is rescanned on every call.
        return isGameInstalled(packageName, true);
    }

    /**
     * packageName may list several names separated by ';'; any one installed (compared ignoring
     * case) gives true, and an empty string gives false. With fromFile false the last scan is
     * reused. The three index lists together cover every app that refreshInstalledGames sorted, so
     * the search spans all of them except any that threw during the scan.
     */
    public static boolean isGameInstalled(String packageName, boolean fromFile) {
        logDebug((new StringBuilder("********* CheckGLGameInstalled: packageName: ")).append(packageName).toString());
        if(packageName.equals(""))
            return false;
        if(fromFile || installedApps == null)
            refreshInstalledGames();
        String packageNames[] = packageName.split(";");
        int installedGameIndex = 0;
        int count = packageNames.length;
        for(int n = 0; n < count; n++) {
            String tempPackageName = packageNames[n];
            if(installedApps != null && userSolsatraAppIndexes != null) {
                int size = userSolsatraAppIndexes.size();
                for(int i = 0; i < size; i++) {
                    // Each index is checked against the current list size, because
                    // getSolsatraPackages and getUserNonSolsatraPackages replace installedApps
                    // without rebuilding the index lists.
                    boolean useSubSet = ((Integer)userSolsatraAppIndexes.get(i)).intValue() < installedApps.size();
                    if(useSubSet) {
                        installedGameIndex = ((Integer)userSolsatraAppIndexes.get(i)).intValue();
                        ApplicationInfo installedGame = (ApplicationInfo)installedApps.get(installedGameIndex);
                        if(!tempPackageName.equals("") && tempPackageName.equalsIgnoreCase(installedGame.packageName))
                            return true;
                    }
                }

            }
            if(installedApps != null && otherAppIndexes != null) {
                int size = otherAppIndexes.size();
                for(int i = 0; i < size; i++)
                    if(otherAppIndexes != null && installedApps != null && otherAppIndexes.get(i) != null) {
                        boolean useSubSet = ((Integer)otherAppIndexes.get(i)).intValue() < installedApps.size();
                        if(useSubSet) {
                            installedGameIndex = ((Integer)otherAppIndexes.get(i)).intValue();
                            ApplicationInfo installedGame = (ApplicationInfo)installedApps.get(installedGameIndex);
                            if(!tempPackageName.equals("") && tempPackageName.equalsIgnoreCase(installedGame.packageName))
                                return true;
                        }
                    }

            }
            if(installedApps != null && systemSolsatraAppIndexes != null) {
                int size = systemSolsatraAppIndexes.size();
                for(int i = 0; i < size; i++) {
                    boolean useSubSet = ((Integer)systemSolsatraAppIndexes.get(i)).intValue() < installedApps.size();
                    if(useSubSet) {
                        installedGameIndex = ((Integer)systemSolsatraAppIndexes.get(i)).intValue();
                        ApplicationInfo installedGame = (ApplicationInfo)installedApps.get(installedGameIndex);
                        if(!tempPackageName.equals("") && tempPackageName.equalsIgnoreCase(installedGame.packageName))
                            return true;
                    }
                }

            }
        }

        return false;
    }

    /**
     * Scans installed apps (128 is GET_META_DATA) and sorts their positions. com.solsatra.android
     * packages other than the store itself go to the user or system list depending on FLAG_SYSTEM
     * (bit 1); every other app, the store included, goes to otherAppIndexes. The lists hold
     * positions, so they only match the installedApps list they were built from.
     */
    public static void refreshInstalledGames() {
        logDebug("********* GetGLGameInstalled *********");
        packageManager = getContext().getPackageManager();
        installedApps = packageManager.getInstalledApplications(128);
        int size = installedApps.size();
        if(systemSolsatraAppIndexes == null)
            systemSolsatraAppIndexes = new ArrayList();
        if(userSolsatraAppIndexes == null)
            userSolsatraAppIndexes = new ArrayList();
        if(otherAppIndexes == null)
            otherAppIndexes = new ArrayList();
        if(unusedAppIndexes == null)
            unusedAppIndexes = new ArrayList();
        unusedAppIndexes.clear();
        systemSolsatraAppIndexes.clear();
        userSolsatraAppIndexes.clear();
        otherAppIndexes.clear();
        for(int i = 0; i < size; i++)
            try {
                ApplicationInfo appInfo = (ApplicationInfo)installedApps.get(i);
                String packageName = appInfo.packageName;
                if(packageName.startsWith("com.solsatra.android") && !packageName.equals("com.solsatra.android.gdc")) {
                    if((appInfo.flags & 1) == 0)
                        userSolsatraAppIndexes.add(Integer.valueOf(i));
                    else
                    if((appInfo.flags & 1) != 0)
                        systemSolsatraAppIndexes.add(Integer.valueOf(i));
                } else {
                    otherAppIndexes.add(Integer.valueOf(i));
                }
            }
            catch(Exception ex) {
                logDebug((new StringBuilder("********* GetGLGameInstalled: Exception: ")).append(ex).toString());
                ex.printStackTrace();
            }

    }

    /**
     * Returns com.solsatra.android packages other than the store's own; it also replaces the
     * shared installedApps list without rebuilding the index lists from refreshInstalledGames.
     */
    public static ArrayList getSolsatraPackages() {
        ArrayList packages = new ArrayList();
        packageManager = getContext().getPackageManager();
        installedApps = packageManager.getInstalledApplications(128);
        int size = installedApps.size();
        for(int i = 0; i < size; i++)
            try {
                String packageName = ((ApplicationInfo)installedApps.get(i)).packageName;
                if(packageName.startsWith("com.solsatra.android") && !packageName.equals("com.solsatra.android.gdc"))
                    packages.add(packageName);
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }

        return packages;
    }

    /**
     * Returns non-system apps (FLAG_SYSTEM clear) outside the com.solsatra.android prefix; it also
     * replaces installedApps.
     */
    public static ArrayList getUserNonSolsatraPackages() {
        ArrayList packages = new ArrayList();
        packageManager = getContext().getPackageManager();
        installedApps = packageManager.getInstalledApplications(128);
        int size = installedApps.size();
        for(int i = 0; i < size; i++)
            try {
                ApplicationInfo appInfo = (ApplicationInfo)installedApps.get(i);
                String packageName = appInfo.packageName;
                if((appInfo.flags & 1) == 0 && !packageName.startsWith("com.solsatra.android"))
                    packages.add(packageName);
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }

        return packages;
    }

    /**
     * When another package's task is on top, returns true unless otherAppOnTop was set, and clears
     * that flag. So after a caller sets the flag, the next call answers false and a following one,
     * with another app still on top, answers true. With this app on top, or no task reported, it
     * returns false and leaves the flag unchanged.
     */
    public static boolean isAppInBackground(Context context) {
        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager)context.getSystemService("activity")).getRunningTasks(1);
        if(!runningTasks.isEmpty() && !runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            boolean wasOtherAppOnTop = otherAppOnTop;
            otherAppOnTop = false;
            return !wasOtherAppOnTop;
        }
        return false;
    }

    /**
     * Flag 1 is GET_ACTIVITIES; only whether the lookup succeeds matters.
     */
    public static boolean isPackageInstalled(String packageName) {
        PackageManager pm = getContext().getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, 1);
            installed = true;
        }
        catch(android.content.pm.PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Fills appStateMap once, when it is empty, from the decrypted lines, and logs each pair as a
     * warning joined by "^:^". If reading the lines fails, the enumeration stays null, the loop's
     * exception is caught and the map stays empty, so the next getConfigValue tries again.
     */
    private static void logAppState() {
        if(appStateMap.size() <= 0) {
            Enumeration contentEnum = null;
            try {
                contentEnum = Collections.enumeration(getContentLines());
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
            try {
                while(contentEnum.hasMoreElements()) {
                    String line = (String)contentEnum.nextElement();
                    line = line.trim();
                    storeKeyValue(line);
                }
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
            Enumeration keys = appStateMap.keys();
            // The key enumeration and the value iterator are advanced together in one for
            // statement, whose update step logs the pair.
            for(Iterator values = appStateMap.values().iterator(); keys.hasMoreElements(); DebugLog.logWarning("APP STATE", (new StringBuilder()).append((String)keys.nextElement()).append("^:^").append((String)values.next()).toString()));
        }
    }

    /**
     * Splits at the first ':' only, so values may contain colons, and trims both sides; for
     * example, "CLIENTID : ab:c" gives key "CLIENTID" and value "ab:c". Lines with no ':' or
     * starting with one are skipped, and a repeated key keeps its last value.
     */
    private static void storeKeyValue(String line) {
        int firstSeparator = line.indexOf(":");
        if(firstSeparator > 0)
            appStateMap.put(line.substring(0, firstSeparator).trim(), line.substring(firstSeparator + 1).trim());
    }

    /**
     * Returns null for a null or blank key and for a key not in the configuration; the first call
     * triggers loading.
     */
    public static String getConfigValue(String key) {
        String value = null;
        if(key == null || key.trim().length() == 0)
            return value;
        logAppState();
        if(appStateMap.containsKey(key))
            value = ((String)appStateMap.get(key)).trim();
        return value;
    }

    public static String getGameCode() {
        if(gameCode == null || gameCode.equals(""))
            gameCode = getConfigValue("GAMECODEIGP");
        return gameCode;
    }

    public static String getShopGameCode() {
        if(shopGameCode == null || shopGameCode.equals(""))
            shopGameCode = getConfigValue("SHOP_GAMECODEIGP");
        return shopGameCode;
    }

    /**
     * A four-digit code that, once created, stays fixed for the life of the process.
     */
    public static String getRandomCode() {
        if(randomCode == null || randomCode.equals(""))
            randomCode = randomIntString(1000, 9999);
        return randomCode;
    }

    public static String formatStringParam(String value) {
        return "INT:" + value;
    }

    public static String formatIntParam(int value) {
        return "INT:" + Integer.toString(value);
    }

    public static String formatFloatParam(String value) {
        return "FLOAT:" + value;
    }

    /**
     * Recomputed from the default locale on every call and stored in languageCode: zh_TW gives
     * "zh-rTW", pt_BR gives "br", and "in" gives "id"; other zh and pt locales keep "zh" and "pt".
     */
    public static String getLanguage2() {
        languageCode = Locale.getDefault().getLanguage();
        if(languageCode.equalsIgnoreCase("zh")) {
            if(Locale.getDefault().toString().equalsIgnoreCase("zh_TW"))
                languageCode = "zh-rTW";
        } else
        if(languageCode.equalsIgnoreCase("pt")) {
            if(Locale.getDefault().toString().equalsIgnoreCase("pt_BR"))
                languageCode = "br";
        } else
        if(languageCode.equalsIgnoreCase("in"))
            languageCode = "id";
        return languageCode;
    }

    /**
     * Reads each group of eight '0'/'1' characters as a base-2 number, one byte per group;
     * characters left over after the last full group are ignored. For example, "0100000111111111"
     * gives {65, -1}.
     */
    public static byte[] hexToBytes(String hex) {
        byte result[] = new byte[hex.length() / 8];
        int k = 0;
        for(int i = 0; i < result.length; i++) {
            int value = Integer.parseInt(hex.substring(k * 8, k * 8 + 8), 2);
            result[i] = (byte)(value & 0xff);
            k++;
        }

        return result;
    }

    /**
     * Keeps the part after the first ':' when one exists with text after it, then strips
     * everything except letters, digits, spaces and dots. For example,
     * "vendor/model:7.1/ABC.12:user/keys" gives "7.1ABC.12userkeys".
     */
    public static String sanitizeFingerprint(String fpr) {
        int splitIdx = fpr.indexOf(":");
        String modullo = null;
        try {
            if(splitIdx == -1 || splitIdx >= fpr.length() - 1)
                modullo = fpr.replaceAll("[^a-zA-Z 0-9.]+", "");
            else
                modullo = fpr.substring(splitIdx + 1).replaceAll("[^a-zA-Z 0-9.]+", "");
        }
        catch(Exception exception) {
            modullo = null;
            logError("GameInstaller", "Cant format parameter sting fingerprint for autoupdate");
        }
        if(modullo != null)
            fpr = modullo;
        return fpr;
    }

    /**
     * 4096 is GET_PERMISSIONS; returns true only when the app's manifest requests this permission,
     * and false on any lookup failure.
     */
    public static boolean hasPermissionRequested(String permission) {
        try {
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 4096);
            if(packageInfo.requestedPermissions != null) {
                String requested[] = packageInfo.requestedPermissions;
                int count = requested.length;
                for(int j = 0; j < count; j++) {
                    String item = requested[j];
                    if(item.equals(permission))
                        return true;
                }

                return false;
            }
        }
        catch(Exception ex) {
            return false;
        }
        return false;
    }

    /**
     * Fills BUILD_NUMBER with the sanitised build fingerprint and API_NUMBER with the SDK level in
     * the configured template. replaceAll treats '$' and '\' in a replacement specially, and the
     * sanitised fingerprint cannot contain either. A missing template throws, and the fixed
     * fallback is then returned with its placeholders unfilled.
     */
    public static String getAutoUpdateUrl() {
        String url;
        try {
            String base = getConfigValue("AUTO_UPDATE_URL");
            url = base.replaceAll("BUILD_NUMBER", sanitizeFingerprint(android.os.Build.FINGERPRINT)).replaceAll("API_NUMBER", Integer.toString(Build.VERSION.SDK_INT));
        }
        catch(Exception ex) {
            logError("getAutoUpdateURL", (new StringBuilder("*** getAutoUpdateURL: error: ")).append(ex.getMessage()).toString());
            url = "http://confirmation.vendor.example/partners/android/update_check_hep.php?igpcode=GAMECODEIGP&bn=BUILD_NUMBER&lvl=API_NUMBER&car=0&ver=GAME_VERSION&test=0";
        }
        return url;
    }

    /**
     * Returns the installed package's versionName, falling back to GAME_VERSION from configuration
     * when the lookup fails.
     */
    public static String getVersionInstalled() {
        String version = null;
        try {
            version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        }
        catch(Exception ex) {
            version = getConfigValue("GAME_VERSION");
            logError("getVersionInstalled", (new StringBuilder("getVersionInstalled error ")).append(ex.getMessage()).toString());
        }
        return version;
    }

    public static void openUrlInNewTask(String url) {
        Intent launchIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        // NEW_TASK together with CLEAR_TASK starts the viewer in a fresh task, clearing any
        // activities already in it.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getContext().startActivity(launchIntent);
    }

    /**
     * True for any active connection that isWifiConnected does not count as Wi-Fi.
     */
    public static boolean isMobileDataOnly() {
        if(isNetworkConnected() && !isWifiConnected())
            return true;
        return false;
    }

    /**
     * Fills wifiManager, which disableWifi, enableWifi and the Wi-Fi state checks need unless
     * isWifiConnected has already run.
     */
    public static void initConnectivity(Context context) {
        setContext(context);
        helper = new DeviceInfo();
        connectivityManager = (ConnectivityManager)getContext().getSystemService("connectivity");
        wifiManager = (WifiManager)getContext().getSystemService("wifi");
    }

    /**
     * Finishes each tracked store activity that is set; an exception stops the sequence and is
     * only logged.
     */
    public static void exitApp() {
        try {
            if(GDCAutoUpdate.activeInstance != null)
                GDCAutoUpdate.activeInstance.finish();
            if(GDCMainShop.activity != null)
                GDCMainShop.activity.finish();
            if(GDCShopActivity.currentActivity != null)
                GDCShopActivity.currentActivity.finish();
            if(GDCShopOfflineActivity.activeActivity != null)
                GDCShopOfflineActivity.activeActivity.finish();
            if(GDCCategoryAllGamesActivity.currentActivity != null)
                GDCCategoryAllGamesActivity.currentActivity.finish();
            if(GDCCategoryActivity.activity != null)
                GDCCategoryActivity.activity.finish();
            if(GDCCategoriesActivity.activity != null)
                GDCCategoriesActivity.activity.finish();
            if(GDCGameItemDetailAcitivity.activity != null)
                GDCGameItemDetailAcitivity.activity.finish();
            if(GDCNewCategoryActivity.activity != null)
                GDCNewCategoryActivity.activity.finish();
            if(GDCSettingsActivity.activity != null)
                GDCSettingsActivity.activity.finish();
            if(GDCMyDownloadActivity.activity != null)
                GDCMyDownloadActivity.activity.finish();
            if(GDCCollectionsActivity.currentActivity != null)
                GDCCollectionsActivity.currentActivity.finish();
        }
        catch(Exception ex) {
            logDebug((new StringBuilder("GDCUtil: exitApp: Exception: ")).append(ex).toString());
        }
    }

    /**
     * A null context falls back to the widget provider, then the main shop, then the widget
     * service, leaving appContext null if all of them are absent.
     */
    public static void setContext(Context context) {
        appContext = context;
        if(appContext == null)
            appContext = GDCWidgetProvider.getContext();
        if(appContext == null)
            appContext = GDCMainShop.getActivity();
        if(appContext == null && WidgetService.instance != null)
            appContext = WidgetService.instance.getBaseContext();
    }

    /**
     * Tries fileName as given, then "<name>_<place>.png", "<name>_.png" and "<name>.png", decoding
     * the first that exists; returns null when none does. The place comes from lastPlace, loaded
     * once from the "PLACE" preference, where "done" becomes an empty suffix. For example,
     * "123_icon" with place "big" checks "123_icon", "123_icon_big.png", "123_icon_.png" and
     * "123_icon.png".
     */
    public static Bitmap loadCachedBitmap(String fileName) {
        logDebugString((new StringBuilder("Open file ")).append(fileName).toString());
        try {
            if(lastPlace.equals("")) {
                lastPlace = getSaveDataString("PLACE");
                if(lastPlace == null)
                    lastPlace = "done";
            }
            String casity = lastPlace;
            if(casity.equals("done"))
                casity = "";
            boolean fileExist = (new File(imagesPath + "/" + fileName)).exists();
            if(fileExist)
                return BitmapFactory.decodeFile(imagesPath + "/" + fileName);
            boolean casityFileExist = (new File(imagesPath + "/" + fileName + "_" + casity + ".png")).exists();
            if(casityFileExist)
                return BitmapFactory.decodeFile(imagesPath + "/" + fileName + "_" + casity + ".png");
            boolean finalFileExist = (new File(imagesPath + "/" + fileName + "_" + ".png")).exists();
            if(finalFileExist)
                return BitmapFactory.decodeFile(imagesPath + "/" + fileName + "_" + ".png");
            boolean plainFileExist = (new File(imagesPath + "/" + fileName + ".png")).exists();
            if(plainFileExist)
                return BitmapFactory.decodeFile(imagesPath + "/" + fileName + ".png");
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static void createImageDirectory() {
        try {
            File fileDir = new File(imagesPath);
            // mkdirs also creates any missing parent folders.
            if(!fileDir.exists())
                fileDir.mkdirs();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With push logging on, the message goes through logError under tag GDC. Otherwise only text
     * containing "exception" in any case, apart from the server XML trace, is appended to the log
     * file without a prefix.
     */
    public static void logDebug(Object message) {
        if(isPushLogEnabled) {
            logError("GDC", message);
        } else
        if(message != null) {
            String detailMessage = message.toString().toLowerCase();
            boolean isExceptionLog = detailMessage.contains("exception") && !detailMessage.contains("getTextXmlFromServer : XmlText :".toLowerCase());
            if(isExceptionLog)
                writeLog(message.toString());
        }
    }

    public static void logDebugString(String message) {
        logDebug(message);
    }

    /**
     * With push logging on, the message goes to logMessage with "tag:" as its prefix, or no prefix
     * for an empty tag. Otherwise the same filter as logDebug applies, and file entries get "tag:"
     * in front.
     */
    public static void logError(String tag, Object message) {
        if(isPushLogEnabled) {
            if(tag != null && !tag.equals(""))
                logMessage("GDC", (new StringBuilder(String.valueOf(tag))).append(":").toString(), message);
            else
                logMessage("GDC", "", message);
        } else
        if(message != null)
            try {
                String detailMessage = message.toString().toLowerCase();
                boolean isExceptionLog = detailMessage.contains("exception") && !detailMessage.contains("getTextXmlFromServer : XmlText :".toLowerCase());
                if(isExceptionLog) {
                    String logMessage = (new StringBuilder(String.valueOf(tag))).append(":").append(message.toString()).toString();
                    writeLog(logMessage);
                }
            }
            catch(Exception ex) {
                ex.printStackTrace();
            }
    }

    public static void logPushNotification(Object message) {
        if(isPushLogEnabled)
            logMessage("GDC", "[PushNotification] ", message);
    }

    public static void showToast(Context context, String toastMessage) {
        // Duration 0 is Toast.LENGTH_SHORT; the toast uses the same frame background as
        // showLanguageUpdateToast.
        Toast toast = Toast.makeText(context, toastMessage, 0);
        toast.getView().setBackgroundResource(R.drawable.toast_frame);
        toast.show();
    }

    /**
     * With push logging on, writes to logcat at warning level, attaching the stack trace for
     * exceptions, and returns early for a null message. File logging then follows the same
     * isLogToFile and "exception" rules as logMessage.
     */
    public static void logWarning(String tag, String prefix, Object message) {
        if(isPushLogEnabled) {
            if(message == null)
                return;
            if(message instanceof Exception)
                Log.w(tag, (new StringBuilder(String.valueOf(prefix))).append(message.toString()).toString(), (Exception)message);
            else
                Log.w(tag, (new StringBuilder(String.valueOf(prefix))).append(message.toString()).toString());
        }
        if(message != null) {
            if(isLogToFile) {
                String logMessage = prefix + message.toString();
                writeLog(logMessage);
            } else {
                String detailMessage = message.toString().toLowerCase();
                boolean isExceptionLog = detailMessage.contains("exception") && !detailMessage.contains("getTextXmlFromServer : XmlText :".toLowerCase());
                if(isExceptionLog) {
                    String logMessage = prefix + message.toString();
                    writeLog(logMessage);
                }
            }
        }
    }

    public static String getFreeUrl(String url, String param) {
        return resolveFreeUrl(url, param);
    }

    public static String getFreeUrlDefault(String url) {
        return resolveFreeUrl(url, "");
    }

    /**
     * URLs on the download host are returned unchanged. Other URLs are resolved by a TextLoader
     * thread through the shared freeUrl fields while this thread polls every 5 ms. The caller
     * therefore blocks until the worker sets isUrlResolved or clears isFreeUrlPending; this method
     * sets no time limit of its own. The result is trimmed, and is "" when nothing was produced.
     */
    public static String resolveFreeUrl(String url, String param) {
        logDebug("********* GDCUtil: getFreeURL ********* ");
        logDebug((new StringBuilder("********* url: ")).append(url).toString());
        if(url.startsWith("http://dl.vendor.example") || url.startsWith("https://dl.vendor.example"))
            return url;
        freeUrlSource = url;
        freeUrlParam = param;
        isFreeUrlPending = true;
        freeUrlResult = "";
        isUrlResolved = false;
        (new Thread(new TextLoader())).start();
        // Poll until the worker thread either resolves the URL or stops.
        while(isFreeUrlPending) {
            if(isUrlResolved)
                return freeUrlResult.trim();
            try {
                Thread.sleep(5L);
            }
            catch(Exception ex) { }
        }
        return freeUrlResult.trim();
    }

    /**
     * Opening the input stream makes the connection follow the redirects it is allowed to, after
     * which getURL reports the final address; any failure returns the input with spaces encoded as
     * %20.
     */
    public static String resolveRedirectUrl(String url) {
        String redirectURL;
        try {
            url = url.replace(" ", "%20");
            downloadConnection = (HttpURLConnection)(new URL(url)).openConnection();
            downloadConnection.setConnectTimeout(connectTimeout);
            downloadConnection.setReadTimeout(readTimeout);
            downloadConnection.connect();
            downloadConnection.getInputStream();
            redirectURL = downloadConnection.getURL().toString();
        }
        catch(Exception ex) {
            redirectURL = url;
        }
        return redirectURL;
    }

    /**
     * Only spaces are encoded. extra, when given, is sent as a header name with an empty value,
     * and every request carries the hdidfv in x-up-gl-hdidfv. The connection is kept in
     * downloadConnection, and closing the returned stream is left to the caller.
     */
    public static InputStream openUrlStream(String url, String extra) throws IOException {
        url = url.replace(" ", "%20");
        downloadConnection = (HttpURLConnection)(new URL(url)).openConnection();
        downloadConnection.setConnectTimeout(connectTimeout);
        downloadConnection.setReadTimeout(readTimeout);
        if(extra != null && extra.length() > 0)
            downloadConnection.setRequestProperty(extra, "");
        String phone_sn = getHdidfv();
        downloadConnection.setRequestProperty("x-up-gl-hdidfv", phone_sn);
        downloadConnection.connect();
        return downloadConnection.getInputStream();
    }

    public static InputStream openUrlStreamSimple(String url) throws IOException {
        return openUrlStream(url, "");
    }

    /**
     * Scales are percentages of an 800-pixel-high reference. For screens up to 800 high, small =
     * large/2 + 10 and large gets +5; for taller screens, small = large/4 + 10 and large gets −10.
     * For example, 800 gives large 105 and small 60, while 1280 gives a base of 160, small 50 and
     * large 150; screenMinSize is the shorter side.
     */
    public static void calculateScreenMetrics() {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        largeScale = screenHeight * 100 / 800;
        if(screenHeight <= 800) {
            smallScale = largeScale / 2 + 10;
            largeScale = screenHeight * 100 / 800 + 5;
        } else {
            smallScale = largeScale / 4 + 10;
            largeScale = screenHeight * 100 / 800 - 10;
        }
        screenMinSize = screenWidth >= screenHeight ? screenHeight : screenWidth;
    }

    /**
     * True only when an active network exists and reports that it is connected.
     */
    public static boolean isNetworkAlive(Context context) {
        logDebug("********* Entering to  IsNetworkAlive");
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if(netInfo == null) {
            logDebug("********* IsNetworkAlive false");
            logDebug("********* netInfo == null!!!");
            return false;
        }
        if(netInfo.isConnected()) {
            logDebug("********* IsNetworkAlive true");
            logDebug("********* Is Connected!!! ");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks only the mobile network (type 0, TYPE_MOBILE), so a Wi-Fi connection does not count.
     */
    public static boolean isDataConnectionReady() {
        ConnectivityManager connManager = (ConnectivityManager)getContext().getSystemService("connectivity");
        NetworkInfo mobileInfo = connManager.getNetworkInfo(0);
        android.net.NetworkInfo.State netState = mobileInfo != null ? mobileInfo.getState() : null;
        if(netState == android.net.NetworkInfo.State.CONNECTED) {
            logDebug("********* GDCUtil: IsConnectionReady: Phone Data Connection READY!!!");
            return true;
        } else {
            logDebug("********* GDCUtil: IsConnectionReady: Phone Data Connection HANDSHAKING!!!");
            return false;
        }
    }

    /**
     * Same test as isNetworkAlive, but using getContext() instead of a passed context and without
     * logging.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getContext().getSystemService("connectivity");
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if(netInfo == null)
            return false;
        else
            return netInfo.isConnected();
    }

    /**
     * Size bucket for image URLs: up to 320 px wide gives 320, up to 540 gives 480, and anything
     * wider gives 720; for example, a width of 600 gives "720".
     */
    public static String getImageSize() {
        int imageSize;
        if(screenWidth <= 320)
            imageSize = 320;
        else
        if(screenWidth <= 480)
            imageSize = 480;
        else
        if(screenWidth <= 540)
            imageSize = 480;
        else
        if(screenWidth <= 720)
            imageSize = 720;
        else
            imageSize = 720;
        return String.valueOf(imageSize);
    }

    /**
     * Returns the path segment just before "/wap/screenshots", or "" when that segment is
     * "default" or the marker is absent. For example, ".../123/big/wap/screenshots/a.png" gives
     * "big".
     */
    public static String extractProductFolder(String imageUrl) {
        if(imageUrl == null)
            return "";
        int wapIndex = imageUrl.indexOf("/wap/screenshots");
        if(wapIndex >= 0) {
            int startIndex;
            for(startIndex = wapIndex - 1; imageUrl.charAt(startIndex) != '/'; startIndex--);
            startIndex++;
            String phoneModel = imageUrl.substring(startIndex, wapIndex);
            if(phoneModel.equals("default"))
                phoneModel = "";
            return phoneModel;
        } else {
            return "";
        }
    }

    /**
     * Returns the date as "dd.MM.yyyy" for German and "dd/MM/yyyy" otherwise, with day and month
     * zero-padded. Calendar field 1 is YEAR, 2 is MONTH (0-based, hence the +1) and 5 is
     * DAY_OF_MONTH; day 5 of month index 2 becomes "05" and "03".
     */
    public static String getFormattedDate() {
        Calendar myCal = Calendar.getInstance();
        int year = myCal.get(1);
        int month = myCal.get(2);
        month++;
        String month1;
        if(month < 10)
            month1 = "0" + month;
        else
            month1 = "" + month;
        int day = myCal.get(5);
        String day1;
        if(day < 10)
            day1 = "0" + day;
        else
            day1 = "" + day;
        int second = myCal.get(13);
        String second1;
        if(second < 10)
            second1 = "0" + second;
        else
            second1 = "" + second;
        int minute = myCal.get(12);
        String minute1;
        if(minute < 10)
            minute1 = "0" + minute;
        else
            minute1 = "" + minute;
        String sLanguage = getLanguage2();
        String hour1;
        String am_pm;
        if(sLanguage.equalsIgnoreCase("it") || sLanguage.equalsIgnoreCase("de") || sLanguage.equalsIgnoreCase("tr") || sLanguage.equalsIgnoreCase("br") || sLanguage.equalsIgnoreCase("pt")) {
            int hour = myCal.get(11);
            if(hour < 10)
                hour1 = "0" + hour;
            else
                hour1 = "" + hour;
        } else {
            int hour = myCal.get(10);
            if(hour == 0)
                hour = 12;
            if(hour < 10)
                hour1 = "0" + hour;
            else
                hour1 = "" + hour;
            if(myCal.get(9) == 1) {
                am_pm = "PM";
            } else {
                am_pm = "AM";
            }
        }
        String date = "";
        if(sLanguage.equalsIgnoreCase("de"))
            date = day1 + "." + month1 + "." + year;
        else
            date = day1 + "/" + month1 + "/" + year;
        return date;
    }

    /**
     * Compares the id with each product id from GDCMyDownloadActivity.getInstalledGames(); null or
     * empty ids never match, and the fetched list replaces myDownloads.
     */
    public static boolean checkGameExist2(String id) {
        logPushNotification((new StringBuilder("********* checkGameExist(): productID: ")).append(id).toString());
        myDownloads = GDCMyDownloadActivity.getInstalledGames();
        if(myDownloads != null) {
            for(int j = 0; j < myDownloads.size(); j++) {
                String gameId = ((GameEntry)myDownloads.get(j)).getProductId();
                if(gameId != null && gameId.length() > 0 && gameId.equals(id)) {
                    logPushNotification("********* checkGameExist(): true");
                    return true;
                }
            }

        }
        logPushNotification("********* checkGameExist(): false");
        return false;
    }

    /**
     * Reads the package name from an APK file without installing it. Returns "" when the file
     * cannot be parsed, because a null PackageInfo makes the next line throw into the catch. The
     * source directory fields are pointed at the file itself.
     */
    public static String getApkPackageName(String apkFile) {
        logDebug((new StringBuilder("GDCUtil: GetApkArchiveInfo: apkFile:")).append(apkFile).toString());
        String packageName = "";
        try {
            PackageInfo pkgInfo = getContext().getPackageManager().getPackageArchiveInfo(apkFile, 0);
            pkgInfo.applicationInfo.sourceDir = apkFile;
            pkgInfo.applicationInfo.publicSourceDir = apkFile;
            packageName = pkgInfo.applicationInfo.packageName;
        }
        catch(Exception ex) {
            logDebug((new StringBuilder("GDCUtil: GetApkArchiveInfo: Exception : ")).append(ex).toString());
        }
        logDebug((new StringBuilder("GDCUtil: GetApkArchiveInfo: packageName: ")).append(packageName).toString());
        return packageName;
    }

    /**
     * method 1 is POST with output enabled, 2 is DELETE, and anything else is GET. Each connection
     * gets a 5 s connect timeout, no caching, redirect following and keep-alive. Returns null when
     * opening fails, which makes fetchGameInfo and checkGameSupport fall into their catch blocks.
     */
    public static HttpURLConnection openConnection2(URL url, int method) {
        HttpURLConnection conn;
        logDebug((new StringBuilder("getHttpURLConnection - url: ")).append(url).toString());
        conn = null;
        try {
            if(url.toString().startsWith("https"))
                conn = (HttpsURLConnection)url.openConnection();
            else
                conn = (HttpURLConnection)url.openConnection();
            switch(method) {
            case 1:
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                logDebug("getHttpURLConnection - method: POST");
                break;

            case 2:
                conn.setDoOutput(false);
                conn.setRequestMethod("DELETE");
                logDebug("getHttpURLConnection - method: DELETE");
                break;

            default:
                conn.setRequestMethod("GET");
                logDebug("getHttpURLConnection - method: GET");
                break;
            }
            conn.setConnectTimeout(5000);
            logDebug("getHttpURLConnection - setConnectTimeout");
            conn.setUseCaches(false);
            logDebug("getHttpURLConnection - setUseCaches");
            conn.setInstanceFollowRedirects(true);
            logDebug("getHttpURLConnection - setInstanceFollowRedirects");
            conn.setRequestProperty("Connection", "Keep-Alive");
            logDebug("getHttpURLConnection - setRequestProperty");
        }
        catch(Exception ex) {
            logDebug((new StringBuilder("getHttpURLConnection error: ")).append(ex).toString());
        }
        return conn;
    }

    /**
     * Opens the network-error dialog activity, passing its message as a string resource id.
     */
    public static void showCannotRefreshDialog(Context context) {
        logDebug("********* ShowCanNotRefreshDialog *********");
        Intent i = new Intent(context, com.solsatra.android.gdc.GDCNetworkErrorDialog.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("INTENT_EXTRA_NETWORK_ERROR_DIALOG", R.string.gdc_string_can_not_refresh);
        context.startActivity(i);
    }

    /**
     * Starts VersionCheckTask and spins on activityResult. An answer of 1 means reachable; any
     * other answer, or none within the wait, gives false. After an answer is read, the shared
     * value is reset to -1, ready for the next check.
     */
    public static boolean checkUrlReachable(String linkURL) {
        boolean result = false;
        long previousTime = System.currentTimeMillis();
        (new Thread(new VersionCheckTask(linkURL))).start();
        // Wait up to two seconds for the worker thread to report a result.
        while(activityResult == -1 && System.currentTimeMillis() - previousTime < 2000L) { }
        if(activityResult != -1) {
            result = activityResult == 1;
            activityResult = -1;
        }
        return result;
    }

    /**
     * Plays the default notification sound with the music stream set to index 100 (flags 0, so no
     * volume UI is shown); the previous volume is restored once playback ends. MediaPlayer.create
     * returns null when it cannot prepare the sound; mp.start() then throws, and the catch plays
     * the same sound as a Ringtone instead, which stays silent when none is available.
     */
    public static void playNotificationSound(Context context) {
        try {
            final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            final int previousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            MediaPlayer mp = MediaPlayer.create(context.getApplicationContext(), notification);
            if (mp == null) {
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, 0);
            } else {
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, 0);
                    }
                });
            }
            mp.start();
        } catch (Exception e) {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
            if (r != null) r.play();
        }
    }
}
