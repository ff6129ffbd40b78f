/*
 * Receives a broadcast, logs it and hands the context and intent unchanged to
 * PushNotificationReceiver.launchPNClearStack.
 */
package com.solsatra.android.gdc.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.solsatra.android.gdc.util.GDCUtil;

public class PushEventReceiver extends BroadcastReceiver {

    /**
     * Final, so subclasses cannot change this forwarding.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
	GDCUtil.logError("PushNotification", "onReceive");
	PushNotificationReceiver.launchPNClearStack(context, intent);
    }

}
