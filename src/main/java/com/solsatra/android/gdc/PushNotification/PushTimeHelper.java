/*
 * Time helpers for pushes sent to this device (sendPushToMyself): the longest delay that is kept
 * on the device rather than sent through the server, readable delays and time stamps, and the id
 * of a push kept on the device.
 */
package com.solsatra.android.gdc.PushNotification;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PushTimeHelper {
    // In seconds: one day.
    static int maxDelay = 86400;
    static SimpleDateFormat timestampFormat;

    static void init() {
	timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    // For example 90061 seconds give "1d 01:01:01".
    static String formatDelay(int seconds) {
	return String.format(Locale.US, "%dd %02d:%02d:%02d", seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
    }

    // The local time the given number of seconds from now.
    static String formatTimestamp(String secondsFromNow) {
	return timestampFormat.format(new Date(System.currentTimeMillis() + Long.parseLong(secondsFromNow) * 1000L));
    }

    // Group and due time in milliseconds, e.g. "local_101_1700000000000".
    static String buildPushId(Bundle info, int delay) {
	return "local_" + info.getString("pn_group_ID") + "_" + (System.currentTimeMillis() + delay * 1000L);
    }
}
