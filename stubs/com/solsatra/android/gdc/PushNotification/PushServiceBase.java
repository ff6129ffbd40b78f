/*
 * Stand-in for the base intent service of the push-messaging (GCM) client library, which no
 * registry serves. It hands each delivered intent to the subclass: a received message goes to
 * onMessage (or onDeletedMessages when the server reports dropped messages), a registration reply
 * to onRegistered, onUnregistered or the error callbacks. The registration id it is given is kept
 * through GcmHelper.
 */
package com.solsatra.android.gdc.PushNotification;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class PushServiceBase extends IntentService {

   public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
   public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

   protected PushServiceBase(String... senderIds) {
      super("PushServiceBase");
   }

   @Override
   protected void onHandleIntent(Intent intent) {
      if (intent == null) {
         return;
      }
      Context context = getApplicationContext();
      if (ACTION_REGISTRATION.equals(intent.getAction())) {
         String registrationId = intent.getStringExtra("registration_id");
         String error = intent.getStringExtra("error");
         if (registrationId != null) {
            GcmHelper.setRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
         } else if (intent.getStringExtra("unregistered") != null) {
            String oldId = GcmHelper.getRegistrationId(context);
            GcmHelper.setRegistrationId(context, "");
            onUnregistered(context, oldId);
         } else if (error != null && !("SERVICE_NOT_AVAILABLE".equals(error) && onRecoverableError(context, error))) {
            onError(context, error);
         }
      } else if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
         onDeletedMessages(context, intent.getIntExtra("total_deleted", 0));
      } else {
         onMessage(context, intent);
      }
   }

   protected void onDeletedMessages(Context context, int total) {
   }

   protected boolean onRecoverableError(Context context, String errorId) {
      return true;
   }

   protected abstract void onMessage(Context context, Intent intent);

   protected abstract void onRegistered(Context context, String registrationId);

   protected abstract void onUnregistered(Context context, String registrationId);

   public abstract void onError(Context context, String errorId);
}
