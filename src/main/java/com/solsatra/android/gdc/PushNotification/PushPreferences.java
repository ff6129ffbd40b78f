/*
 * The push library's own preferences: registration ids and tokens, stacked messages, groups and
 * user lists (written by PushNotificationReceiver), the registered language, and the switches read
 * when a push arrives or a notification is built. Every switch is on except don't-disturb.
 */
package com.solsatra.android.gdc.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.solsatra.android.gdc.util.GDCUtil;

public class PushPreferences {
    static final String PREFS_NAME = "PushNotification";

    public static SharedPreferences get(Context context) {
	return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(Context context) {
	return get(context);
    }

    // Keeps the app version that promo ("igpcode") launch URLs report as game_ver.
    public static void init(Context context) {
	try {
	    String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	    get(context).edit().putString("PN_GAME_VERSION", version).commit();
	} catch (PackageManager.NameNotFoundException e) {
	    GDCUtil.logError("PushNotification", "PushPreferences init: " + e);
	}
    }

    // "" until setLanguage has run; getJanusToken then registers "en".
    public static String getLanguage(Context context) {
	return get(context).getString("PN_language", "");
    }

    public static void setLanguage(Context context, String language) {
	get(context).edit().putString("PN_language", language).commit();
    }

    public static boolean isNotificationsEnabled(Context context) {
	return get(context).getBoolean("PN_notifications_enabled", true);
    }

    public static boolean isAppEnabled(Context context) {
	return get(context).getBoolean("PN_app_enabled", true);
    }

    static boolean isDontDisturbEnabled(Context context) {
	return get(context).getBoolean("PN_dont_disturb", false);
    }
}
