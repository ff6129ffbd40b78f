/*
 * Stand-in for the registrar of the push-messaging (GCM) client library, which no registry serves.
 * It keeps the registration id in the app's preferences. There is no push server to register
 * with here, so register only records the request; an id arrives when a registration reply is
 * delivered to PushServiceBase.
 */
package com.solsatra.android.gdc.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class GcmHelper {

   private static final String PREFS = "push_registrar";

   private GcmHelper() {
   }

   private static SharedPreferences prefs(Context context) {
      return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
   }

   public static void register(Context context, String[] senderIds) {
      prefs(context).edit().putString("senderIds", TextUtils.join(",", senderIds)).apply();
   }

   public static String getRegistrationId(Context context) {
      return prefs(context).getString("registrationId", "");
   }

   static void setRegistrationId(Context context, String registrationId) {
      prefs(context).edit().putString("registrationId", registrationId).apply();
   }

   public static boolean isRegistered(Context context) {
      return getRegistrationId(context).length() > 0;
   }
}
