/*
 * Stand-in for the broadcast receiver of the push-messaging (GCM) client library, which no
 * registry serves. The push service's RECEIVE and REGISTRATION broadcasts to the app's package
 * come here, and each is handed on, as it is, to the app's service GCMIntentService, whose
 * PushServiceBase takes it in onHandleIntent.
 */
package com.solsatra.android.gdc.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmBroadcastReceiver extends BroadcastReceiver {

   @Override
   public void onReceive(Context context, Intent intent) {
      intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
      context.startService(intent);
   }
}
