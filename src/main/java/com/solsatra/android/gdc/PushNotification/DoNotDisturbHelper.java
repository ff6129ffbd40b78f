/*
 * Decides whether push notifications fall in quiet hours, based on a stored preference and the
 * device's local time.
 */
package com.solsatra.android.gdc.PushNotification;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

import java.util.Calendar;

public class DoNotDisturbHelper {
	/**
	 * Returns true outside 8:00-23:00 when don't-disturb is enabled.
	 */
	static boolean isQuietHours(Context context){
		
		if (!PushPreferences.isDontDisturbEnabled(context)){
			GDCUtil.logPushNotification("Don't disturb is disabled");
			return false;
		}
		Calendar c=Calendar.getInstance();
		int currentMinute=c.get(Calendar.HOUR_OF_DAY)*60+c.get(Calendar.MINUTE);
		// Minutes since midnight are compared inclusively, so 8:00 (480) through exactly 23:00
		// (1380) are not quiet; 23:01 gives 1381 and 7:59 gives 479, both quiet.
		if(currentMinute>=8*60 && currentMinute<=23*60){
			return false;
		}else{
			GDCUtil.logPushNotification("Don't disturb time");
			return true;
		}
	}
}
