/*
 * Static helper hub for a game-shop app. It finds a Context through several fallbacks, loads the
 * raw content resource into contentMap for config lookups, and reads and writes default
 * SharedPreferences. refreshInstalledGames scans installed packages into Integer index lists; the
 * installed-game checks and the random featured picks rely on them, so those lists only mean
 * something against the packages snapshot loaded with them. Image helpers download banners, icons
 * and logos over HttpURLConnection and save them as PNG under GDC_CONS_STORE_IMAGES_PATH, where
 * loadCachedImage later finds them by the same naming scheme and the PLACE subfolder. Other
 * helpers build request URLs, test network and SIM-code state, format text and timestamps, and
 * route logging to logcat or a file, with nearly all state kept in mutable static fields shared by
 * every caller.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.android.gdc.GDCCategoriesActivity;
import com.solsatra.android.gdc.GDCCategoryActivity;
import com.solsatra.android.gdc.GDCCategoryAllGamesActivity;
import com.solsatra.android.gdc.GDCGameItemDetailAcitivity;
import com.solsatra.android.gdc.GDCMainShop;
import com.solsatra.android.gdc.GDCMyDownloadActivity;
import com.solsatra.android.gdc.GDCNewCategoryActivity;
import com.solsatra.android.gdc.GDCSettingsActivity;
import com.solsatra.android.gdc.GDCShopActivity;
import com.solsatra.android.gdc.GDCShopOfflineActivity;
import com.solsatra.android.gdc.GDCWidgetProvider;
import com.solsatra.android.gdc.R;
import com.solsatra.android.gdc.WidgetService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoaderUtil {
	/**
	 * debugEnabled gates logcat output in logInfo, logDebug and logWarning. warningLogEnabled
	 * makes logDebug route everything to logWarning. fileLogEnabled also appends messages to
	 * logGDC.txt under the store path.
	 */
	public static boolean debugEnabled = false;
	public static boolean warningLogEnabled = false;
	public static boolean fileLogEnabled = false;
	/**
	 * Created by initSession; the URL builders and variant checks read DeviceInfo2's static imei,
	 * simMcc and simMnc fields.
	 */
	private static DeviceInfo2 mDeviceInfo = null;

	/**
	 * Base folder for cached files. checkExternalStorage replaces it and rebuilds the two derived
	 * paths, which otherwise keep the value built from this initial string.
	 */
	public static String GDC_CONS_STORE_PATH = "/sdcard/Android/data/com.solsatra.android.gdc/files/";
	public static String GDC_CONS_STORE_IMAGES_PATH = GDC_CONS_STORE_PATH + "images/";
	public static String GDC_CONS_STORE_DOWNLOAD_PATH = GDC_CONS_STORE_PATH + "download/";
	
	/**
	 * When true, every isVariant check returns false whatever the SIM codes are.
	 */
	public static boolean skipVariantChecks = false;
	
	public static long lastCheckTime = 0;
	public static long lastRefreshTime = 0;
	public static Context appContext = null;
	private static PackageManager packManager = null;
	/**
	 * Snapshot of installed applications. The Integer lists below hold positions into this list,
	 * so they refer to whichever snapshot was loaded last; getGameClassPackageNames and
	 * getNonSolsatraPackages also reload it.
	 */
	private static List<ApplicationInfo> packages = null;
	private static ArrayList<Integer> systemAppIds = null;
	private static ArrayList<Integer> installedGameIds = null;
	private static ArrayList<Integer> installedApps = null;
	/**
	 * Up to three package positions chosen by pickRandomGames after each refreshInstalledGames.
	 */
	private static ArrayList<Integer> featuredGameIds = null;
	static String gameId = null;
	static String shopGameId = null;

	private static String productId = null;
	private static String sessionCode = null;
	private static String languageCode = null;
	private static String countryCode = null;
	private static String serialKey = null;
	public static boolean cacheReady = false;
	public static boolean pendingFlag = false;

	private static ConnectivityManager connectivityManager = null;
	private static WifiManager wifiManager = null;

	/**
	 * Holds the last connection opened by openUrlWithHeader or resolveRedirectUrl; each call
	 * overwrites it, so concurrent callers share one slot.
	 */
	public static HttpURLConnection activeConnection = null;

	private static HttpURLConnection downloadConnection = null;

	/**
	 * Defaults until updateScreenMetrics reads the real display; the icon choice, URL size bucket
	 * and scale percents all come from these.
	 */
	public static int screenWidth = 480;
	public static int screenHeight = 800;
	public static int scalePercent = 100;
	public static int smallScalePercent = 100;

	public static boolean freeUrlResolved = false;
	
	private static final String[] splashPaths = {
		"/default/wap/android/logo/logo_small.jpg",
		"/default/wap/android/logo/logo.jpg",
		"/default/wap/android/artwork/",
		"/default/wap/android/screenshots/splash.jpg",
		"/default/wap/screenshots/128/splash.gif",
		"/default/wap/screenshots/240/splash.gif",
		"/default/wap/screenshots/320/splash.gif"
	};
	public static int defaultMode = 1;
	public static boolean jobRunning = false;
	public static boolean freeUrlLookupDone = false;

	/**
	 * Cached image subfolder: "" means not yet read from the PLACE preference, "done" means read
	 * and found empty.
	 */
	public static String placeSuffix = "";
	/**
	 * Timeouts in milliseconds for openUrlWithHeader and resolveRedirectUrl: 60 s to connect, 180
	 * s to read. The image downloads set their own values.
	 */
	public static int connectTimeoutMs = 60000;
	public static int readTimeoutMs = 180000;
	public static InputStream contentStream = null;
	public static String freeUrlResult = "";

	/**
	 * pendingUrl, pendingSource, freeUrlBusy, freeUrlResolved and freeUrlResult are the hand-off
	 * between getFreeURL and its worker thread.
	 */
	public static String pendingUrl = "";
	public static String pendingSource = "";
	public static boolean freeUrlBusy = false;
    /**
     * Both lists are replaced wholesale by isPackageReadyToLaunch on each call.
     */
    private static ArrayList<GameInfo> localGames = new ArrayList<GameInfo>(); 
    private static ArrayList<GameInfo> catalogGames = new ArrayList<GameInfo>();
    public static boolean downloadStarted = false;
    private static DownloadDatabaseHandler db = null;
    public static boolean downloadCancelled = false;	
    /**
     * Key/value pairs from the raw content resource; entries are only added or overwritten, never
     * removed.
     */
    public static Hashtable<String, String> contentMap = new Hashtable<String, String>();
    public static boolean appBackgrounded = false;
    public static String debugLogFile = "glot_log.txt";

	/**
	 * Picks an icon drawable by screenWidth bands. Widths of 240 or less, and widths from 541 to
	 * 1028, keep the default drawable.
	 */
	public static int getGameIconResId() {
		int resId = R.drawable.gdc_image_view_game_icon_shop;

		if (LoaderUtil.screenWidth > 240) {
			if (LoaderUtil.screenWidth <= 320) {
				resId = R.drawable.gdc_image_view_game_icon_shop_320;

			} else if (LoaderUtil.screenWidth <= 480) {
				resId = R.drawable.gdc_image_view_game_icon_shop_1080;
			} else if (LoaderUtil.screenWidth <= 540) {
				resId = R.drawable.gdc_image_view_game_icon_shop_540;
			} else if (LoaderUtil.screenWidth > 1028) {
				resId = R.drawable.gdc_image_view_game_icon_shop_1080;
			}
		}
		return resId;
	}

	/**
	 * Returns -1 at end of stream, which stops the caller's loop, and counter + 1 otherwise. Blank
	 * lines are skipped, and an IOException still counts as a line read.
	 */
	private static int readContentLine(BufferedReader reader, int counter) {
		String line = "";
		try {
			String trimmed;
			line = reader.readLine();
			if (line == null) {
				return -1;
			}
			trimmed = line.trim();
			if (trimmed.length() != 0) {
				parseContentLine(trimmed);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return counter + 1;
	}

	/**
	 * Splits at the first colon only, so "a: b:c" stores key "a" with value "b:c". Lines with no
	 * colon, or with a colon at position 0, are dropped, and a repeated key overwrites the earlier
	 * value.
	 */
	private static void parseContentLine(String text) {
		int pos = text.indexOf(":");
		if (pos > 0) {
			LoaderUtil.contentMap.put(text.substring(0, pos).trim(), text.substring(pos + 1).trim());
		}
	}

	/**
	 * Reads the stream as UTF-8 line by line until readContentLine returns -1. The finally block
	 * closes both reader and stream even when setting up the reader fails.
	 */
	private static void parseContentStream(InputStream inputStream) {
		InputStream input = inputStream;
		BufferedReader streamReader = null;
		int counter = 1;
		try {
			streamReader = new BufferedReader(new InputStreamReader(input, "utf-8"));
			do {
				counter = readContentLine(streamReader, counter);
			} while (counter >= 0);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (streamReader != null) {
					streamReader.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Scales both sides by i percent and keeps the aspect ratio: a 200x100 bitmap at 50 gives
	 * height 50 and width 50*200/100 = 100. Null input comes back as null.
	 */
	public static Bitmap scaleBitmapByPercent(Context context, Bitmap bitmap, int i) {
		if (bitmap != null) {

			int newHeight = (int) ((double) bitmap.getHeight() * i / 100);
			int newWidth = (int) ((newHeight * bitmap.getWidth()) / ((double) bitmap.getHeight()));

			bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
		}

		return bitmap;
	}

	/**
	 * Only shrinks. h is in density-independent units, so with density 2 and h 100 a bitmap taller
	 * than 200 px is scaled to height 200 with a proportional width. Shorter bitmaps come back
	 * unchanged.
	 */
	public static Bitmap scaleBitmapToDensityHeight(Context context, Bitmap b, int h) {
		float density = context.getResources().getDisplayMetrics().density;

		if (b != null && b.getHeight() > h * density) {
			// The compound assignment truncates: density 1.5 and h 75 give 112.
			h *= density;
			b = Bitmap.createScaledBitmap(b, (int) ((double) (b.getWidth() * h) / b.getHeight()), h, true);
		}

		return b;
	}

	/**
	 * Looks for a context in the order widget, main shop, widget service. Returns 0 when no
	 * context is found or the key is unset.
	 */
	public static long getLongPreference(String key) {

		Context c;
		long ms = 0;
		c = GDCWidgetProvider.getWidgetContext();
		if (c == null)
			c = GDCMainShop.getContext();

		if (c == null && WidgetService.instance != null)
			c = WidgetService.instance.getBaseContext();

		if (c != null) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
			ms = settings.getLong(key, 0);
		}

		return ms;
	}

	public static void logPush(Object obj) {
		if(LoaderUtil.debugEnabled)
			logDebug("GDC",  "[PushNotification] ", obj);	
		
	}
	/**
	 * Tries images/<filename>_<subfolder>.png first, then images/<filename>_.png. For example,
	 * "abc_icon" with subfolder "xyz" tries abc_icon_xyz.png, then abc_icon_.png. Returns null if
	 * neither exists or decoding fails.
	 */
	public static Bitmap loadCachedImage(String filename) {
		Bitmap image = null;

		logMessage("Open file " + filename);

		try {
			// The PLACE preference is read once and cached. A null result is stored as "done" so
			// the lookup isn't repeated, while the "" that getStringPreference returns without a
			// context leaves it to retry on the next call.
			if (placeSuffix.equals("")) {
				placeSuffix = getStringPreference("PLACE");

				if (placeSuffix == null) {
					placeSuffix = "done";
				}
			}

			String subfolder = placeSuffix;

			if (subfolder.equals("done")) {
				subfolder = "";
			}

			File cachedFile = new File(GDC_CONS_STORE_IMAGES_PATH + "/" + filename + "_" + subfolder +  ".png");

			if (cachedFile.exists()) {
				image = BitmapFactory.decodeFile(GDC_CONS_STORE_IMAGES_PATH + "/" + filename + "_" + subfolder + ".png");

			} else {
				cachedFile = new File(GDC_CONS_STORE_IMAGES_PATH + "/" + filename + "_.png");

				if (cachedFile.exists()) {
					image = BitmapFactory.decodeFile(GDC_CONS_STORE_IMAGES_PATH + "/" + filename + "_.png");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return image;
	}

	public static InputStream openUrl(String urlStr) throws IOException {

		return openUrlWithHeader(urlStr, "");
	}

	/**
	 * Encodes spaces only, opens the connection, applies the shared timeouts and returns the input
	 * stream. The connection stays open in activeConnection, and the caller owns closing the
	 * stream.
	 */
	public static InputStream openUrlWithHeader(String urlStr, String header) throws IOException
	{

		urlStr = urlStr.replace(" ","%20");
		URL url = new URL(urlStr);

		LoaderUtil.activeConnection = (HttpURLConnection) url.openConnection();

		LoaderUtil.activeConnection.setConnectTimeout(LoaderUtil.connectTimeoutMs);
		LoaderUtil.activeConnection.setReadTimeout(LoaderUtil.readTimeoutMs);

		if (header != null && header.length() > 0) {
			// The header argument is sent as a request property name with an empty value.
			LoaderUtil.activeConnection.setRequestProperty(header, "");
		}

		LoaderUtil.activeConnection.connect();
		InputStream is = LoaderUtil.activeConnection.getInputStream();

		return is;
	}

	protected static String contentPrefix = "";
	protected static String contentBody = "";

	/**
	 * Checks only the preinstalled Solsatra packages in systemAppIds, using positions from the
	 * last refreshInstalledGames; systemAppIds and packages must already be filled. Empty entries
	 * from a doubled ";" are skipped.
	 */
	public static Boolean hasInstalledPackage(String tag) {
		int ptrB, ptrC;
		String[] tagArr = tag.split(";");
		int tagArrLength = tagArr.length;
		int systemAppLength = systemAppIds.size();
		for (ptrC = 0; ptrC < tagArrLength; ptrC++) {
			for (ptrB = 0; ptrB < systemAppLength; ptrB++) {
				ApplicationInfo infos = (ApplicationInfo) packages.get(systemAppIds.get(ptrB).intValue());
				String packageName = infos.packageName;

				if (!tagArr[ptrC].equals("")) {
					// Matching here is case-sensitive, unlike isGLGameInstalled.
					if (tagArr[ptrC].equals(packageName)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Reads the first line of the raw serialkey resource once and caches it. A missing resource, a
	 * read error or an empty line stores the text "null", which the URL builders treat as no key.
	 */
	public static String getSerialKey() {

		if (serialKey == null) {

			InputStream inputStream;
			BufferedReader reader;

			String line = "null";

			try {

				inputStream = getAppContext().getResources().openRawResource(R.raw.serialkey);
				reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));

				line = reader.readLine();

				if (line == null || line.length() <= 0) {
					line = "null";
				}

			} catch (Exception e) {
				line = "null";
			}

			serialKey = line;
		}

		return serialKey;
	}

	/**
	 * Maps ids 1, 2 and 3 to "2.png", "3.png" and "4.png"; every other id, including 0 and
	 * negatives, gives "1.png".
	 */
	public static String getBannerFileName(int id) {

		String name = "1.png";

		if (id == 1) {
			name = "2.png";
		} else if (id == 2) {
			name = "3.png";
		} else if (id == 3) {
			name = "4.png";
		}
		return name;
	}

	/**
	 * nextDouble lies in [0, 1), so for 1000 and 9999 the value lies in [1000, 10000) and the cast
	 * yields 1000 to 9999; n2 is inclusive.
	 */
	public static String getRandomNumberString(int n1, int n2) {
		Random random;
		double num;
		random = new Random();
		num = random.nextDouble() * (n2 - n1 + 1) + n1;
		return String.valueOf((int) num);
	}

	// '|' marks possible break points; "<br>" is inserted where the measured text reaches maxw
	public static String wrapTextForWidth(TextView view, String str, int maxw) {
		// measureStart is where the current measured line begins in workingStr, and last_i is
		// where the next segment to copy begins. After a break is inserted, the next measurement
		// starts at the segment just moved to the new line; without a break it keeps growing from
		// the same start.
		int last_i = 0, i = 0, measureStart = 0;
		String output = "";
		String s;

		Rect bounds = new Rect();
		Paint pnt = view.getPaint();

		// markup is replaced by zero-width spaces of equal length so indices stay aligned
		String workingStr = str;
		workingStr = workingStr.replace("<br>", "\u200B\u200B\u200B\u200B");
		workingStr = workingStr.replace("<b>", "\u200B\u200B\u200B");
		workingStr = workingStr.replace("</b>", "\u200B\u200B\u200B\u200B");
		workingStr = workingStr.replace("|", "\u200B");

		while (i < str.length()) {
			int pos = str.indexOf("|", i);

			// With no further '|' (or one at index 0), the rest is measured from measureStart to
			// the end and appended, with a break first if it reaches maxw.
			if (pos <= 0) {
				pnt.getTextBounds(workingStr, measureStart, str.length(), bounds);

				if (bounds.width() >= maxw)
					output += "<br>";

				output += str.substring(last_i, str.length());
				break;
			}

			s = str.substring(last_i, pos);

			// When the segment contains an explicit "<br>", it is cut at that tag and measuring
			// restarts there, so text after a manual break is measured on its own.
			if (s.indexOf("<br>") > 0) {
				pos = str.indexOf("<br>", i);
				s = str.substring(last_i, pos);
				measureStart = pos;
			}

			pnt.getTextBounds(workingStr, measureStart, pos, bounds);

			if (bounds.width() >= maxw)
				output += "<br>";
			else
				last_i = measureStart;

			output += s;
			i = pos + 1;
			measureStart = last_i;
			last_i = pos;
		}

		// Segments after the first keep their leading '|' marker, and those markers are stripped
		// here.
		return output.replace("|", "");
	}

	/**
	 * Appends one line to logGDC.txt under GDC_CONS_STORE_PATH, opening and closing the file on
	 * each call. A null string is skipped and any failure is ignored.
	 */
	public static void appendToLogFile(String str) {
		if(str != null) {
			String toAppend = str + System.getProperty("line.separator");

			try {
				FileOutputStream appendOutFile = new FileOutputStream(GDC_CONS_STORE_PATH
						+ "/logGDC.txt", true);

				int len = toAppend.getBytes("UTF-8").length;
				appendOutFile.write(toAppend.getBytes(), 0, len);

				appendOutFile.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Uses the same context fallback order as the getters. Values of a type other than String,
	 * Integer, Long or Boolean are not stored, though commit still runs; commit writes
	 * synchronously.
	 */
	public static void saveToPreferences(String key, Object value) {

		Context c = GDCWidgetProvider.getWidgetContext();
		if (GDCWidgetProvider.getWidgetContext() == null)
			c = GDCMainShop.getContext();

		if (c == null && WidgetService.instance != null)
			c = WidgetService.instance.getBaseContext();

		if (c != null) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
			SharedPreferences.Editor editor = settings.edit();

			if (value instanceof String)
				editor.putString(key, (String) value);
			else if (value instanceof Integer)
				editor.putInt(key, ((Integer) value).intValue());
			else if (value instanceof Long)
				editor.putLong(key, ((Long) value).longValue());
			else if (value instanceof Boolean)
				editor.putBoolean(key, ((Boolean) value).booleanValue());

			editor.commit();
		}
	}

	/**
	 * Returns null when the key is missing but "" when no context can be found, so callers see two
	 * different empty results.
	 */
	public static String getStringPreference(String key) {

		Context c = GDCWidgetProvider.getWidgetContext();
		if (c == null)
			c = GDCMainShop.getContext();

		if (c == null && WidgetService.instance != null)
			c = WidgetService.instance.getBaseContext();

		if (c != null) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
			return settings.getString(key, null);
		}

		return "";
	}

	/**
	 * Returns the whole file under GDC_CONS_STORE_PATH decoded as UTF-8, or null when it doesn't
	 * exist or reading fails.
	 */
	public static String readStoredFile(String filename) {

		String contentAsString = null;

		try {
			File f = new File(GDC_CONS_STORE_PATH + "/" + filename);

			if (f.exists()) {

				FileInputStream fis;

				fis = new FileInputStream(f);
				byte[] buffer;
				int size = fis.available();
				buffer = new byte[size];
				fis.read(buffer, 0, size);
				fis.close();
				contentAsString = new String(buffer, "UTF-8");
			}
		} catch (Exception e) {
		}

		return contentAsString;
	}

	/**
	 * Replaces the file's content with buf. A null buf writes nothing and leaves any old file in
	 * place, and write errors are swallowed.
	 */
	public static void writeStoredFile(String filename, String buf) {
		if(buf != null){
			try {

				File f = new File(GDC_CONS_STORE_PATH + "/" + filename);

				if (f.exists()) {
					f.delete();
				}

				FileOutputStream out;

				out = new FileOutputStream(f);
				int len = buf.getBytes("UTF-8").length;
				out.write(buf.getBytes(), 0, len);
				out.close();

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Prefers the context set by setAppContext, then the main shop's, then the widget service's.
	 * May return null, and most helpers dereference the result without checking.
	 */
	public static Context getAppContext() {
		Context c = appContext;

		if (c == null)
			c = GDCMainShop.getContext();

		if (c == null && WidgetService.instance != null)
			c = WidgetService.instance.getBaseContext();

		return c;
	}

	/**
	 * Replaces decimal "&#65;" and hex "&#x41;" character references with the char they name. A
	 * number that fails to parse, or "&#;", becomes the unknown char. Text after an "&#" with no
	 * ';' is copied unchanged.
	 */
	public static String decodeHtmlEntities(String src, char unknown) {

		int n = src.length();
		StringBuffer dst = new StringBuffer();
		for (int i = 0; i < n; ++i) {
			int pos = src.indexOf("&#", i);
			if (pos == -1) {
				dst.append(src.substring(i));
				break;
			}
			dst.append(src.substring(i, pos));
			int spos = src.indexOf(";", pos);
			if (spos == -1) {
				dst.append(src.substring(pos));
				break;
			}

			// Setting i to the ';' lets the loop's ++i resume just after it: "a&#65;b" appends
			// "a", then 'A' from 65, then "b".
			i = spos;
			String number = src.substring(pos + 2, spos);
			try {
				int p = 10;
				if (number.charAt(0) == 'x' || number.charAt(0) == 'X') {
					number = number.substring(1);
					p = 16;
				}

				// A bad number raises NumberFormatException and an out-of-range code point raises
				// IllegalArgumentException; both are caught and become unknown, so "&#zz;" yields
				// the unknown char.
				dst.appendCodePoint(Integer.parseInt(number, p));
			} catch (IllegalArgumentException ex) {
				dst.append(unknown);
			}
		}

		return dst.toString();
	}

	/**
	 * With warningLogEnabled set, everything goes to logWarning instead. Otherwise logcat output
	 * needs debugEnabled, and an exception is logged with its stack trace. File output needs
	 * fileLogEnabled and writes only obj's text, without string2.
	 */
	public static void logDebug(String string, String string2, Object obj) {
	 	if (LoaderUtil.warningLogEnabled) {
			logWarning(string, string2, obj);
		} else {
			if (LoaderUtil.debugEnabled) {
				if (obj == null) {
					Log.d(string, "can't log o, is null");
					return;
				} else if (obj instanceof java.lang.Exception) {
					Log.d(string, string2 + obj.toString(),
							(java.lang.Exception) obj);
				} else {
					Log.d(string, string2 + obj.toString());
				}
			}
			if (LoaderUtil.fileLogEnabled) {
				appendToLogFile(obj.toString());
			}
		}
		
	}
	/**
	 * Writes only when a GlotDebug folder already exists at the external storage root. The file
	 * name is remembered in debugLogFile, and appendToLog chooses between appending and
	 * overwriting.
	 */
	public static void writeDebugFile(String fileName, boolean appendToLog, String logInfo) {
		if((fileName != null)&&(!fileName.equals(""))){
			LoaderUtil.debugLogFile = fileName;
			try {				
				File root = new File(Environment.getExternalStorageDirectory(), "GlotDebug");
				if (root.exists()) {
					File debugFile = new File(root, LoaderUtil.debugLogFile);
					FileWriter writer = new FileWriter(debugFile, appendToLog);
					writer.append(logInfo + "\n");
					writer.flush();
					writer.close();
				}

			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * In-place exchange sort by getPlatform, ignoring case; it is O(n²) and not stable.
	 * fetchGameProfile stores the game's name in that field.
	 */
	public static void sortGamesByName(ArrayList list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			for (int j = i + 1; j < size; j++) {
				if (((GameInfo) list.get(i)).getPlatform().compareToIgnoreCase(((GameInfo) list.get(j)).getPlatform()) > 0) {
					GameInfo tmp = (GameInfo) list.get(i);
					list.set(i, list.get(j));
					list.set(j, tmp);
				}
			}
		}
	}

	public static void showToast(Context ctx, String str) {
		Toast.makeText(ctx, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The prefix marks a value's type for tracking parameters, as launchGame builds them;
	 * intToTaggedString(5) gives "INT:5".
	 */
	public static String toIntTag(String str) {
		return "INT:" + str;
	}

  public static String toFloatTag(String str)
  {
	  return "FLOAT:" + str;
  }
	public static String intToTaggedString(int i) {
		return "INT:" + Integer.toString(i);
	}

	public static String getEmptyValue() {
		return "";
	}

	/**
	 * Milliseconds since boot, including deep sleep, as a decimal string.
	 */
	public static String getElapsedRealtime() {
		return "" + SystemClock.elapsedRealtime();
	}

	/**
	 * Appends the game code, screen-size bucket and banner file name to a fixed media base. For
	 * example, code "abc", width 720 and id 2 end in "/abc/720/3.png".
	 */
	public static String buildImageUrl(String gameCode, int id) {
		return "http://media01.solsatra.com/products/gdc/images/" + gameCode + "/" + getScreenSizeBucket() + "/" + getBannerFileName(id);
	}

	/**
	 * Widths up to 320 give "320", 321 to 540 give "480", up to 720 give "720", and anything
	 * larger gives "1080".
	 */
	public static String getScreenSizeBucket() {
		if (screenWidth <= 320) {
			return "320";
		} else if (screenWidth <= 480) {
			return "480";
		} else if (screenWidth <= 540) {
			return "480";
		} else if (screenWidth <= 720) {
			return "720";
		} else {
			return "1080";
		}
	}

	/**
	 * Returns the path segment just before "/wap/screenshots": "/p/xyz/wap/screenshots/a" gives
	 * "xyz". "default" becomes "", and a URL without that marker gives "". The backward scan needs
	 * some '/' before the marker.
	 */
	public static String extractScreenshotFolder(String url) {
		if (url == null) {
			return "";
		}

		int pos = url.indexOf("/wap/screenshots");
		String subfolder = "";

		if (pos >= 0) {
			pos--;
			while (url.charAt(pos) != '/') {
				pos--;
			}
			pos++;
			// The end index pos + indexOf - pos reduces to the marker's own index.
			subfolder = url.substring(pos, pos + url.indexOf("/wap/screenshots") - pos);

			if (subfolder.equals("default")) {
				subfolder = "";
			}
		}

		return subfolder;
	}

	public static String resolveDownloadUrl(String url, String scr) {

		return LoaderUtil.getFreeURL(url, scr);
	}


	/**
	 * Lists every installed package with the shop's package prefix except the shop itself. It also
	 * replaces the shared packages snapshot, so positions held in the Integer lists refer to this
	 * new list until refreshInstalledGames rebuilds them.
	 */
	public static ArrayList<String> getGameClassPackageNames() {

		ArrayList<String> gamesPackages = new ArrayList<String>();

		packManager = getAppContext().getPackageManager();
		packages = packManager.getInstalledApplications(PackageManager.GET_META_DATA);

		int packagesCount = packages.size();
		for (int i = 0; i < packagesCount; i++) {

			try {

				ApplicationInfo infos = (ApplicationInfo) packages.get(i);
				String packageName = infos.packageName;

				if (packageName.startsWith("com.solsatra.android") && !packageName.equals("com.solsatra.android.gdc")){
					gamesPackages.add(packageName);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return gamesPackages;
	}


	/**
	 * Fetches the product JSON for gamecode and maps it into a GameInfo: genre holds the code,
	 * platform the "name" field and kind the mapped "type". version, region and rating hold the
	 * logo, splash and artwork image URLs. Any network or JSON error returns null, and the client
	 * is shut down in finally either way.
	 */
	public static GameInfo fetchGameProfile(String gamecode) {
		GameInfo result = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			String url = "https://iap.solsatra.com/products/XXX";
			String szKey = "XXX";

			// The XXX placeholder in the URL template is replaced by the game code.
			HttpGet gameProfileRequest = new HttpGet(url.replace(szKey, gamecode));
			HttpResponse response;
			HttpEntity resEntity;

			response = httpClient.execute(gameProfileRequest);

			resEntity = response.getEntity();
			String jsongamedata = EntityUtils.toString(resEntity);

			result = new GameInfo();

			JSONObject jsonGameDescription = new JSONObject(jsongamedata);
			String type = jsonGameDescription.getString("type");
			String name = jsonGameDescription.getString("name");

			result.setPublisher("");
			result.setGenre(gamecode);
			result.setPlatform(name);

			result.setKind(mapGameTypeCode(type));

			result.setVersion("http://media01.solsatra.com/products/" + gamecode + "/default/wap/android/logo/logo.jpg");
			result.setRegion("http://media01.solsatra.com/products/" + gamecode + "/default/wap/android/screenshots/splash.jpg");
			result.setRating("http://media01.solsatra.com/products/" + gamecode + "/default/wap/android/artwork/" + gamecode + ".jpg");
		} catch (Exception e) {
			LoaderUtil.logInfo(" getGameProfileFromServer : Exception : " + e);
			result = null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}

	/**
	 * Returns the Wi-Fi MAC string, or a fixed all-zero address when the info is unavailable or
	 * empty.
	 */
	public static String getMacAddress2() {
		try {

			WifiManager wifiMan = (WifiManager) getAppContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			String macAddr = wifiInfo.getMacAddress();
			if (macAddr != null && macAddr.length() > 0) {
				return macAddr;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "00:00:00:00:00:00";
	}

	/**
	 * Scales relative to an 800 px tall screen. Height 800 gives scalePercent 105 and
	 * smallScalePercent 60; height 1920 gives a base of 240, then 230 and 70. Integer division
	 * truncates.
	 */
	public static void updateScreenMetrics() {
		DisplayMetrics dm = getAppContext().getResources().getDisplayMetrics();

		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		scalePercent = 100 * screenHeight / 800;

		if (screenHeight <= 800) {

			smallScalePercent = scalePercent / 2 + 10;
			scalePercent = 100 * screenHeight / 800 + 5;

		} else {
			smallScalePercent = scalePercent / 4 + 10;
			scalePercent = 100 * screenHeight / 800 - 10;

		}
	}

	/**
	 * The flags are set before the thread starts, so the job sees downloadStarted true and
	 * downloadCancelled false from the beginning.
	 */
	public static void startDownloadThread(int mode) {
		downloadStarted = true;
		downloadCancelled = false;
		new Thread(new TrackingRequest(mode)).start();
	}

	public static void launchGameFromActivity(Activity act, GameInfo gameInfo){
		launchGame(act.getBaseContext(), gameInfo);
	}

	/**
	 * Resolves the context, then replaces the four package index lists with empty ones, so
	 * refreshInstalledGames must run before hasInstalledPackage can match anything. It ensures the
	 * images folder exists and fills gameId, shopGameId, productId, sessionCode and languageCode
	 * where still empty. The config reads need the context, so it is set first.
	 */
	public static void setAppContext(Context context) {
		appContext = context;

		if (appContext == null) {
			appContext = GDCMainShop.getContext();
		}

		if (appContext == null && WidgetService.instance != null) {
			appContext = WidgetService.instance.getBaseContext();
		}

		systemAppIds = new ArrayList<Integer>();
		installedGameIds = new ArrayList<Integer>();
		installedApps = new ArrayList<Integer>();
		featuredGameIds = new ArrayList<Integer>();
		ensureImageDirectory();

		if (gameId == null || gameId.equals("")) {
			gameId = getConfigValue("GAMECODEIGP");

		}

		if (shopGameId == null || shopGameId.equals("")) {
			shopGameId = getConfigValue("SHOP_GAMECODEIGP");
		}

		if (productId == null || productId.equals("")) {
			productId = getConfigValue("PRODUCT_ID");
		}

		if (sessionCode == null || sessionCode.equals("")) {
			// A random value from 1000 to 9999, kept for the life of the process.
			sessionCode = getRandomNumberString(1000, 9999);
		}

		if (languageCode == null || languageCode.equals("")) {
			languageCode = getLanguageCode();
		}

	}

	/**
	 * Does nothing unless WidgetService.trackingManager exists. It records a tracking event, then
	 * walks the game's ";"-separated package tags and starts the first one that has a launcher
	 * intent. If none has one, it returns without launching; exceptions are only logged.
	 */
	public static void launchGame(Context context, GameInfo game) {

		int i = 0;

		if (context == null) {
			context = getAppContext();
		}

		try {
			if (WidgetService.trackingManager != null) {
				
				LoaderUtil.logInfo("********* Glot: Tracking launch Game *********");
                
                int contentId = 131813;
                String category = LoaderUtil.toIntTag(game.getGenre());
                String kind = "";
                // Kind "pay", "ppd" or anything else selects one of three tagged ids sent with the
                // event; the comparison ignores case.
                if(game.getKind().equalsIgnoreCase("pay")){
                	kind = intToTaggedString(132039);
                } else if(game.getKind().equalsIgnoreCase("ppd")){
                	kind = intToTaggedString(132038);
                } else{
                	kind = intToTaggedString(132037);
                }
                
                String params[] = {category, kind};
                												
				WidgetService.trackingManager.trackEvent(contentId, params);

				String tag = game.joinTags();
				String tags[] = tag.split(";");

				PackageManager packageManager = context.getPackageManager();

				for (; i < tags.length; i++) {

					Intent tmp = packageManager.getLaunchIntentForPackage(tags[i]);

					if (tmp != null) {

						// NEW_TASK is needed because the context may be an application or service
						// context rather than an Activity.
						tmp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(tmp);
						return;
					}

				}
			}

		} catch (Exception e) {
			LoaderUtil.logInfo("********* Glot: Tracking launch Game: Exception: " + e);
		}
	}

	/**
	 * Fills the "####" placeholder with the pending game's platform field and turns "&amp;" back
	 * into "&". GameDataManager.getPendingGame must not return null here.
	 */
	public static void showWaitDownloadToast(Context c) {
		Toast.makeText(
				c,
				c.getResources().getString(R.string.gdc_string_wait_downloading)
						.replace("####", GameDataManager.getPendingGame().getPlatform())
						.replace("&amp;", "&"), Toast.LENGTH_LONG).show();
	}

	public static void showWaitDownloadToastInApp() {
		showWaitDownloadToast(getAppContext());
	}

	public static void showLanguageUpdateToast(Context c) {
		Toast.makeText(c, c.getResources().getString(R.string.gdc_string_update_language), Toast.LENGTH_LONG)
				.show();
	}

	/**
	 * True when a downloaded-games record either has the same package-tag string as the catalog
	 * entry for genre, with one of those packages installed, or has the same game code with its
	 * stored file still on disk. If genre is not in the catalog, the package string stays "" and
	 * only the file check can match.
	 */
	public static boolean isPackageReadyToLaunch(String genre) {
		String szPackageName = "";

		catalogGames = GameDataManager.getFreeGames();
		if (catalogGames != null) {
			for (int i = 0; i < catalogGames.size(); i++) {
				GameInfo sampleGame = catalogGames.get(i);

				if (sampleGame.getGenre().equals(genre)) {
					szPackageName = sampleGame.joinTags();
					break;
				}
			}
		}

		// Each call opens a new handler and replaces the shared localGames list with the current
		// records.
		db = new DownloadDatabaseHandler(getAppContext());

		localGames = db.getAllGamesDownloaded();

		if (localGames != null) {

			// Iterate through records
			for (int i = 0; i < localGames.size(); i++) {
				GameInfo gameInfo = localGames.get(i);
				String gameCode = gameInfo.getGenre();
				String aux = gameInfo.joinTags();
				String storedFile = gameInfo.getSourceId();

				if (aux != null) {
					if (aux.length() > 0) {
						if (aux.equals(szPackageName)) {
							if (isGLGameInstalled(aux)) {
								return true;
							}
						}
					}
				}

				// Second way to match: the same game code, with the downloaded file still present.
				if (gameCode != null) {
					if (gameCode.length() > 0) {
						if (gameCode.equals(genre)) {
							if (storedFile != null) {
								if (new File(storedFile).exists()) {
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 
	 * @param className
	 *            is a many package names separatad by ";"
	 * @return true is one of the packages is installed
	 */
	public static boolean isGLGameInstalled(String className) {

		logInfo("********* CheckGLGameInstalled: packageName: " + className);

		refreshInstalledGames();

		int ptrB, ptrC;
		String[] auxArr = className.split(";");
		int auxLenght = auxArr.length;

		for (ptrC = 0; ptrC < auxLenght; ptrC++) {

			// refreshInstalledGames puts each package into one of the three lists, so together
			// they cover the installed packages. Matching ignores case, and empty names from ";;"
			// are skipped.
			if ((packages != null) && (installedGameIds != null)) {
				int installedGameLength = installedGameIds.size();
				for (ptrB = 0; ptrB < installedGameLength; ptrB++) {
					ApplicationInfo infos = (ApplicationInfo) packages.get(installedGameIds.get(ptrB).intValue());
					String packageName = infos.packageName;

					if (!auxArr[ptrC].equals("")) {
						if (auxArr[ptrC].equalsIgnoreCase(packageName)) {
							return true;
						}
					}
				}
			}
			if ((packages != null) && (installedApps != null)) {
				int systemAppLength = installedApps.size();
				for (ptrB = 0; ptrB < systemAppLength; ptrB++) {
					ApplicationInfo infos = (ApplicationInfo) packages.get(installedApps.get(ptrB).intValue());
					String packageName = infos.packageName;

					if (!auxArr[ptrC].equals("")) {
						if (auxArr[ptrC].equalsIgnoreCase(packageName)) {
							return true;
						}
					}
				}
			}
			if ((packages != null) && (systemAppIds != null)) {
				int systemAppLength = systemAppIds.size();
				for (ptrB = 0; ptrB < systemAppLength; ptrB++) {
					ApplicationInfo infos = (ApplicationInfo) packages.get(systemAppIds.get(ptrB).intValue());
					String packageName = infos.packageName;

					if (!auxArr[ptrC].equals("")) {
						if (auxArr[ptrC].equalsIgnoreCase(packageName)) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Reads each 8-character group as a base-2 number: "0100000111111111" gives two bytes, 65 and
	 * 255 (stored as -1 in a signed byte). A tail shorter than 8 chars is ignored, and a
	 * non-binary char throws NumberFormatException.
	 */
	public static byte[] binaryStringToBytes(String s) {
		byte[] b = new byte[s.length() / 8];
		int i = 0, index = 0;
		while (i < b.length) {
			String x;
			x = s.substring(index * 8, index * 8 + 8);

			int r = Integer.parseInt(x, 2);
			b[index++] = (byte) (r & 0xFF);
			i++;
		}

		return b;
	}

	/**
	 * Uses the same context fallback as setAppContext but leaves the package lists and cached
	 * codes as they are.
	 */
	public static void setAppContextOnly(Context context) {
		appContext = context;

		if (appContext == null) {
			appContext = GDCMainShop.getContext();
		}

		if (appContext == null && WidgetService.instance != null) {
			appContext = WidgetService.instance.getBaseContext();
		}

	}

	/**
	 * Loaded lazily from the content resource. If the key is absent it stays null and is looked up
	 * again on the next call.
	 */
	public static String getGameCode() {
		if (gameId == null || gameId.equals("")) {
			gameId = getConfigValue("GAMECODEIGP");

		}
		return gameId;
	}

	public static String getShopGameCode() {

		if (shopGameId == null || shopGameId.equals("")) {
			shopGameId = getConfigValue("SHOP_GAMECODEIGP");
		}

		return shopGameId;
	}

	/**
	 * Builds the free-download query with fixed leading parameters, then adds ani, the game code
	 * (the shop code when a serial key is present), the IMEI when known, and the URL-encoded user
	 * agent last.
	 */
	public static String getFreeDownloadUrl(String product, String ani) {
		String url = "http://wapshop.solsatra.com/gdc/download_free.php?country=666&operation=11183&operator=0&product="
				+ product;
		url = url + "&ani=" + ani;

		String key = getSerialKey();

		// getSerialKey stores the text "null" when there is no key, hence the string comparison.
		if (key != null && key.length() > 0 && !key.equals("null")) {
			url = url + "&gdc_code=" + getShopGameCode();
		} else {
			url = url + "&gdc_code=" + getGameCode();
		}

		if (DeviceInfo2.imei != null && DeviceInfo2.imei.length() > 0 && !DeviceInfo2.imei.equalsIgnoreCase("null")) {
			url = url + "&imei=" + DeviceInfo2.imei;
		}

		return url + "&UA=" + UrlUtil.encode(DeviceInfo2.getUserAgent());
	}

	/**
	 * Like getFreeDownloadUrl's tail but appended to the given url. With a serial key it also adds
	 * dl_code, and it adds no user agent.
	 */
	public static String appendDownloadParams(String url, String ani) {
		String result = url + "&ani=" + ani;

		String key = getSerialKey();

		if (key != null && key.length() > 0 && !key.equals("null")) {
			result = result + "&gdc_code=" + getShopGameCode();
			result = result + "&dl_code=" + key;
		} else {
			result = result + "&gdc_code=" + getGameCode();
		}

		if (DeviceInfo2.imei != null && DeviceInfo2.imei.length() > 0 && !DeviceInfo2.imei.equalsIgnoreCase("null")) {
			result = result + "&imei=" + DeviceInfo2.imei;
		}

		return result;
	}

	/**
	 * Reads the package name from an APK file without installing it. Returns "" when the archive
	 * can't be parsed, because the null result then throws into the catch.
	 */
	public static String getApkArchivePackageName(String sourceDir) {
		logInfo("GDCUtil: GetApkArchiveInfo: apkFile:" + sourceDir);

		String packageName = "";

		try {
			PackageInfo archiveInfo = getAppContext().getPackageManager().getPackageArchiveInfo(sourceDir, 0);
			archiveInfo.applicationInfo.sourceDir = sourceDir;
			archiveInfo.applicationInfo.publicSourceDir = sourceDir;
			packageName = archiveInfo.applicationInfo.packageName;
		} catch (Exception e) {
			logInfo("GDCUtil: GetApkArchiveInfo: Exception : " + e);
		}

		logInfo("GDCUtil: GetApkArchiveInfo: packageName: " + packageName);

		return packageName;
	}

	/**
	 * Lists user-installed packages (no FLAG_SYSTEM) outside the shop's package prefix. Like
	 * getGameClassPackageNames, it also replaces the shared packages snapshot.
	 */
	public static ArrayList<String> getNonSolsatraPackages() {

		ArrayList<String> gamesPackages = new ArrayList<String>();

		packManager = getAppContext().getPackageManager();
		packages = packManager.getInstalledApplications(PackageManager.GET_META_DATA);
		int packagesCount = packages.size();
		for (int i = 0; i < packagesCount; i++) {

			try {
				ApplicationInfo infos = (ApplicationInfo) packages.get(i);
				String packageName = infos.packageName;

				if ((infos.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
					if (!packageName.startsWith("com.solsatra.android")) {
						gamesPackages.add(packageName);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return gamesPackages;
	}


	/**
	 * Reloads the packages snapshot, rebuilds the three index lists in place and then recomputes
	 * featuredGameIds. Callers holding these list objects see the new contents.
	 */
	public static void refreshInstalledGames() {

		logInfo("********* GetGLGameInstalled *********");

		packManager = getAppContext().getPackageManager();
		packages = packManager.getInstalledApplications(PackageManager.GET_META_DATA);

		int packagesCount = packages.size();
		ApplicationInfo infos;
		String packageName;
		if (systemAppIds == null) {
			systemAppIds = new ArrayList<Integer>();
		}

		if (installedGameIds == null) {
			installedGameIds = new ArrayList<Integer>();
		}

		if (installedApps == null) {
			installedApps = new ArrayList<Integer>();
		}

		if (featuredGameIds == null) {
			featuredGameIds = new ArrayList<Integer>();
		}

		// Clearing before the loop keeps positions from an older snapshot out of the lists.
		featuredGameIds.clear();
		systemAppIds.clear();
		installedGameIds.clear();
		installedApps.clear();

		for (int i = 0; i < packagesCount; i++) {
			try {
				infos = (ApplicationInfo) packages.get(i);
				packageName = infos.packageName;

				// Solsatra packages other than this shop go to installedGameIds (user installed)
				// or systemAppIds (system image); every other package goes to installedApps.
				if (packageName.startsWith("com.solsatra.android") && !packageName.equals("com.solsatra.android.gdc")) {

					if ((infos.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
						installedGameIds.add(Integer.valueOf(i));

					} else if ((infos.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
						systemAppIds.add(Integer.valueOf(i));
					}

				} else {
					installedApps.add(Integer.valueOf(i));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		pickRandomGames();
	}
	/**
	 * Linear search over featuredGameIds; each Integer is unboxed for the comparison.
	 */
	private static boolean isIndexSelected(int index) {
		boolean selected = false;
		int selectedCount = featuredGameIds.size();

		for (int ptrC = 0; ptrC < selectedCount; ptrC++) {
			if (index == (Integer) featuredGameIds.get(ptrC)) {
				selected = true;
				break;
			}
		}
		return selected;

	}
	/**
	 * Chooses featured packages, first from systemAppIds, then from installedGameIds, up to three
	 * in all. System rounds number 3 when there are more than three system games, otherwise 3
	 * minus their count: with 2 system games one round runs, with 0 the rounds add nothing. Each
	 * pick is redrawn until isIndexSelected reports it new.
	 */
	private static void pickRandomGames() {
		int systemGames = systemAppIds.size();
		int gamesCount = installedGameIds.size();
		int systemGamesCount = systemGames;
		int totalGamesCount = 3;
		if (systemGamesCount > totalGamesCount) {
			systemGamesCount = 3;
		} else {
			systemGamesCount = totalGamesCount - systemGamesCount;
		}

		int operTmp;
		Random rand = new Random();

		int ptrC = 0;
		while (ptrC < systemGamesCount) {

			if ((systemGames - featuredGameIds.size()) > 0) {
				do {
					if (systemGames == 1) {
						operTmp = 0;
					} else {
						operTmp = rand.nextInt(systemGames);
					}

				} while (isIndexSelected(operTmp));

				featuredGameIds.add((Integer) (systemAppIds.get(operTmp)));

			}
			ptrC++;
		}

		int cfcount = featuredGameIds.size();
		if (cfcount < 3) {

			// cfcount is the number of system picks, so 3 - cfcount slots remain for
			// user-installed games.
			ptrC = 3 - cfcount;
			for (int ptrB = 0; ptrB < ptrC; ptrB++) {

				if ((gamesCount - featuredGameIds.size() + cfcount) > 0) {

					do {
						if (gamesCount == 1) {
							operTmp = 0;
						} else {
							operTmp = rand.nextInt(gamesCount);
						}

					} while (isIndexSelected(installedGameIds.get(operTmp)));

					featuredGameIds.add((Integer) (installedGameIds.get(operTmp)));

				}
			
			}

		}
		
	}
	
	/**
	 * Sets the context without touching the package lists, creates the DeviceInfo2 instance and
	 * caches the two system managers. The Wi-Fi helpers below use wifiManager directly, so this
	 * method or isWifiConnected must run before them.
	 */
	public static void initSession(Context context) {
		setAppContextOnly(context);
		
		mDeviceInfo = new DeviceInfo2();
		connectivityManager = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

	}

	/**
	 * Goes through logDebug only when debugEnabled is set, so file logging alone doesn't record
	 * these messages.
	 */
	public static void logInfo(Object str){	

		if(LoaderUtil.debugEnabled) {
			logDebug("GDC", "", str);
		}
	}

	public static void logMessage(String str) {
		 logInfo(str);
	}


	/**
	 * mkdirs also creates missing parent folders; a failure leaves the folder absent and is not
	 * reported to the caller.
	 */
	public static void ensureImageDirectory()
	{
		try {

			File folder = new File(GDC_CONS_STORE_IMAGES_PATH);

			if (!folder.exists()) {
				folder.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized on the class, so it and the other image downloads run one at a time. It saves
	 * the banner as images/<code><suffix>[TAG]<id>_<subfolder>.png; code "abc", suffix "_bnr" and
	 * id 2 give abc_bnr2_.png. The game is marked hidden while the download runs and unhidden when
	 * it ends or fails, and a game already hidden is skipped.
	 */
	public static synchronized void downloadSplashToFile(GameInfo gameData, String suffix, int idBnr, boolean downloadTag) {
		
		LoaderUtil.logInfo("********* DownLoadSplashToFile *********");
		
		String urlPath = "";
		if (gameData == null) {
			return;
		}

		String GAME_CODE = gameData.getGenre();
		urlPath = buildImageUrl(gameData.getGenre(), idBnr);
		String filename = GAME_CODE + suffix + (downloadTag ? "TAG" : "");

		LoaderUtil.logInfo("DownLoadSplashToFile name " + filename + idBnr);
		LoaderUtil.logInfo(urlPath);

		Boolean startedHidden = false;
		// buildImageUrl produces no "/wap/screenshots" segment, so this subfolder is "" and PLACE
		// is left unchanged.
		String subfolder = extractScreenshotFolder(urlPath);

		if (subfolder.equals("") == false && placeSuffix.equals(subfolder) == false) {
			placeSuffix = subfolder;
			saveToPreferences("PLACE", placeSuffix);
		}

		if (gameData.isHidden() == false) {
			try { // check if file exists
				File fileDown = new File(GDC_CONS_STORE_IMAGES_PATH + "/" + filename + idBnr + "_" + subfolder + ".png");

				if (fileDown.exists()) {
					gameData.setHidden(false);
					return;
				} else {
					gameData.setHidden(true);
					startedHidden = true;
				}

				// download file here
				LoaderUtil.logInfo(urlPath);

				downloadConnection = (HttpURLConnection) new URL(urlPath).openConnection();
				downloadConnection.setConnectTimeout(60000);
				downloadConnection.setReadTimeout(120000);
				downloadConnection.connect();

				// If the stream isn't a decodable image, decodeStream gives null and compress
				// throws, which the catch handles like a network failure.
				Bitmap bitmap = BitmapFactory.decodeStream(downloadConnection.getInputStream());

				if (downloadConnection != null) {
					downloadConnection.disconnect();
				}

				FileOutputStream fileOut = new FileOutputStream(GDC_CONS_STORE_IMAGES_PATH + "/" + filename + idBnr + "_" + subfolder + ".png");

				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
				fileOut.flush();
				fileOut.close();

				if (startedHidden) {
					gameData.setHidden(false);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Deletes a partly written file so a later call doesn't treat it as a finished
				// download.
				File fileDown = new File(GDC_CONS_STORE_IMAGES_PATH + "/" + filename + idBnr + "_" + subfolder + ".png");
				if (fileDown.exists()) {
					fileDown.delete();
				}
				gameData.setHidden(false);
			}

	    }
	}
	
	/**
	 * Picks the URL by suffix: "_icon" uses getVersion, "_landscape" getRating and "_portrait"
	 * getRegion, which fetchGameProfile fills with the logo, artwork and splash URLs. Any other
	 * suffix leaves the URL "", so the URL constructor throws and the catch just unhides the game.
	 * The output name, images/<code><suffix>[TAG]_<subfolder>.png, is the one loadCachedImage
	 * looks for.
	 */
	public static synchronized void downloadImageToFile(GameInfo gameData, String suffix, boolean downloadTag) {
		
		LoaderUtil.logInfo("********* GDCUtil: DownLoadImageToFile:");
		LoaderUtil.logInfo("********* GDCUtil: GDCUtil.GDC_CONS_STORE_IMAGES_PATH:" + GDC_CONS_STORE_IMAGES_PATH);
		
		String urlPath = "";
		if (gameData == null) {
			return;
		}

		String GAME_CODE = gameData.getGenre();
		String filename = GAME_CODE + suffix + (downloadTag ? "TAG" : "");

		 if (suffix.equals("_icon")) {
		 urlPath = gameData.getVersion();
		 } else if (suffix.equals("_landscape")) {
		 urlPath = gameData.getRating();
		 } else if (suffix.equals("_portrait")) {
		 urlPath = gameData.getRegion();
		 }

		LoaderUtil.logInfo("DownLoadImageToFile name " + filename);
		LoaderUtil.logInfo(urlPath);

		Boolean startedHidden = false;

		String subfolder = extractScreenshotFolder(urlPath);

		// A non-empty subfolder becomes the new placeSuffix and is saved as PLACE, so
		// loadCachedImage uses it for later lookups.
		if (subfolder.equals("") == false && placeSuffix.equals(subfolder) == false) {
			placeSuffix = subfolder;
			saveToPreferences("PLACE", placeSuffix);
		}

		if (gameData.isHidden() == false) {
			try { // check if file exists
				File fileDown = new File(GDC_CONS_STORE_IMAGES_PATH + "/" + filename + "_" + subfolder + ".png");
				if (fileDown.exists()) {
					gameData.setHidden(false);
					return;
				} else {
					gameData.setHidden(true);
					startedHidden = true;
				}

				// download file here
				logMessage(urlPath);

				downloadConnection = (HttpURLConnection) new URL(urlPath).openConnection();
				downloadConnection.setConnectTimeout(120000);
				downloadConnection.setReadTimeout(120000);
				downloadConnection.connect();

				Bitmap bitmap = BitmapFactory.decodeStream(downloadConnection.getInputStream());

				if (downloadConnection != null) {
					downloadConnection.disconnect();
				}

				FileOutputStream fileOut = new FileOutputStream(GDC_CONS_STORE_IMAGES_PATH + "/" + filename + "_" + subfolder + ".png");

				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
				fileOut.flush();
				fileOut.close();

				if (startedHidden) {
					gameData.setHidden(false);
				}
			} catch (Exception ex) {
				LoaderUtil.logInfo("GDCUtil: DownLoadImageToFile: Exception:" + ex);
				ex.printStackTrace();
				File fileDown = new File(GDC_CONS_STORE_IMAGES_PATH + "/" + filename + "_" + subfolder + ".png");
				if (fileDown.exists()) {
					fileDown.delete();
				}
				gameData.setHidden(false);
			}

		}
		LoaderUtil.logInfo("********* GDCUtil: DownLoadImageToFile: finish!");
	}

	/**
	 * Blocks the caller, polling every 5 ms, until the worker sets freeUrlResolved or clears
	 * freeUrlBusy, then returns freeUrlResult trimmed. The wait ends only through those two
	 * fields. All this state is static, so overlapping calls overwrite each other's URL and
	 * result.
	 */
	public static String getFreeURL(String url, String scr){
		LoaderUtil.logInfo("********* GDCUtil: getFreeURL ********* ");
		LoaderUtil.logInfo("********* url: " + url);
		// URLs already on the dl.solsatra.com host come back unchanged; any other URL is handed to
		// StreamReaderTask through the static pendingUrl and pendingSource fields.
		if(!url.startsWith("http://dl.solsatra.com")){ 	
		
			pendingUrl = url;
		    pendingSource = scr;		    	
		    
		    freeUrlBusy = true;
		    freeUrlResult = "";
		    freeUrlResolved = false;
			Thread thread = new Thread(new StreamReaderTask());
			thread.start();
			
		    while (freeUrlBusy) {
		    	
		    	if(freeUrlResolved){
		    		return freeUrlResult.trim();
		    	}
		    	
		    	try {
		    		Thread.sleep(5);
		    	} catch (Exception ex) {}
		    }
		    
		    return freeUrlResult.trim();
		} else {
			return url;
		}

	    
	}
	
	public static String getFreeUrl(String url)
	{
		return getFreeURL(url,"");
	}
	
	/**
	 * Opens the URL and returns the address the connection ended on, which differs from the input
	 * when HttpURLConnection followed a redirect. On any failure the input comes back with spaces
	 * encoded as %20.
	 */
	public static String resolveRedirectUrl(String url) {

		String result = url;

		try {

			url = url.replace(" ","%20");
			URL nUrl = new URL(url);

			activeConnection = (HttpURLConnection) nUrl.openConnection();
			activeConnection.setConnectTimeout(connectTimeoutMs);
			activeConnection.setReadTimeout(readTimeoutMs);

			activeConnection.connect();

			activeConnection.getInputStream();
			result = activeConnection.getURL().toString();
		} catch (Exception e) {

			result = url;
		}

		return result;
	}
	
	/**
	 * Picks the first location with more than requiredSize bytes free, checking sdCard,
	 * externalSdCard, "sdcard0" and "sdcard1" in that order, points GDC_CONS_STORE_PATH there and
	 * returns true. If none qualifies it returns false, and the path moves to sdCard only when
	 * that location exists.
	 */
	public static boolean checkExternalStorage(long requiredSize) {
		
		boolean isSDPresent = false;
		
		logInfo("****************** checkExternalStorage ******************");
		
		Map<String, File> externalLocations = StorageInfo.getExternalLocations();
		
		File sdCard = externalLocations.get("sdCard");
		
		if(sdCard != null){
			logInfo("****************** sdCard:" + sdCard.getPath());
			logInfo("****************** getAvailableExternalMemorySize():" + StorageInfo.getAvailableExternalMemorySize("sdCard"));
			logInfo("****************** getTotalExternalMemorySize():" + StorageInfo.getTotalExternalMemorySize("sdCard"));
		} else {
			logInfo("****************** sdCard is null");
		}
		
		File externalSdCard = externalLocations.get("externalSdCard");
		
		if(externalSdCard != null){
			logInfo("****************** externalSdCard:" + externalSdCard.getPath());
			logInfo("****************** getAvailableExternalMemorySize():" + StorageInfo.getAvailableExternalMemorySize("externalSdCard"));
			logInfo("****************** getTotalExternalMemorySize():" + StorageInfo.getTotalExternalMemorySize("externalSdCard"));
		} else {
			logInfo("****************** externalSdCard is null");		
		}
		

		if (sdCard != null && StorageInfo.getAvailableExternalMemorySize("sdCard") > requiredSize) {
			
			logInfo("****************** checkExternalStorage: using sdCard");
			GDC_CONS_STORE_PATH = sdCard.getPath() + "/Android/data/com.solsatra.android.gdc/files/";
			isSDPresent = true;
		} else if (externalSdCard != null && StorageInfo.getAvailableExternalMemorySize("externalSdCard") > requiredSize) {
			
			logInfo("****************** checkExternalStorage: using externalSdCard");
			GDC_CONS_STORE_PATH = externalSdCard.getPath() + "/Android/data/com.solsatra.android.gdc/files/";
			isSDPresent = true;
		} else if (StorageInfo.getAvailableExternalMemorySize("sdcard0") > requiredSize) {
			
			logInfo("****************** checkExternalStorage: using SD_CARD_0");
			GDC_CONS_STORE_PATH = "sdcard0" + "/Android/data/com.solsatra.android.gdc/files/";
			isSDPresent = true;	
		} else if (StorageInfo.getAvailableExternalMemorySize("sdcard1") > requiredSize) {
			
			logInfo("****************** checkExternalStorage: using SD_CARD_1");
			GDC_CONS_STORE_PATH = "sdcard1" + "/Android/data/com.solsatra.android.gdc/files/";
			isSDPresent = true;			
		} else {
			
			logInfo("****************** checkExternalStorage: external storage is empty!");
			if (sdCard != null)
				GDC_CONS_STORE_PATH = sdCard.getPath() + "/Android/data/com.solsatra.android.gdc/files/";
			isSDPresent = false;
		}

		logInfo("****************** GDCUtil.GDC_CONS_STORE_PATH:" + GDC_CONS_STORE_PATH);
		// The derived folders are rebuilt here because they were built from the old base when the
		// class loaded.
		GDC_CONS_STORE_IMAGES_PATH = GDC_CONS_STORE_PATH + "images/";
		GDC_CONS_STORE_DOWNLOAD_PATH = GDC_CONS_STORE_PATH + "download/";

		return isSDPresent;
	}
		
	/**
	 * Compares the SIM country code from DeviceInfo2, ignoring case; skipVariantChecks turns every
	 * check of this kind off.
	 */
	public static boolean isVariant505() {		
		if(DeviceInfo2.simMcc.equalsIgnoreCase("505") && !skipVariantChecks){
			return true;
		}
		
		return false;
	}

	/**
	 * Narrows the "505" check to network code "03".
	 */
	public static boolean isVariant505Kind03() {		
		if(isVariant505() && DeviceInfo2.simMnc.equalsIgnoreCase("03")){
			return true;
		}
		
		return false;
	}
	
	public static boolean isVariant234Or235() {	
		if((DeviceInfo2.simMcc.equalsIgnoreCase("234") || DeviceInfo2.simMcc.equalsIgnoreCase("235")) && !skipVariantChecks){
			return true;
		}
		
		return false;
	}
	
	public static boolean isVariant286() {		
		if(DeviceInfo2.simMcc.equalsIgnoreCase("286") && !skipVariantChecks){
			return true;
		}
		
		return false;
	}
	
	public static boolean isVariant734() {		
		if(DeviceInfo2.simMcc.equalsIgnoreCase("734") && !skipVariantChecks){
			return true;
		}
		
		return false;
	}
	
	public static boolean isVariant262() {		
		if(DeviceInfo2.simMcc.equalsIgnoreCase("262") && !skipVariantChecks){
			return true;
		}
		
		return false;
	}
	
	public static boolean isVariant238() {		
		if(DeviceInfo2.simMcc.equalsIgnoreCase("238") && !skipVariantChecks){
			return true;
		}
		
		return false;
	}
	
	public static boolean isVariant232() {		
		if(DeviceInfo2.simMcc.equalsIgnoreCase("232") && !skipVariantChecks){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Under the "505" country code, accepts network codes "01", "71" and "72".
	 */
	public static boolean isVariant505Kind01Or71() {		
		if(isVariant505() && (DeviceInfo2.simMnc.equalsIgnoreCase("01") || DeviceInfo2.simMnc.equalsIgnoreCase("71") || DeviceInfo2.simMnc.equalsIgnoreCase("72"))){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns false both when the key is unset and when no context exists.
	 */
	public static boolean getBooleanPreference(String key) {
		
		Context c = getAppContext();
	
		if (c != null) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
			return settings.getBoolean(key, false);
		}
	
		return false;
	}
	/**
	 * Returns true only when the top running task belongs to another package and appBackgrounded
	 * was false; in that case it also clears appBackgrounded. When this app's task is on top, or
	 * the list is empty, it returns false and leaves the flag alone.
	 */
	public static boolean isAppInForeground(Context context) {

		boolean result = false;

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo>l = am.getRunningTasks(1);

		if (!l.isEmpty() && !l.get(0).topActivity.getPackageName().equals(context.getPackageName()))
		{
			boolean wasInBackground = appBackgrounded;
			appBackgrounded = false;
			result = !wasInBackground;
		}

		return result;
	}

	/**
	 * True only when some network is connected and Wi-Fi is not, that is, on a non-Wi-Fi
	 * connection such as mobile data.
	 */
	public static boolean isDownloadAllowed() {
		boolean result = false;

		result = LoaderUtil.isNetworkConnected() && !LoaderUtil.isWifiConnected();

		return result;
	}
	
	/**
	 * "GL_LOGO_WIDGET" downloads the URL from the operator info's version field, and any other id
	 * the URL from its size field; a missing or empty URL skips the download. The file is saved as
	 * images/<id>_.png, which loadCachedImage(id) finds through its "_.png" fallback, and an
	 * existing file is never downloaded again.
	 */
	public static synchronized void downloadLogoWidgetImage(String idBnr){
		
		LoaderUtil.logInfo("********* GDCUtil: DownLoadImageToFile:");
		LoaderUtil.logInfo("File download name " + idBnr);
		
		ProductInfo productInfo = GameDataManager.getOperatorInfo();
		
		String urlPath = null;
		if(idBnr.equals("GL_LOGO_WIDGET")){
			if (productInfo == null || productInfo.getVersion() == null || productInfo.getVersion().equals("")) {
				return;
			}
		} else {
			if (productInfo == null || productInfo.getSize() == null || productInfo.getSize().equals("")) {
				return;
			}
		}
		
		if(idBnr.equals("GL_LOGO_WIDGET")){
			 urlPath = productInfo.getVersion();
		 } else {
			 urlPath = productInfo.getSize();
		 }
		

		try { // check if file exists
			File fileDown = new File(GDC_CONS_STORE_IMAGES_PATH + "/" + idBnr + "_.png");
			if (fileDown.exists()) {
				return;
			}

			// download file here
			logMessage(urlPath);

			downloadConnection = (HttpURLConnection) new URL(urlPath).openConnection();
			downloadConnection.setConnectTimeout(120000);
			downloadConnection.setReadTimeout(120000);
			downloadConnection.connect();

			Bitmap bitmap = BitmapFactory.decodeStream(downloadConnection.getInputStream());

			if (downloadConnection != null) {
				downloadConnection.disconnect();
			}

			FileOutputStream fileOut = new FileOutputStream(GDC_CONS_STORE_IMAGES_PATH + "/" + idBnr + "_.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
			fileOut.flush();
			fileOut.close();

		} catch (Exception ex) {
			LoaderUtil.logInfo("GDCUtil: DownLoadImageToFile: Exception:" + ex);
			File fileDown = new File(GDC_CONS_STORE_IMAGES_PATH + "/" + idBnr + "_.png");
			
			if (fileDown.exists()) {
				fileDown.delete();
			}

			ex.printStackTrace();
		}		
	}
	
	/**
	 * Network type 0 is ConnectivityManager.TYPE_MOBILE; returns true only when that network is in
	 * the CONNECTED state.
	 */
	public static boolean isDataConnectionReady() {
		NetworkInfo mobileInfo = ((ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(0);
		if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
			LoaderUtil.logInfo("********* GDCUtil: IsConnectionReady: Phone Data Connection READY!!!");
			return true;
		} else {
			LoaderUtil.logInfo("********* GDCUtil: IsConnectionReady: Phone Data Connection HANDSHAKING!!!");
			return false;
		}
	}
	
	public static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return ni.isConnected();
	}
	
	/**
	 * Fills the cached managers lazily, then requires both that Wi-Fi is enabled and that network
	 * type 1, TYPE_WIFI, reports connected.
	 */
	public static boolean isWifiConnected() {
		boolean connected = false;
		
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		if (wifiManager == null) {
			wifiManager = (WifiManager) getAppContext().getSystemService(Context.WIFI_SERVICE);
		}
		
		if (connectivityManager != null && connectivityManager.getNetworkInfo(1) != null) {
			connected = connectivityManager.getNetworkInfo(1).isConnected();
		}
		
		if (wifiManager.isWifiEnabled() && connected) {

			return true;
		}

		return false;
	}
	
	public static boolean isWifiDisabled() {
		return wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING;
	}
	
	public static boolean isWifiEnabling() {
		return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING;
	}
	
	public static void disableWifi() {
		wifiManager.setWifiEnabled(false);
	}

	public static void enableWifi() {
		wifiManager.setWifiEnabled(true);
	}
	
	/**
	 * Reads the default locale's country on each call and caches it in countryCode.
	 */
	public static String getCountryCode() {
		countryCode = Locale.getDefault().getCountry();
		return countryCode;
	}

	/**
	 * Keeps the text after the first colon when something follows it, then drops every char other
	 * than letters, digits, spaces and dots: "a/b:10/x_1" gives "10x1". On an exception the input
	 * is returned unchanged.
	 */
	public static String sanitizeFingerprint(String fingerprint) {
		int pos = fingerprint.indexOf(":");
		String cleaned;

		try {
			if (pos != -1 && pos < fingerprint.length() - 1) {
				cleaned = fingerprint.substring(pos + 1).replaceAll("[^a-zA-Z 0-9.]+", "");
			} else {
				cleaned = fingerprint.replaceAll("[^a-zA-Z 0-9.]+", "");
			}
		} catch (Exception e) {
			cleaned = null;
			logTagged("GameInstaller", "Cant format parameter sting fingerprint for autoupdate");
		}

		if (cleaned != null) {
			fingerprint = cleaned;
		}

		return fingerprint;
	}
	
	/**
	 * Returns the trimmed value for key, or null for a null, blank or absent key. Each call
	 * re-reads and re-parses the raw content resource.
	 */
	public static String getConfigValue(String key) {
		String result = null;
		
		if (key != null && ((key.trim()).length() > 0)) {
			loadContentResources();
			
			if (contentMap.containsKey(key)){
				result = ((String) contentMap.get(key)).trim();
			}
		}

		return result;
	}
	
	/**
	 * Parsing merges into contentMap, so keys from earlier loads stay; each entry is then written
	 * to logcat under the tag "Services".
	 */
	private static void loadContentResources() {
		Context appContext = getAppContext();
		InputStream inputStream = appContext.getResources().openRawResource(R.raw.content);
	
		parseContentStream(inputStream);
		
		Enumeration<String> list = contentMap.keys();
		Collection<String> hashList = contentMap.values();
		
		Iterator<String> valuesIterator = hashList.iterator();
		
		while(list.hasMoreElements()){
			String A = list.nextElement();
			String B = valuesIterator.next();
			Log.d("Services", A+"^:^"+B);
		}
	}

	/**
	 * Returns the language only, except that "zh_TW" becomes "zh-rTW" and "pt_BR" becomes "br";
	 * "zh_CN" gives "zh". The result is also cached in languageCode.
	 */
	public static String getLanguageCode() {

		languageCode = Locale.getDefault().getLanguage();
		
		if (languageCode.equalsIgnoreCase("zh")) {

			String temp = Locale.getDefault().toString();

			if (temp.equalsIgnoreCase("zh_TW")) {
				languageCode = "zh-rTW";

			}
		} else if (languageCode.equalsIgnoreCase("pt")) {
			String temp = Locale.getDefault().toString();

			if (temp.equalsIgnoreCase("pt_BR")) {
				languageCode = "br";
			}
		}

		return languageCode;
	}
	
	public static String getSessionCode() {
		if (sessionCode == null || sessionCode.equals("")) {
			sessionCode = getRandomNumberString(1000, 9999);
		}

		return sessionCode;
	}
	
	public static void logTagged(String tag, Object obj) {
		if(debugEnabled) {
			logDebug("GDC", "", obj);
		}

	}

	
	public static void logPushTagged(String tag, Object obj) {
		if (debugEnabled) {
			logDebug(tag, "[PushNotification] ", obj);
		}
	}
	
	/**
	 * Logcat output needs debugEnabled and returns early on a null object. The file copy, under
	 * fileLogEnabled, puts msg ahead of the object's text.
	 */
	public static void logWarning(String tag, String msg, Object obj) {
		if (LoaderUtil.debugEnabled) {
			if (obj == null) {
				Log.w(tag, "can't log o, is null");
				return;
			} else if (obj instanceof java.lang.Exception) {
				Log.w(tag, msg + obj.toString(), (java.lang.Exception) obj);
			} else {
				Log.w(tag, msg + obj.toString());
			}
		}
		
		if (LoaderUtil.fileLogEnabled) {
			appendToLogFile(msg + obj.toString());
		}
		
	}
    
    /**
     * Builds "dd/MM/yyyy hh:mm:ss AM|PM" on a 12-hour clock. For languages it, de, tr, br and pt
     * it uses the 24-hour hour and an empty suffix, which leaves a trailing space, and de
     * separates the date with dots. For example, 14:05:09 gives "02:05:09 PM" in English and
     * "14:05:09 " in Italian.
     */
    public static String getFormattedTimestamp() {
    	String month;
    	String day;
    	String second;
    	String minute;
    	String hour;
    	String ms;
    	int hrs = 12;
    	
    	Calendar c = Calendar.getInstance();
    	
		int year = c.get(Calendar.YEAR);
		int mon = c.get(Calendar.MONTH) + 1;
		if (mon < 10) {
			month = "0" + mon;
		} else {
			month = "" + mon;
		}

		int d = c.get(Calendar.DATE);
		if (d < 10) {
			day = "0" + d;
		} else {
			day = "" + d;
		}
		
		int sec = c.get(Calendar.SECOND);
		if (sec < 10) {
			second = "0" + sec;
		} else {
			second = "" + sec;
		}

		int mi = c.get(Calendar.MINUTE);
		if (mi < 10) {
			minute = "0" + mi;
		} else {
			minute = "" + mi;
		}
		
		String lanCtry = LoaderUtil.getLanguageCode();
		if (!lanCtry.equalsIgnoreCase("it") && !lanCtry.equalsIgnoreCase("de") && !lanCtry.equalsIgnoreCase("tr")
				&& !lanCtry.equalsIgnoreCase("br") && !lanCtry.equalsIgnoreCase("pt")) {
			int hour12 = c.get(Calendar.HOUR);
			// Calendar.HOUR is 0 at noon and midnight, and hrs keeps its 12 then.
			if (hour12 != 0) {
				hrs = hour12;
			}
			if (hrs < 10) {
				hour = "0" + hrs;
			} else {
				hour = "" + hrs;
			}
			// Calendar.AM -> 0; Calendar.PM -> 1
			if (c.get(Calendar.AM_PM) == 1) {
				ms = "PM";
			} else {
				ms = "AM";
			}
		} else {
			int auxInt = c.get(Calendar.HOUR_OF_DAY);
			hour = auxInt < 10 ? "0" + auxInt : "" + auxInt;
			ms = "";
		}
		
		if (lanCtry.equalsIgnoreCase("de")) {
			return day + "." + month + "." + year + " " + hour + ":" + minute + ":" + second + " " + ms;
		}
		return day + "/" + month + "/" + year + " " + hour + ":" + minute + ":" + second + " " + ms;
    }

	/**
	 * Takes the version name from the package manager, falling back to the GAME_VERSION config
	 * entry when that lookup throws.
	 */
	public static String getInstalledVersion() {
		
		String version = null;
		
		try {
			version = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0).versionName;

		} catch (Exception e) {
			version = getConfigValue("GAME_VERSION");
			logTagged("getVersionInstalled", "getVersionInstalled error " + e.getMessage());
		}

		return version;
	}
	
	/**
	 * Assembles the query from the game code, the sanitized build fingerprint, the SDK level, a
	 * fixed car value and the version. It then adds test=1 when the Auto_Update entry is "beta" in
	 * any case, and test=0 otherwise. Without an Auto_Update entry, getConfigValue returns null,
	 * the call throws inside the try and the result is "".
	 */
	public static String getKeyRequest() {
		String result = "";
		try {

			String fingerprint = sanitizeFingerprint(Build.FINGERPRINT);
			String request = "igpcode=" + getGameCode() + "&bn=" + fingerprint + "&lvl=" + Build.VERSION.SDK_INT + "&car=0" + "&ver=" + getInstalledVersion();
			if (getConfigValue("Auto_Update").equalsIgnoreCase("beta")) {
				result = request + "&test=1";
			} else {
				result = request + "&test=0";
			}

		} catch (Exception e) {
			logTagged("getKeyRequest", "getKeyRequest error " + e.getMessage());
			result = "";
		}

		return result;
	}

	/**
	 * Unknown types map to ""; "Premium" gives "ppd".
	 */
	public static String mapGameTypeCode(String gameType){
		
		String result="";
		
		if(gameType.equalsIgnoreCase("freemium")) {
			result="f2p";
		} else if (gameType.equalsIgnoreCase("premium")) {
			result="ppd";
		} else if(gameType.equalsIgnoreCase("paymium")) {
			result="pay";
		}

		return result;
	}
	
	/**
	 * Turns the JSON array body into a ";"-separated list by stripping brackets and quotes and
	 * replacing commas: ["a.b","c.d"] gives a.b;c.d, the form isGLGameInstalled splits. Returns ""
	 * on any failure.
	 */
	public static String fetchPackagesFromServer(String gamecode) {
		String result = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			String url = "https://iap.solsatra.com/android/products/XXX/packages";
			String szKey = "XXX";

			HttpGet gamePacknamesRequest = new HttpGet(url.replace(szKey, gamecode));
			HttpResponse response = httpClient.execute(gamePacknamesRequest);

			HttpEntity resEntity = response.getEntity();
			String jsonpackdata = EntityUtils.toString(resEntity);

			result = jsonpackdata.replace("[", "").replaceAll("\"", "").replaceAll(",", ";").replace("]", "");

		} catch (Exception e) {
			LoaderUtil.logInfo(" getPackgageFromServer : Exception : " + e);
			result = "";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}
	
	/**
	 * Calls finish on each shop screen whose static reference is set; the references themselves
	 * are left as they are.
	 */
	public static void finishShopActivities() {

		if (GDCShopActivity.instance != null) {
			GDCShopActivity.instance.finish();
		}

		if (GDCShopOfflineActivity.activity != null) {
			GDCShopOfflineActivity.activity.finish();
		}

		if (GDCCategoryAllGamesActivity.currentActivity != null) {
			GDCCategoryAllGamesActivity.currentActivity.finish();
		}

		if (GDCCategoryActivity.currentActivity != null) {
			GDCCategoryActivity.currentActivity.finish();
		}

		if (GDCCategoriesActivity.currentActivity != null) {
			GDCCategoriesActivity.currentActivity.finish();
		}

		if (GDCGameItemDetailAcitivity.instance != null) {
			GDCGameItemDetailAcitivity.instance.finish();
		}

		if (GDCNewCategoryActivity.instance != null) {
			GDCNewCategoryActivity.instance.finish();
		}

		if (GDCSettingsActivity.currentActivity != null) {
			GDCSettingsActivity.currentActivity.finish();
		}

		if (GDCMyDownloadActivity.instance != null) {
			GDCMyDownloadActivity.instance.finish();
		}

	}

}
