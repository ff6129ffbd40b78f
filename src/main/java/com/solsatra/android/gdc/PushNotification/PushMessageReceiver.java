/*
 * Receives a broadcast, logs it and hands the context and intent unchanged to
 * PushNotificationReceiver.launchAppFromPN.
 */
package com.solsatra.android.gdc.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.solsatra.android.gdc.util.GDCUtil;

public class PushMessageReceiver extends BroadcastReceiver {
    
    @Override
    public final void onReceive(Context context, Intent intent) {
	// Same log text as PushEventReceiver, so the log alone doesn't tell them apart.
	GDCUtil.logError("PushNotification","onReceive");
	PushNotificationReceiver.launchAppFromPN(context, intent);
    }

}
