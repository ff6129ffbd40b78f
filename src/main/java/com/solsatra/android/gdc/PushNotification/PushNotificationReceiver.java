/*
 * Manages push notifications for the app. It registers the device's GCM registration id with a
 * remote messaging service, sends or schedules pushes to the current user, builds and stacks
 * system notifications, and turns a tapped notification back into launch data for the game. All
 * state is static and shared, so init must run first: it sets the weak context, the receiver
 * instance and the push-id list that the network methods rely on. Network calls first resolve a
 * service host through getPandoraUrl and record failures in per-request errorCodes slots.
 * Asynchronous requests report back through onRequestResultWithData, which either schedules an
 * alarm-driven retry that onReceive handles or forwards the outcome to PushNotificationCallbacks.
 */
package com.solsatra.android.gdc.PushNotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.solsatra.a.federation.ServiceClient;
import com.solsatra.android.gdc.DeviceInfo;
import com.solsatra.android.gdc.PushNotificationCallbacks;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.wrapper.DeviceUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationReceiver extends BroadcastReceiver implements GameCategories {
   /**
    * Filled by initWithIntent from the tapped notification's pn_data_bundle, plus the
    * pn_launch_game and pn_goto_multiplayer flags. It is replaced with a new Bundle each time an
    * intent without the history bit is processed.
    */
   public static Bundle launchBundle;
   /**
    * Weak reference set by init. Most methods dereference it with get(), so init must have run and
    * the context must still be alive.
    */
   public static WeakReference contextRef;
   /**
    * Request id for asynchronous sends, kept in 0..511 by sendPushToMyself.
    */
   static int requestCounter;
   /**
    * Ids returned by the server for pushes sent through sendPushToServer. The list is created in
    * init and guarded by its own monitor wherever it is changed.
    */
   static ArrayList pushIds;
   private static boolean launchFlag = false;
   /**
    * Set true by init and launchAppFromPN, and cleared again by launchAppFromPN when it resumes an
    * existing instance. initWithIntent copies it into launchBundle as pn_launch_game.
    */
   private static boolean appRunning;
   /**
    * Set by initWithIntent when launch data is read and cleared by resetLaunch.
    */
   private static boolean launched;
   private static boolean gotoMultiplayer;
   private static boolean deleting;
   /**
    * Set true after a retry is scheduled, after a request result of 0, and by getJanusToken on 4xx
    * or 5xx replies.
    */
   public static boolean stopRequests;
   /**
    * Reentry guard for getJanusToken; each return path after it is set puts it back to false.
    */
   public static boolean fetchingJanusToken;
   static boolean gcmReady;
   /**
    * Has two slots; setOfflineUserCredential sets index 0 after a successful endpoint
    * registration.
    */
   static boolean[] userRegistered;
   public static boolean pushEnabled;
   public static String pendingRegId;
   public static boolean tokenPending;
   public static String janusToken;
   public static boolean serviceReady;
   public static String userAccount;
   /**
    * The single receiver used for retry alarms. It is created by init or requestGoogleToken and
    * registered dynamically in onRequestResultWithData.
    */
   static PushNotificationReceiver instance;
   /**
    * Chooses between the two user-registration retry tasks in onReceive; the static block sets it
    * true.
    */
   static boolean useGoogleRetry;
   public static PushPlaceholder handler;
   /**
    * Upper-case codes accepted by setLanguage; any other input is registered as "en".
    */
   public static String[] languageCodes;
   /**
    * Username and credential type of the last getJanusToken call, without the password.
    */
   public static String lastAuthInfo;
   /**
    * Credential type sent by setUserCredential. setUserCredentialType overwrites it, and the new
    * value persists for later calls.
    */
   static String credentialType;
   static String platform;
   /**
    * Id of the notification channel that createNotification creates on API 26 and above.
    */
   public static String channelId;
   /**
    * Fixed at class load: true when the device runs below API level 8. In that case the token
    * request and offline credentials are refused with error 1000.
    */
   static final boolean unsupportedSdk;
   /**
    * One flag per request id 0..6, true while an alarm retry for that id is outstanding. Any true
    * flag keeps the receiver registered.
    */
   static boolean[] retryPending;
   /**
    * Last error code per request id, indexed like retryPending; getErrorMessage turns a code into
    * text. Index 5 holds the state of the GCM token request.
    */
   static int[] errorCodes;

   /**
    * Registers the current GCM endpoint for an anonymous user token and stores the name and token
    * for later server pushes. It refuses to run on old SDKs, and also when the token request in
    * slot 5 failed with anything other than 2001 (still waiting); that code is copied into slot 0.
    * Empty username, token or hdidfv map to 1001, 1002 and 1003 in slot 0. Returns 0 on success
    * and -1 otherwise.
    */
   public static int setOfflineUserCredential(String username, String token) {
      GDCUtil.logError("PushNotification", "[setOfflineUserCredential]");
      if (unsupportedSdk) {
         setError(0, 1000);
         return -1;
      } else if (getError(5) != 0 && getError(5) != 2001) {
         setError(0, getError(5));
         return -1;
      } else {
         DeviceUtils.init((Context)contextRef.get());
         String hdidfv = DeviceUtils.loadOrCreateHdidfv();
         if (isEmpty(username)) {
            setError(0, 1001);
            return -1;
         } else if (isEmpty(token)) {
            setError(0, 1002);
            return -1;
         } else if (isEmpty(hdidfv)) {
            setError(0, 1003);
            return -1;
         } else {
            // The token's existing endpoint is removed first through the authentication request
            // (slot 6). Its result is ignored; only registerEndpoint decides success.
            authenticate(token);
            // registerEndpoint writes its own error into slot 0: 2001 without a registration id,
            // 4002 on a bad reply.
            boolean regStatus = registerEndpoint(token, hdidfv, 0);
            if (!regStatus) {
               GDCUtil.logError("PushNotification", "[Unable to register user]");
               return -1;
            } else {
               SharedPreferences prefs = PushPreferences.get((Context)contextRef.get());
               android.content.SharedPreferences.Editor prefsEditor = prefs.edit();
               // sendPushToMyself and deletePushFromServer read these keys back as the server-side
               // user and access token.
               prefsEditor.putString("RandomUserID", username);
               prefsEditor.putString("RandomUserToken", token);
               prefsEditor.commit();
               userRegistered[0] = true;
               String clientId = GDCUtil.getConfigValue("CLIENTID");
               GDCUtil.logError("PushNotification", "[Device User]: " + username);
               GDCUtil.logError("PushNotification", "[Device User Token]: ***");
               GDCUtil.logError("PushNotification", "[Replace Label]: " + hdidfv);
               GDCUtil.logError("PushNotification", "*************************************************");
               GDCUtil.logError("PushNotification", "You registered user " + "anonymous:" + username + " with client ID " + clientId + " to server SUCCESS");
               GDCUtil.logError("PushNotification", "*************************************************");
               return 0;
            }
         }
      }
   }

   /**
    * Sets the shared credentialType before delegating, so the type also applies to any later
    * setUserCredential call.
    */
   public static int setUserCredentialType(String username, String token, String credentialTypeParam) {
      credentialType = credentialTypeParam;
      return setUserCredential(username, token);
   }

   /**
    * Maps a push's launch type to the Intent its notification will fire. url and igpcode become a
    * VIEW intent on launchInfo; igpcode first gets device, locale and game-version parameters
    * appended. play and launch go to PushMessageReceiver with the extras wrapped under
    * pn_data_bundle, which initWithIntent later reads. autodownload yields null, and every other
    * type goes to PushEventReceiver. launchType must not be null.
    */
   public static Intent getLaunchIntent(Context context, String title, String launchType, String launchInfo, Bundle extras) {
      GDCUtil.logError("PushNotification", "[getLaunchIntent] message " + title + ", type " + launchType + ", url " + launchInfo);
      if (launchType.equals("url") || launchType.equals("igpcode")) {
         GDCUtil.logError("PushNotification", "*url* type intent");
         Intent intent;
         // With no URL, a bare intent carrying only FLAG_ACTIVITY_NEW_TASK is returned instead of
         // a VIEW intent.
         if (isEmpty(launchInfo)) {
            GDCUtil.logError("PushNotification", "No URL info found : " + launchInfo);
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
         }

         try {
            if (launchType.equals("igpcode")) {
               // DeviceUtils is initialised here only if nothing has done so yet, because this can
               // run from a receiver before the app's init.
               if (DeviceUtils.getContext() == null) {
                  DeviceUtils.init(context);
               }

               String country = DeviceUtils.getRealCountry();
               String model = Build.MANUFACTURER + "_" + Build.MODEL;
               String osVersion = Build.VERSION.RELEASE;
               String language = Locale.getDefault().getLanguage();
               String gameVersion = PushPreferences.get(context).getString("PN_GAME_VERSION", "");
               launchInfo = launchInfo + "&udid=" + DeviceUtils.getDeviceId();
               launchInfo = launchInfo + "&hdidfv=" + DeviceUtils.getHdidfv();
               launchInfo = launchInfo + "&androidid=" + DeviceUtils.getEmptyString();
               launchInfo = launchInfo + "&d=" + model + "&f=" + osVersion + "&country=" + country + "&lg=" + language + "&game_ver=" + gameVersion + "&igp_rev=" + "1005" + "&os=" + "android";
               GDCUtil.logError("PushNotification", "*Promo URL* : " + launchInfo);
            }

            // A parse failure lands in the catch below, which falls back to the same bare NEW_TASK
            // intent as the empty-URL case.
            intent = new Intent("android.intent.action.VIEW", Uri.parse(launchInfo));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
         } catch (Exception e) {
            GDCUtil.logError("PushNotification", "Invalid URI: " + launchInfo);
         }

         intent = new Intent();
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         return intent;
      }

      if (!launchType.equals("play") && !launchType.equals("launch")) {
         if (launchType.equals("autodownload")) {
            // Null tells the caller there is no notification target for this type.
            return null;
         } else {
            GDCUtil.logError("PushNotification", "*info* type intent");
            Intent intent = new Intent(context, PushEventReceiver.class);
            if (extras != null) {
               GDCUtil.logError("PushNotification", "*info* putExtra");
               intent.putExtra("pn_data_bundle", extras);
            }

            return intent;
         }
      } else {
         GDCUtil.logError("PushNotification", "*play/launch* type intent");
         Intent intent = new Intent(context, PushMessageReceiver.class);
         // CLEAR_TOP plus MAIN/LAUNCHER make the intent look like a launcher start.
         // START_FROM_PUSH marks it so that initWithIntent fires onReceivePushNotification.
         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         GDCUtil.logError("PushNotification", "Intent for com.solsatra.android.gdc.GDCMainShop");
         intent.setAction("android.intent.action.MAIN");
         intent.addCategory("android.intent.category.LAUNCHER");
         if (extras != null) {
            intent.putExtra("pn_data_bundle", extras);
         }

         if (launchType.equals("play")) {
            // initWithIntent reads this back as gotoMultiplayer and copies it into launchBundle as
            // 1 or 0.
            intent.putExtra("pn_goto_multiplayer", true);
         }

         intent.putExtra("START_FROM_PUSH", true);
         return intent;
      }
   }

   /**
    * Builds the intent for a broadcast push. With bGame it only sends the user to the home screen;
    * otherwise it restarts GDCMainShop in a cleared task and flags it with pn_activate_app. Both
    * variants carry the push id as pn_broadcast_id.
    */
   public static Intent getLaunchIntentPushNotification(boolean bGame, String pushid) {
      GDCUtil.logError("PushNotification", "********* getLaunchIntentPushNotification *********");
      Intent i;
      if (bGame) {
         i = new Intent("android.intent.action.MAIN");
         i.addCategory("android.intent.category.HOME");
         i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      } else {
         i = new Intent();
         i.setClassName("com.solsatra.android.gdc", "com.solsatra.android.gdc.GDCMainShop");
         i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         i.putExtra("pn_activate_app", true);
      }

      i.putExtra("pn_broadcast_id", pushid);
      return i;
   }

   /**
    * Schedules a push to the current user. It returns the push id, "p" when the push was queued
    * asynchronously, or "e" on failure with the reason in error slot 2. getPushParams supplies the
    * bundle's body, username and other string extras. Delays up to PushTimeHelper.maxDelay stay on
    * the device and get a local id; longer delays are posted to the server with the stored
    * anonymous user and token. An empty delay defaults to "1", and an unparsable or non-positive
    * one fails with 1006.
    */
   public static String sendPushToMyself(Context context, Bundle info, String delay, String replaceLabel, boolean asynchronous, int groupID) {
      GDCUtil.logError("PushNotification", "[SendPushToMyself]");
      String pushid;
      String[] params = getPushParams(info);
      // getPushParams returns null only for a null bundle, so a missing notification gives error
      // 1005.
      if (params == null) {
         setError(2, 1005);
         pushid = "e";
      } else {
         String username = params[0];
         String body = params[1];
         String extra = params[2];
         String strDelay = delay;
         if (isEmpty(delay)) {
            strDelay = "1";
         }

         int iDelay = 0;

         try {
            // A non-numeric delay leaves iDelay at 0 and falls into the 1006 branch below.
            iDelay = Integer.parseInt(strDelay);
            GDCUtil.logError("PushNotification", "[delay]: " + PushTimeHelper.formatDelay(iDelay));
         } catch (Exception e) {
         }

         if (iDelay <= 0) {
            setError(2, 1006);
            pushid = "e";
         } else {
            SharedPreferences prefs = PushPreferences.get(context);
            android.content.SharedPreferences.Editor prefsEditor = prefs.edit();
            String nameInfoPush = null;
            String limitInfoPush = null;
            Set keyInfo = info.keySet();
            Iterator it = keyInfo.iterator();

            while(it.hasNext()) {
               String key = (String)it.next();
               if (key.equals("infopush")) {
                  nameInfoPush = info.getString("infopush");
               } else if (key.equals("per_of_day")) {
                  limitInfoPush = info.getString("per_of_day");
               }
            }

            // A per-day limit is stored only when both keys are present, and only the first time:
            // info_<name> gets the limit and count_<name> starts at 0. Later calls with the same
            // name therefore do not reset the counter. per_of_day must parse as an int, or
            // parseInt throws out of this method.
            if (nameInfoPush != null && limitInfoPush != null) {
               GDCUtil.logError("PushNotification", "name info push:" + nameInfoPush);
               GDCUtil.logError("PushNotification", "limit info push:" + limitInfoPush);
               if (!prefs.contains("info_" + nameInfoPush)) {
                  prefsEditor.putInt("info_" + nameInfoPush, Integer.parseInt(limitInfoPush));
                  prefsEditor.putInt("count_" + nameInfoPush, 0);
                  prefsEditor.commit();
               }
            }

            // Delays within the local limit are scheduled on the device, longer ones go through the server
            if (iDelay <= PushTimeHelper.maxDelay) {
               String type = info.getString("type");
               if (!isEmpty(type)) {
                  // groupID is offset so that local launch pushes land in a 101-based group and
                  // local info pushes in a 201-based group. With groupID 0 and type "info", the
                  // stored pn_group_ID is "201". createNotification treats any present pn_group_ID
                  // as a local stack.
                  if (type.equals("launch")) {
                     groupID += 101;
                  } else if (type.equals("info")) {
                     groupID += 201;
                  }
               }

               info.putString("pn_group_ID", Integer.toString(groupID));
               // PushTimeHelper formats both timestamps relative to now: offset "0" for creation
               // and the delay for the scheduled time.
               info.putString("creation_time", PushTimeHelper.formatTimestamp("0"));
               info.putString("schedule_time", PushTimeHelper.formatTimestamp(Integer.toString(iDelay)));
               pushid = PushTimeHelper.buildPushId(info, iDelay);
               GDCUtil.logError("PushNotification", "*** [Push ID]: " + pushid);
               // The id is appended to the LocalPNType_<group> list and the group to the
               // PN_GroupId list, so stored local pushes can be found per group.
               addLocalPNType(context, pushid, Integer.toString(groupID));
               addGroupId(context, groupID);
               return pushid;
            }

            // Server pushes need the credentials stored by setOfflineUserCredential. A missing
            // token is checked before a missing user.
            username = prefs.getString("RandomUserID", (String)null);
            String token = prefs.getString("RandomUserToken", (String)null);
            if (isEmpty(token)) {
               setError(2, 1002);
               pushid = "e";
            } else if (isEmpty(username)) {
               setError(2, 1001);
               pushid = "e";
            } else {
               username = "anonymous:" + username;
               GDCUtil.logError("PushNotification", "Send Push to User: [" + username + "]");
               if (asynchronous) {
                  GDCUtil.logError("PushNotification", "Send push using asynchronous mode");
                  // Wraps at 512, so 511 becomes 0. The same id goes into info and into the
                  // request bundle, so the async result can be matched to this push.
                  ++requestCounter;
                  requestCounter %= 512;
                  String strRequestCounter = "" + requestCounter;
                  info.putString("pn_request_id", strRequestCounter);
                  Bundle data = new Bundle();
                  // The short keys form the request bundle the retry task receives.
                  // requestSendPushAsync adds jrtry, and the backoff falls back to 20 s in
                  // onRequestResultWithData.
                  data.putString("juid", username);
                  data.putString("jlbl", replaceLabel);
                  data.putString("jbdy", body);
                  data.putString("jdly", strDelay);
                  data.putString("jtkn", token);
                  data.putString("jxtr", extra);
                  data.putString("jrqst", strRequestCounter);
                  requestSendPushAsync(data);
                  // "p" means pending; the real push id is not returned here.
                  return "p";
               }

               GDCUtil.logError("PushNotification", "Send push using normal mode");
               pushid = sendPushToServer(username, replaceLabel, body, strDelay, token, extra);
            }
         }
      }

      // Only failures are logged here, with the error text taken from slot 2.
      if (pushid.compareTo("e") == 0) {
         GDCUtil.logError("PushNotification", "===========================================");
         GDCUtil.logError("PushNotification", "Error: " + getError(2) + " - " + getErrorMessage(2));
         GDCUtil.logError("PushNotification", "Unable to send notification");
         GDCUtil.logError("PushNotification", "===========================================");
      }

      return pushid;
   }

   public static synchronized String getPandoraUrl(String service, int requestId) {
      GDCUtil.logError("PushNotification", "[GetPandoraURLService]");
      String result = null;

      try {
         String str = getDatacenterPandoraUrl();
         str = str + "/locate?service=" + service;
         GDCUtil.logError("PushNotification", "Url: [" + str + "]");
         URL url = new URL(str);
         HttpURLConnection urlConnection = GDCUtil.openConnection2(url, 0);
         BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
         result = bufferedReader.readLine();
         bufferedReader.close();
      } catch (Exception e) {
         setError(requestId, 9999);
         GDCUtil.logError("PushNotification", "Exception: " + service + " " + e);
      }

      return result;
   }

   /**
    * Requests an access token from the auth service's /authorize endpoint with the given
    * credentials and device details, stores it through DeviceInfo and returns it. On failure it
    * returns "" with the error in the requestId slot. While a fetch is running, the
    * fetchingJanusToken flag makes a nested call return "" at once.
    */
   public static synchronized String getJanusToken(String username, String password, String credentialType, int requestId) {
      if (fetchingJanusToken) {
         return "";
      } else {
         try {
            fetchingJanusToken = true;
            GDCUtil.logError("PushNotification", "[GetJanusToken]");
            GDCUtil.logError("PushNotification", "[username]: " + username + " [password]: ***" + " [credentialType]: " + credentialType);
            // Keeps the last attempt's user and credential type for display, without the password.
            lastAuthInfo = "[username]: \n" + username + "\n\n" + "[credentialType]: " + credentialType;
            String authUrl = getPandoraUrl("auth", requestId);
            if (isEmpty(authUrl)) {
               fetchingJanusToken = false;
               return "";
            }

            String client_id = GDCUtil.getConfigValue("CLIENTID");
            String baseUrl = "https://";
            baseUrl = baseUrl + authUrl + "/authorize";

            String device_model;
            // device_id is the hdidfv when there is no SDK provider, otherwise the provider's MAC
            // value. The variable is then reused for the encoded model.
            if (DeviceUtils.getSdkProvider() == null) {
               device_model = DeviceUtils.loadOrCreateHdidfv();
               baseUrl = baseUrl + "?client_id=" + client_id + "&username=" + urlEncode(username) + "&password=" + urlEncode(password) + "&credential_type=" + credentialType + "&device_id=" + device_model + "&scope=message%20auth&access_token_only=true";
            } else {
               device_model = ((ServiceClient)DeviceUtils.getSdkProvider()).getMac();
               baseUrl = baseUrl + "?client_id=" + client_id + "&username=" + urlEncode(username) + "&password=" + urlEncode(password) + "&credential_type=" + credentialType + "&device_id=" + device_model + "&scope=message%20auth&access_token_only=true";
            }

            Locale locale = Locale.getDefault();
            device_model = urlEncode(Build.MODEL);
            String device_carrier = urlEncode(DeviceUtils.getSimOperatorName());
            // Country and language fall back to "US" and "en" when empty. The language is the one
            // stored by setLanguage.
            String device_country = DeviceUtils.getRealCountry().toUpperCase();
            if (device_country.equals("")) {
               device_country = "US";
            }

            String device_language = PushPreferences.getLanguage((Context)contextRef.get());
            if (device_language.equals("")) {
               device_language = "en";
            }

            baseUrl = baseUrl + "&device_model=" + device_model + "&device_carrier=" + device_carrier + "&device_country=" + device_country + "&device_language=" + device_language;
            GDCUtil.logError("PushNotification", "SetDeviceInfo >>\n model: " + device_model + "\n carrier: " + device_carrier + "\n country: " + device_country + "\n language: " + device_language);
            URL url = new URL(baseUrl);
            // Only protocol, host and path are logged, so the query holding the password stays out
            // of the log.
            GDCUtil.logError("PushNotification", "********* GetJanusToken: URL: " + url.getProtocol() + "://" + url.getHost() + url.getPath());
            HttpURLConnection urlConnection = GDCUtil.openConnection2(url, 0);
            int code = urlConnection.getResponseCode();
            String message = urlConnection.getResponseMessage();
            GDCUtil.logError("PushNotification", "[Response Code]: " + urlConnection.getResponseCode() + " [Response Message]: " + urlConnection.getResponseMessage());
            String janusToken = null;
            if (code == 200) {
               InputStream response = urlConnection.getInputStream();
               InputStreamReader responseReader = new InputStreamReader(response);
               BufferedReader responseReaderBuffer = new BufferedReader(responseReader);

               String strReadLine;
               // The body is read line by line, and the last line is kept as the token.
               while((strReadLine = responseReaderBuffer.readLine()) != null) {
                  GDCUtil.logError("PushNotification", "[JanusToken]: ***");
                  janusToken = strReadLine;
               }

               responseReaderBuffer.close();
            } else if (code >= 400 && code <= 499) {
               GDCUtil.logError("PushNotification", "********* stop request JanusToken");
               stopRequests = true;
            } else if (code >= 500 && code <= 599) {
               stopRequests = true;
               int errorDelay = 5;
               // A 5xx reply starts a retry thread whose delay is the code's last two digits, but
               // at least 5: 503 gives 5, 507 gives 7 and 520 gives 20.
               if (code % 100 > 5) {
                  errorDelay = code % 100;
               }

               JanusTokenRetryTask task = new JanusTokenRetryTask(errorDelay);
               Thread th = new Thread(task);
               th.start();
            }

            if (!isEmpty(janusToken)) {
               GDCUtil.logError("PushNotification", "[JanusToken]: ***");
               DeviceInfo.storeJanusToken(janusToken);
               fetchingJanusToken = false;
               return janusToken;
            }

            // A reply without a token, including any non-200 code, stores "N/A" and sets 1002.
            DeviceInfo.storeJanusToken("N/A");
            setError(requestId, 1002);
         } catch (UnknownHostException e) {
            GDCUtil.logDebug(e);
            setError(requestId, 2020);
         } catch (IOException e) {
            GDCUtil.logDebug(e);
            setError(requestId, 3001);
         } catch (Exception e) {
            GDCUtil.logDebug(e);
            setError(requestId, 1002);
         }

         GDCUtil.logError("PushNotification", "JanusToken not found");
         fetchingJanusToken = false;
         return "";
      }
   }

   /**
    * Posts a push for username to /messages/gcm/<username> on the message service and returns the
    * server's id or "e". The form body holds body, delay, an optional replace_label, the access
    * token and the pre-encoded extra string from getPushParams. Errors go to slot 2: 4002 for an
    * unparsable reply, 4001 for 404, and 9999 for other codes and exceptions. A failed host lookup
    * leaves the 9999 set by getPandoraUrl.
    */
   static String sendPushToServer(String username, String replaceLabel, String body, String delay, String token, String extra) {
      String pushid = "e";
      String result = "e";
      String msgUrl = getPandoraUrl("message", 2);
      if (isEmpty(msgUrl)) {
         return result;
      } else {
         msgUrl = "https://" + msgUrl + "/messages/gcm/" + username;
         String queryStr;
         if (!isEmpty(replaceLabel)) {
            // extra already begins each entry with "&X_", so it is appended directly after the
            // token.
            queryStr = "body=" + urlEncode(body) + "&delay=" + delay + "&replace_label=" + urlEncode(replaceLabel) + "&access_token=" + token + extra;
         } else {
            queryStr = "body=" + urlEncode(body) + "&delay=" + delay + "&access_token=" + token + extra;
         }

         try {
            URL url = new URL(msgUrl);
            HttpURLConnection urlConnection = GDCUtil.openConnection2(url, 1);
            DataOutputStream printout = new DataOutputStream(urlConnection.getOutputStream());
            printout.writeBytes(queryStr);
            printout.close();
            GDCUtil.logError("PushNotification", "[URL]: " + url);
            GDCUtil.logError("PushNotification", "[Query]: " + queryStr);
            GDCUtil.logError("PushNotification", "[Response Code]: " + urlConnection.getResponseCode() + " [Response Message]: " + urlConnection.getResponseMessage());
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == 200) {
               InputStream response = urlConnection.getInputStream();
               BufferedReader responseReader = new BufferedReader(new InputStreamReader(response));
               StringBuffer jsonResponseStr = new StringBuffer();
               String strReadLine = null;

               // Lines are joined with a carriage return, so a multi-line JSON reply still parses
               // as one document.
               while((strReadLine = responseReader.readLine()) != null) {
                  jsonResponseStr.append(strReadLine);
                  jsonResponseStr.append('\r');
               }

               responseReader.close();
               GDCUtil.logError("PushNotification", "[Response Full Message]: " + jsonResponseStr.toString());

               // The reply may be a single object or an array; for an array, the first element's
               // "id" is used.
               try {
                  JSONObject jsonResponse = new JSONObject(jsonResponseStr.toString());
                  pushid = jsonResponse.getString("id");
               } catch (JSONException e) {
                  try {
                     GDCUtil.logError("PushNotification", "JSONObject creation has failed, converting to JSONArray...");
                     JSONArray jsonArray = new JSONArray(jsonResponseStr.toString());
                     Object jsonArrayResponse = jsonArray.get(0);
                     JSONObject jsonResponse = new JSONObject(jsonArrayResponse.toString());
                     pushid = jsonResponse.getString("id");
                  } catch (JSONException e2) {
                     GDCUtil.logError("PushNotification", "Error parsing server response " + e2.toString());
                     setError(2, 4002);
                  }
               }

               GDCUtil.logError("PushNotification", "*** [Push ID]: " + pushid);
               result = pushid;
               // Successful ids are remembered so deletePushFromServer can remove them later.
               if (pushid.compareTo("e") != 0) {
                  synchronized(pushIds) {
                     pushIds.add(pushid);
                  }
               }
            } else if (responseCode == 404) {
               setError(2, 4001);
            } else {
               setError(2, 9999);
            }
         } catch (Exception e) {
            setError(2, 9999);
            GDCUtil.logError("PushNotification", "exception: " + e);
         }

         return result;
      }
   }

   /**
    * requestId must be 0..6 because errorCodes has seven slots; any other value throws
    * ArrayIndexOutOfBoundsException.
    */
   static void setError(int requestId, int errorCode) {
      errorCodes[requestId] = errorCode;
   }

   public static int getError(int requestId) {
      return errorCodes[requestId];
   }

   /**
    * Codes missing from the table, such as 9999, map to "Unknown error.".
    */
   public static String getErrorMessage(int requestId) {
      String errorMessage = null;
      switch(errorCodes[requestId]) {
      case 0:
         errorMessage = "No Error";
         break;
      case 1000:
         errorMessage = "Feature only available for API level 8 (FROYO) and higher.";
         break;
      case 1001:
         errorMessage = "Invalid user.";
         break;
      case 1002:
         errorMessage = "Invalid value for Janus Token";
         break;
      case 1003:
         errorMessage = "Invalid value for replace_label";
         break;
      case 1004:
         errorMessage = "Invalid notification id.";
         break;
      case 1005:
         errorMessage = "Malformed notification.";
         break;
      case 1006:
         errorMessage = "No delay for to myself notification.";
         break;
      case 2001:
         errorMessage = "Google Token not ready, waitting for google response.";
         break;
      case 2020:
         errorMessage = "Internet not available.";
         break;
      case 2021:
         errorMessage = "Unable to reach pandora server.";
         break;
      case 3001:
         errorMessage = "Invalid loggin user/password.";
         break;
      case 4001:
         errorMessage = "User not found.";
         break;
      case 4002:
         errorMessage = "Invalid server response.";
         break;
      default:
         errorMessage = "Unknown error.";
      }

      return errorMessage;
   }

   /**
    * Converts the request bundle into a Hashtable for PushNotificationCallbacks. Empty keys and
    * null values are skipped, String values are URL encoded, and other values pass through
    * unchanged. A null bundle gives an empty table rather than null. The method is synchronized on
    * the class, so it serialises with the other static synchronized methods.
    */
   public static synchronized void notifyResult(int requestId, int result, Bundle requestParameters) {
      Hashtable data = new Hashtable();
      if (requestParameters != null) {
         Set keys = requestParameters.keySet();
         Iterator it = keys.iterator();

         while(it.hasNext()) {
            String key = (String)it.next();
            if (!isEmpty(key) && requestParameters.get(key) != null) {
               if (requestParameters.get(key) instanceof String) {
                  data.put(key, urlEncode(requestParameters.getString(key)));
               } else {
                  data.put(key, requestParameters.get(key));
               }
            }
         }

         GDCUtil.logError("PushNotification", "info: " + requestParameters);
      } else {
         GDCUtil.logError("PushNotification", "No bundle info");
      }

      PushNotificationCallbacks.onPushNotificationCallback(requestId, result, data);
   }

   /**
    * Sets up the legacy notification resources only below API 23. It is called from init and
    * before each notification build.
    */
   static void initLegacy(Context context) {
      if (Build.VERSION.SDK_INT < 23) {
         NotificationResources.init(context);
      }

   }

   /**
    * Resets a notification stack after it was opened or dismissed: the stored counter goes back to
    * 1 and the stacked titles are removed. groupId is the group, not the notification id; adding
    * 32 gives the key createNotification used, so group 101 resets PN_stackID_133.
    */
   public static void clearStack(Context context, int groupId) {
      GDCUtil.logError("PushNotification", "[ClearStack]");
      if (context == null) {
         GDCUtil.logError("PushNotification", "Invalid context!!");
      } else {
         String stackID = "PN_stackID_".concat(Integer.toString(groupId + 32));
         SharedPreferences prefs = PushPreferences.get(context);
         android.content.SharedPreferences.Editor prefsEditor = prefs.edit();
         prefsEditor.putInt(stackID, 1);
         prefsEditor.commit();
         GDCUtil.logError("PushNotification", "groupID = " + groupId);
         GDCUtil.logError("PushNotification", "stackID = " + stackID);
         clearStackMessages(context, groupId);
      }
   }

   /**
    * Starts GDCMainShop with the extras of the notification intent. When init has already set
    * contextRef, the start is made to look like a launcher resume, and initWithIntent processes
    * the extras at once with appRunning false, so launchBundle reports pn_launch_game as 0.
    * Exceptions, including a failed startActivity, are only logged.
    */
   public static void launchAppFromPN(Context context, Intent intent) {
      GDCUtil.logError("PushNotification", "[LaunchAppFromPN]");

      try {
         Intent data = new Intent();
         data.setClassName("com.solsatra.android.gdc", "com.solsatra.android.gdc.GDCMainShop");
         data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         data.replaceExtras(intent);
         appRunning = true;
         if (contextRef != null) {
            GDCUtil.logError("PushNotification", "*Resuming current activity, no new instance created*");
            data.setAction("android.intent.action.MAIN");
            data.addCategory("android.intent.category.LAUNCHER");
            appRunning = false;
            initWithIntent(intent);
         }

         context.startActivity(data);
      } catch (Exception e) {
         GDCUtil.logDebug(e);
      }

   }

   /**
    * Builds and shows the notification for a received or local push, then reports it through
    * onHavePushNotification. From API 13 on, launch and info pushes are stacked: all messages of a
    * group share one notification id, and the builder gets the list of stacked titles. Every other
    * type uses a rotating id 0..31 stored under "notificationID", so at most 32 such notifications
    * coexist before a slot is reused. pushParams must not be null, since its group id is read
    * first.
    */
   public static void createNotification(Context context, String messageTitle, String messageBody, String type, Intent intent, Bundle pushParams) {
      GDCUtil.logError("PushNotification", "Creating notification");
      long when = System.currentTimeMillis();
      int groupId = -1;
      // A present, numeric pn_group_ID marks a local push. An unparsable one is logged and treated
      // like a missing one (-1).
      String strGroupID = pushParams.getString("pn_group_ID");
      if (!isEmpty(strGroupID)) {
         try {
            groupId = Integer.parseInt(strGroupID);
         } catch (Exception e) {
            GDCUtil.logError("PushNotification", "Exception: " + e);
         }
      }

      SharedPreferences prefs = PushPreferences.get(context);
      int notificationID;
      String[] stackMSG;
      int stackCounter;
      Intent deleteIntent;
      // launch and info pushes are stacked per group, other types get a rotating notification id
      if (!type.equals("launch") && !type.equals("info") || Build.VERSION.SDK_INT < 13) {
         notificationID = prefs.getInt("notificationID", 0);
         stackMSG = null;
         stackCounter = 0;
         deleteIntent = null;
      } else {
         int realGroupID;
         // Only the presence of a group id matters: online pushes share groups 100 and 200 and
         // local pushes groups 101 and 201, whatever offset sendPushToMyself added.
         if (groupId == -1) {
            GDCUtil.logError("PushNotification", "*Stacking Online Groups*");
            if (type.equals("launch")) {
               realGroupID = 100;
            } else {
               realGroupID = 200;
            }
         } else {
            GDCUtil.logError("PushNotification", "*Stacking Local Groups*");
            if (type.equals("launch")) {
               realGroupID = 101;
            } else {
               realGroupID = 201;
            }
         }

         // Adding 32 keeps the stack ids (132, 133, 232, 233) outside the 0..31 range of the
         // rotating ids, so the two schemes never replace each other's notification.
         notificationID = realGroupID + 32;
         // The stored counter is the 1-based slot for the new title and defaults to 1 for a fresh
         // stack. A stored 0 means the counter wrapped at 32; the stack is then held at 31
         // entries, and the newest title overwrites slot 31 from then on.
         stackCounter = prefs.getInt("PN_stackID_".concat(Integer.toString(notificationID)), 1);
         if (stackCounter == 0) {
            stackCounter = 31;
            GDCUtil.logError("PushNotification", "MAX_NOTIFICATION_ON_BAR Limit reached!!");
         }

         // Titles are ordered oldest first, with the new title last. With counter 3, slots _1 and
         // _2 are read from preferences and stackMSG becomes {title1, title2, newTitle}.
         stackMSG = new String[stackCounter];
         stackMSG[stackCounter - 1] = messageTitle;

         for(int i = 0; i < stackCounter - 1; ++i) {
            stackMSG[i] = prefs.getString("PN_stackMSG_".concat(Integer.toString(notificationID)).concat("_" + Integer.toString(i + 1)), "");
         }

         // The delete and content intents carry the group id, so dismissing or opening the
         // notification can reset the stack through clearStack.
         deleteIntent = new Intent(context, PushEventReceiver.class);
         deleteIntent.putExtra("pn_group_ID", Integer.toString(realGroupID));
         intent.putExtra("pn_group_ID", Integer.toString(realGroupID));
         GDCUtil.logError("PushNotification", "GroupID: " + realGroupID + " StackID: " + notificationID + " StackCounter: " + stackCounter);
      }

      initLegacy(context);
      intent.putExtra("pn_lib_intent", true);
      NotificationBuilder builder = NotificationBuilder.create(context);
      builder.setContentText(messageBody);
      builder.setTitle(messageTitle);
      builder.setTimestamp(when);
      builder.setAutoCancel(true);
      // The stack size is passed to setIcon only when more than one message is stacked.
      if (stackCounter > 1) {
         builder.setIcon(stackCounter);
      }

      if (stackMSG != null) {
         builder.setTags(stackMSG);
      }

      if (deleteIntent != null) {
         // The notification id doubles as the PendingIntent request code, so each stack or slot
         // keeps its own intent. FLAG_UPDATE_CURRENT replaces the extras of an earlier intent with
         // the same code.
         builder.setDeleteIntent(PendingIntent.getBroadcast(context, notificationID, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
      }

      PendingIntent contentIntent;
      // play, launch and info intents target broadcast receivers (see getLaunchIntent), so they
      // are wrapped with getBroadcast. The VIEW intents for url types need getActivity.
      if (!type.equals("play") && !type.equals("launch") && !type.equals("info")) {
         contentIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
         builder.setContentIntent(contentIntent);
      } else {
         contentIntent = PendingIntent.getBroadcast(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
         builder.setContentIntent(contentIntent);
      }

      Notification notification = builder.build();
      NotificationManager manager = (NotificationManager)context.getSystemService("notification");
      // On API 26 and above the channel is created before each notify.
      if (Build.VERSION.SDK_INT > 25) {
         NotificationChannel channel = createNotificationChannel();
         manager.createNotificationChannel(channel);
      }

      manager.notify(notificationID, notification);
      android.content.SharedPreferences.Editor prefsEditor = prefs.edit();
      // After notify, the id or stack counter is advanced for the next message. A rotating id of
      // 31 becomes 0. For stacks, the title is stored under slot stackCounter % 32 and the counter
      // advances; after counter 31 the stored value is 0, which the next call reads as 31.
      if (!type.equals("launch") && !type.equals("info") || Build.VERSION.SDK_INT < 11) {
         ++notificationID;
         prefsEditor.putInt("notificationID", notificationID % 32);
      } else {
         prefsEditor.putString("PN_stackMSG_".concat(Integer.toString(notificationID)).concat("_" + Integer.toString(stackCounter % 32)), messageTitle);
         String stackKey = "PN_stackID_".concat(Integer.toString(notificationID));
         ++stackCounter;
         prefsEditor.putInt(stackKey, stackCounter % 32);
      }

      prefsEditor.commit();
      // The callback gets a copy of the push parameters plus the notification id value as it
      // stands after the update above.
      Bundle newPushParams = new Bundle();
      if (pushParams != null) {
         newPushParams.putAll(pushParams);
         newPushParams.putString("notificationID", "" + notificationID);
         Hashtable data = bundleToHashtable(newPushParams);
         PushNotificationCallbacks.onHavePushNotification(data);
      }

   }

   /**
    * Removes the stacked titles in slots _1 to _33 of the group's notification id. Putting a null
    * string in a SharedPreferences editor removes the key.
    */
   private static void clearStackMessages(Context context, int groupID) {
      GDCUtil.logError("PushNotification", "[ClearStackMessages]");
      SharedPreferences prefs = PushPreferences.get(context);
      android.content.SharedPreferences.Editor prefsEditor = prefs.edit();

      for(int i = 0; i < 33; ++i) {
         prefsEditor.putString("PN_stackMSG_".concat(Integer.toString(groupID + 32)).concat("_" + Integer.toString(i + 1)), (String)null);
      }

      prefsEditor.commit();
   }

   /**
    * Reads launch data from the intent that started or resumed the app. The pn_data_bundle
    * contents plus the launch and multiplayer flags go into launchBundle, and the group's
    * notification stack is cleared. If START_FROM_PUSH is set, the data is also handed to
    * onReceivePushNotification.
    */
   static void initWithIntent(Intent intent) {
      GDCUtil.logError("PushNotification", "[initWithIntent] " + intent);
      if (intent != null) {
         Bundle params = intent.getExtras();
         if (params != null) {
            Set keys = params.keySet();
            Iterator it = keys.iterator();

            while(it.hasNext()) {
               String key = (String)it.next();
               GDCUtil.logError("PushNotification", "Key: " + key + " = [" + params.get(key) + "]");
            }

            GDCUtil.logError("PushNotification", "[action]: " + intent.getAction());
            GDCUtil.logError("PushNotification", "[type]: " + intent.getType());
            // Intents whose flags include bit 1048576 are skipped; the else branch logs these as a
            // launch from history.
            if ((intent.getFlags() & 1048576) == 0) {
               gotoMultiplayer = params.getBoolean("pn_goto_multiplayer", false);
               int groupId = -1;

               launchBundle = new Bundle();
               Bundle dataBundle = params.getBundle("pn_data_bundle");
               if (dataBundle != null) {
                  launchBundle.putAll(dataBundle);
               }

               launched = true;
               launchBundle.putInt("pn_launch_game", appRunning ? 1 : 0);
               launchBundle.putInt("pn_goto_multiplayer", gotoMultiplayer ? 1 : 0);
               params.remove("pn_goto_multiplayer");
               params.remove("pn_data_bundle");

               String strGroupID = params.getString("pn_group_ID");
               if (!isEmpty(strGroupID)) {
                  try {
                     groupId = Integer.parseInt(strGroupID);
                  } catch (Exception e) {
                     GDCUtil.logError("PushNotification", "Exception: " + e);
                  }
               }

               GDCUtil.logError("PushNotification", "groupID: " + groupId);
               if (groupId > -1) {
                  // Uses the stored context. If it has been collected, clearStack only logs an
                  // invalid context.
                  clearStack((Context)contextRef.get(), groupId);
               }

               // getLaunchIntent sets START_FROM_PUSH on play and launch intents. An intent
               // without it still updates launchBundle but fires no callback.
               if (params.getBoolean("START_FROM_PUSH", false)) {
                  GDCUtil.logError("PushNotification", "launch from notification");
                  Hashtable paramsData = bundleToHashtable(launchBundle);
                  PushNotificationCallbacks.onReceivePushNotification(paramsData);
               }

               GDCUtil.logError("PushNotification", launchBundle);
               GDCUtil.logError("PushNotification", appRunning);
               GDCUtil.logError("PushNotification", gotoMultiplayer);
            } else {
               GDCUtil.logError("PushNotification", "launch from history, skip intent data");
            }
         }

         GDCUtil.logError("PushNotification", launched);
      }

   }

   /**
    * Returns the launcher intent of the package gameID with NEW_TASK added, or null when the
    * package manager has no launch intent for it, for example when the package is not installed.
    */
   public static Intent getAutoInstallIntent(Context context, String gameID) {
      GDCUtil.logError("PushNotification", "********* getLaunchIntentAutoInstall2 *********");
      GDCUtil.logError("PushNotification", "********* getLaunchIntentAutoInstall2: gamePackageName: " + gameID);
      Intent i;
      PackageManager pm = context.getPackageManager();
      i = pm.getLaunchIntentForPackage(gameID);
      if (i != null) {
         i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      return i;
   }

   /**
    * Clears the notification stack named by the intent's pn_group_ID, which createNotification
    * sets on its delete and content intents. A missing or non-numeric id leaves the stacks
    * unchanged.
    */
   public static void launchPNClearStack(Context context, Intent intent) {
      GDCUtil.logError("PushNotification", "[LaunchPNClearStack]");

      try {
         Bundle params = intent.getExtras();
         if (params != null) {
            String strGroupID = params.getString("pn_group_ID");
            int groupId = -1;
            if (!isEmpty(strGroupID)) {
               try {
                  groupId = Integer.parseInt(strGroupID);
               } catch (Exception e) {
                  GDCUtil.logError("PushNotification", "Exception: " + e);
               }
            }

            if (groupId > -1) {
               clearStack(context, groupId);
            }
         }
      } catch (Exception e) {
         GDCUtil.logDebug(e);
      }

   }

   /**
    * Clears the launched flag set by initWithIntent.
    */
   public static void resetLaunch() {
      launched = false;
   }

   /**
    * Each retry runs a new task instance given this receiver. The bundle keeps its jrtry and
    * jbckff values between attempts.
    */
   void retrySendPush(Bundle data) {
      RetrySendPushTask task = new RetrySendPushTask(this);
      task.execute(data);
   }

   /**
    * JphidCheckTask handles the delete retry with the same request bundle.
    */
   void retryDeletePush(Bundle data) {
      JphidCheckTask task = new JphidCheckTask(this);
      task.execute(data);
   }

   /**
    * Passes an empty bundle, so a failed result has jrtry 0 and is reported as -2 straight away.
    */
   synchronized void onRequestResult(int requestId, int result) {
      onRequestResultWithData(requestId, result, new Bundle());
   }

   /**
    * Central handler for asynchronous request outcomes. A result of -1 schedules a retry with
    * exponential backoff: jrtry is decremented, an alarm fires PN_RETRY_REGITER_ACTION after
    * jbckff milliseconds (default 20000), and jbckff doubles. With jrtry 3 the retries wait 20 s,
    * 40 s and 80 s, and a fourth failure is reported as -2. Any other result clears that request's
    * retry flag. Unless the retries are exhausted, the result, including -1, is then passed to
    * notifyResult.
    */
   synchronized void onRequestResultWithData(int requestId, int result, Bundle requestParameters) {
      GDCUtil.logError("PushNotification", "[RequestCallBack]");
      GDCUtil.logError("PushNotification", "[Request ID]: " + requestId + " [Request Name]: " + getRequestName(requestId) + " [Result]: " + result);
      // requestParameters and the referenced context are used without checks, so neither may be
      // null here.
      Context context = (Context)contextRef.get();
      if (result == -1) {
         int maxRetries = requestParameters.getInt("jrtry", 0);
         if (maxRetries == 0) {
            GDCUtil.logError("PushNotification", "No more retries");
            notifyResult(requestId, -2, requestParameters);
            return;
         }

         --maxRetries;
         requestParameters.putInt("jrtry", maxRetries);
         GDCUtil.logError("PushNotification", "Retries left: " + maxRetries);
         Intent intent = new Intent("com.solsatra.android.gdc.PN_RETRY_REGITER_ACTION");
         long backoffTimeout = requestParameters.getLong("jbckff", 20000L);
         GDCUtil.logError("PushNotification", "Scheduling retry on " + backoffTimeout / 1000L + " seconds");
         long scheduleTime = System.currentTimeMillis() + backoffTimeout;
         // The doubled value travels in the bundle the alarm carries, so the next failure of the
         // same request waits twice as long.
         requestParameters.putLong("jbckff", backoffTimeout << 1);
         intent.putExtra("pn_rqstType", requestId);
         intent.putExtra("pn_rqstParams", requestParameters);
         retryPending[requestId] = true;
         IntentFilter intentFilter = new IntentFilter("com.solsatra.android.gdc.PN_RETRY_REGITER_ACTION");
         // The receiver is registered dynamically for the retry action only, and stays registered
         // while any request has a retry pending.
         context.registerReceiver(instance, intentFilter);
         // Using requestId + 1 as the request code gives each request type its own PendingIntent,
         // so a new retry replaces only that type's earlier alarm.
         PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestId + 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
         AlarmManager am = (AlarmManager)context.getSystemService("alarm");
         am.set(0, scheduleTime, pendingIntent);
         stopRequests = true;
      } else {
         GDCUtil.logError("PushNotification", "[RequestCallBack END]");
         if (result == 0) {
            stopRequests = true;
         }

         retryPending[requestId] = false;
         // The receiver is unregistered only once no request id has a retry outstanding. An
         // exception, such as for a receiver that is not registered, is ignored.
         if (!hasPendingRetries()) {
            try {
               context.unregisterReceiver(instance);
            } catch (Exception e) {
            }
         }
      }

      notifyResult(requestId, result, requestParameters);
   }

   /**
    * Must be called before the other methods. It stores the context weakly, creates the shared
    * receiver instance, starts or confirms the GCM token request (error slot 5), initialises
    * PushTimeHelper, creates the pushIds list and preferences, and marks the app as running.
    * Calling it again replaces the context and the pushIds list but keeps the receiver instance.
    */
   public static void init(Context context) {
      GDCUtil.logError("PushNotification", "[Init] ");
      contextRef = new WeakReference(context);
      if (instance == null) {
         instance = new PushNotificationReceiver();
      }

      GDCUtil.logError("PushNotification", "Checking values");
      GDCUtil.logError("PushNotification", "[Device HDIDFV]: " + DeviceUtils.loadOrCreateHdidfv());
      GDCUtil.logError("PushNotification", "[CLIENT_ID]: " + GDCUtil.getConfigValue("CLIENTID"));
      GDCUtil.logError("PushNotification", "[Update Info]: 08.14.2013");
      // requestGoogleToken reads contextRef, so the reference must be set before this call.
      requestGoogleToken();
      PushTimeHelper.init();
      pushIds = new ArrayList();
      GDCUtil.logError("PushNotification", "Init native code");
      GDCUtil.logError("PushNotification", "native code OK");
      PushPreferences.init(context);
      initLegacy(context);
      appRunning = true;
   }

   /**
    * Removes the endpoint registered for this access token, recording failures in authentication
    * slot 6. Returns true on 200 or 409.
    */
   static boolean authenticate(String accessToken) {
      return unregisterEndpoint(accessToken, 6);
   }

   /**
    * Adds an account to the pipe-separated "UserID" list unless an equal entry exists. The whole
    * list is rewritten with a trailing "|", so ["a","b"] becomes "a|b|". An account containing "|"
    * is split into several entries on the next read.
    */
   public static void addUserAccount(String userAccount) {
      List userlist = getUserList((Context)contextRef.get());
      if (userlist == null) {
         userlist = new ArrayList();
      }

      GDCUtil.logError("PushNotification", "Get list user account:" + userlist);
      boolean exist = false;

      Iterator it = userlist.iterator();
      while(it.hasNext()) {
         String account = (String)it.next();
         if (account.equals(userAccount)) {
            GDCUtil.logError("PushNotification", "Account to exist:" + account);
            exist = true;
            break;
         }
      }

      if (!exist) {
         GDCUtil.logError("PushNotification", "Add acount to preference:" + userAccount);
         userlist.add(userAccount);
         String strList = "";

         for(Iterator listIt = userlist.iterator(); listIt.hasNext(); ) {
            strList = strList + (String)listIt.next() + "|";
         }

         SharedPreferences prefs = PushPreferences.get((Context)contextRef.get());
         android.content.SharedPreferences.Editor prefsEditor = prefs.edit();
         prefsEditor.putString("UserID", strList);
         prefsEditor.commit();
      }

   }

   /**
    * Links a named account and password to the user identified by the access token juid by posting
    * to /users/me/credentials with if_exists=relink. Returns 0 on HTTP 200. Any other reply or
    * exception sets 4002 in slot 1, and invalid input sets 1001. The service host is resolved
    * before the inputs are checked.
    */
   public static int linkOnlineUserCredential(String userAccount, String userPW, String juid) {
      GDCUtil.logError("PushNotification", "[LinkOnlineUserCredential]");
      String userUrl = getPandoraUrl("auth", 1);
      if (!isEmpty(userUrl) && !isEmpty(userAccount) && !isEmpty(userPW) && !isEmpty(juid)) {
         userUrl = "https://" + userUrl + "/users/me/credentials";
         String query = "access_token=" + juid;
         // Values are appended without URL encoding.
         query = query + "&credential=" + userAccount;
         query = query + "&password=" + userPW;
         query = query + "&if_exists=relink";

         try {
            URL url = new URL(userUrl);
            HttpURLConnection urlConnection = GDCUtil.openConnection2(url, 1);
            DataOutputStream printout = new DataOutputStream(urlConnection.getOutputStream());
            printout.writeBytes(query);
            printout.close();
            GDCUtil.logError("PushNotification", "[URL]: " + url);
            // The query is logged again with the password masked, instead of logging the string
            // actually sent.
            GDCUtil.logError("PushNotification", "[Query]: " + "access_token=" + juid + "&credential=" + userAccount + "&password=***" + "&if_exists=relink");
            GDCUtil.logError("PushNotification", "[Response Code]: " + urlConnection.getResponseCode() + " [Response Message]: " + urlConnection.getResponseMessage());
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == 200) {
               return 0;
            }
         } catch (Exception e) {
            GDCUtil.logError("PushNotification", "Exception: " + e);
         }

         setError(1, 4002);
         return -1;
      } else {
         GDCUtil.logError("PushNotification", "Invalid information!!");
         GDCUtil.logError("PushNotification", "[User]: " + userAccount);
         GDCUtil.logError("PushNotification", "[Password]: ***");
         GDCUtil.logError("PushNotification", "[Acces Token]: " + juid);
         setError(1, 1001);
         return -1;
      }
   }

   /**
    * Posts the access token to the message service's endpoints/delete path. 200 and 409 both count
    * as success. Other replies and exceptions set 4002 in the given slot, while a failed host
    * lookup returns false with the code left by getPandoraUrl.
    */
   static boolean unregisterEndpoint(String juid, int requestId) {
      GDCUtil.logError("PushNotification", "[UnRegisterEndpoint]");
      String msgUrl = getPandoraUrl("message", requestId);
      if (isEmpty(msgUrl)) {
         return false;
      } else {
         msgUrl = "https://" + msgUrl + "/transports/gcm/endpoints/delete";
         String queryStr = "access_token=" + juid;

         try {
            URL url = new URL(msgUrl);
            HttpURLConnection urlConnection = GDCUtil.openConnection2(url, 1);
            DataOutputStream printout = new DataOutputStream(urlConnection.getOutputStream());
            printout.writeBytes(queryStr);
            printout.close();
            GDCUtil.logError("PushNotification", "[URL]: " + url);
            GDCUtil.logError("PushNotification", "[Query]: access_token=***");
            GDCUtil.logError("PushNotification", "[Response Code]: " + urlConnection.getResponseCode() + " [Response Message]: " + urlConnection.getResponseMessage());
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == 200 || responseCode == 409) {
               return true;
            }
         } catch (Exception e) {
            GDCUtil.logDebug(e);
         }

         setError(requestId, 4002);
         return false;
      }
   }

   /**
    * Starts device registration on a RegisterTask with three retries and a 20 s initial backoff.
    * The returned 0 only means the task was started; the outcome is not reflected in it.
    */
   public static int setOfflineDeviceCredential() {
      GDCUtil.logError("PushNotification", "[SetOfflineDeviceCredential]");
      Bundle registerParams = new Bundle();
      registerParams.putInt("jrtry", 3);
      registerParams.putLong("jbckff", 20000L);
      return instance.retryDeviceRegistration(registerParams);
   }

   /**
    * Gives an async send three retries. No jbckff is set, so the first retry waits the 20 s
    * default.
    */
   static void requestSendPushAsync(Bundle params) {
      GDCUtil.logError("PushNotification", "[requestSendPushAsync]");
      params.putInt("jrtry", 3);
      instance.retrySendPush(params);
   }

   /**
    * Returns 0 once the task is started. It is called directly and from onReceive for retry
    * alarms.
    */
   public int retryDeviceRegistration(Bundle registerParams) {
      RegisterTask registerTask = new RegisterTask(this);
      registerTask.execute(registerParams);
      return 0;
   }

   private int retryUserRegistration(Bundle registerParams) {
      RetryUserRegistrationTask task = new RetryUserRegistrationTask(this);
      task.execute(registerParams);
      return 0;
   }

   /**
    * Called once the GCM token is available. Clearing slot 5 lets setOfflineUserCredential
    * proceed.
    */
   public static void setGcmReady() {
      gcmReady = true;
      setError(5, 0);
   }

   /**
    * Queues user registration on the Alt retry task. The bundle holds the user id, the credential,
    * the shared credentialType, three retries and a 20 s initial backoff. Returns 0 as soon as the
    * task is started.
    */
   public static int setUserCredential(String username, String userCredential) {
      GDCUtil.logError("PushNotification", "[SetUserCredential]");
      Bundle registerParams = new Bundle();
      registerParams.putString("juid", username);
      registerParams.putString("jusrpss", userCredential);
      registerParams.putString("jusrcred", credentialType);
      registerParams.putLong("jbckff", 20000L);
      registerParams.putInt("jrtry", 3);
      return instance.retryUserRegistrationAlt(registerParams);
   }

   /**
    * Builds a device credential "com.solsatra.android.gdc.<manufacturer>.<model>.<hdidfv>" with
    * spaces replaced by underscores. Manufacturer "Maker" and model "Tab 7" give
    * "com.solsatra.android.gdc.Maker.Tab_7.<hdidfv>". Returns null if any part is empty.
    */
   static String getDeviceCredential() {
      boolean valid = !isEmpty("com.solsatra.android.gdc") && !isEmpty(DeviceUtils.loadOrCreateHdidfv()) && !isEmpty(Build.MANUFACTURER) && !isEmpty(Build.MODEL);
      if (!valid) {
         GDCUtil.logError("PushNotification", "Error creating Device Credential!!!");
         return null;
      } else {
         String deviceCredential = "com.solsatra.android.gdc." + Build.MANUFACTURER + "." + Build.MODEL + "." + DeviceUtils.loadOrCreateHdidfv();
         deviceCredential = deviceCredential.replace(" ", "_");
         return deviceCredential;
      }
   }

   /**
    * Treats null and "" as empty; whitespace counts as content.
    */
   public static boolean isEmpty(String s) {
      return s == null || s.length() == 0;
   }

   /**
    * Caches the registration id with the current app version and an expiry one week ahead
    * (604800000 ms = 7 × 24 × 3600 × 1000).
    */
   public static void setGCMRegistrationId(Context context, String regId) {
      GDCUtil.logError("PushNotification", "[setGCMRegistrationId]");
      SharedPreferences prefs = PushPreferences.get(context);
      int appVersion = getAppVersion(context);
      long expirationTime = System.currentTimeMillis() + 604800000L;
      GDCUtil.logError("PushNotification", "App version: " + appVersion);
      android.content.SharedPreferences.Editor prefsEditor = prefs.edit();
      prefsEditor.putString("PN_regId", regId);
      prefsEditor.putInt("PN_appVersion", appVersion);
      prefsEditor.putLong("PN_regId_ExpirationTimeMs", expirationTime);
      prefsEditor.commit();
   }

   /**
    * Returns the cached id, or "" when none is stored, the app version changed since caching, or
    * the week has passed.
    */
   private static String getGCMRegistrationId(Context context) {
      GDCUtil.logError("PushNotification", "[getGCMRegistrationId]");
      SharedPreferences prefs = PushPreferences.get(context);
      String registrationId = prefs.getString("PN_regId", "");
      if (isEmpty(registrationId)) {
         GDCUtil.logError("PushNotification", "RegistrationId not found.");
         registrationId = "";
      } else {
         int registeredVersion = prefs.getInt("PN_appVersion", Integer.MIN_VALUE);
         int currentVersion = getAppVersion(context);
         if (registeredVersion != currentVersion || isRegistrationExpired()) {
            GDCUtil.logError("PushNotification", "App version changed or registrationId expired.");
            registrationId = "";
         }
      }

      return registrationId;
   }

   /**
    * Without a stored expiry, the default -1 makes any id count as expired.
    */
   private static boolean isRegistrationExpired() {
      SharedPreferences prefs = PushPreferences.get((Context)contextRef.get());
      long expirationTime = prefs.getLong("PN_regId_ExpirationTimeMs", -1L);
      return System.currentTimeMillis() > expirationTime;
   }

   /**
    * Prefers the cached id and otherwise asks GcmHelper, caching what it returns. It never returns
    * null; a missing id is reported as "".
    */
   public static String getRegistrationId() {
      String registrationId = getGCMRegistrationId((Context)contextRef.get());
      if (isEmpty(registrationId)) {
         registrationId = GcmHelper.getRegistrationId((Context)contextRef.get());
         if (!isEmpty(registrationId)) {
            setGCMRegistrationId((Context)contextRef.get(), registrationId);
         }
      }

      if (!isEmpty(registrationId)) {
         GDCUtil.logError("PushNotification", "[Registration ID (Endpoint)]: " + registrationId);
      } else {
         GDCUtil.logError("PushNotification", "Registration ID (Endpoint) NOT found");
         registrationId = "";
      }

      return registrationId;
   }

   /**
    * Binds the current registration id to the access token juid by posting to
    * /transports/gcm/endpoints/<id>. Without a registration id it fails with 2001 before any
    * network call. 200 and 409 count as success; other outcomes set 4002.
    */
   static boolean registerEndpoint(String juid, String replaceLabel, int requestId) {
      GDCUtil.logError("PushNotification", "[RegisterEndpoint]");
      boolean result = false;
      String registrationId = getRegistrationId();
      if (isEmpty(registrationId)) {
         setError(requestId, 2001);
         return result;
      } else {
         String msgUrl = getPandoraUrl("message", requestId);
         if (isEmpty(msgUrl)) {
            return result;
         } else {
            msgUrl = "https://" + msgUrl + "/transports/gcm/endpoints/" + registrationId;
            String queryStr = "access_token=" + juid;

            try {
               URL url = new URL(msgUrl);
               HttpURLConnection urlConnection = GDCUtil.openConnection2(url, 1);
               DataOutputStream printout = new DataOutputStream(urlConnection.getOutputStream());
               printout.writeBytes(queryStr);
               printout.close();
               GDCUtil.logError("PushNotification", "[URL]: " + url);
               GDCUtil.logError("PushNotification", "[Query]: access_token=***");
               GDCUtil.logError("PushNotification", "[Response Code]: " + urlConnection.getResponseCode() + " [Response Message]: " + urlConnection.getResponseMessage());
               int responseCode = urlConnection.getResponseCode();
               if (responseCode == 200 || responseCode == 409) {
                  result = true;
               }
            } catch (Exception e) {
               GDCUtil.logDebug(e);
            }

            if (!result) {
               setError(requestId, 4002);
            }

            return result;
         }
      }
   }

   /**
    * Builds the datacenter list URL for this client: the base without its trailing slash, plus
    * /config/<CLIENTID>/datacenters.
    */
   private static String getConfigUrl() {
      String baseUrl = "http://config.example:20001/";
      if (baseUrl != null && baseUrl.endsWith("/")) {
         baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
      }

      baseUrl = baseUrl + "/config/" + GDCUtil.getConfigValue("CLIENTID") + "/datacenters";
      return baseUrl;
   }

   /**
    * Two-step lookup. The first datacenter listed for this client supplies a name, and that
    * datacenter's /urls document supplies the "pandora" base URL. Each response is read as a
    * single line of JSON. Any failure is printed and yields null.
    */
   private static String getDatacenterPandoraUrl() {
      String pandoraUrl = null;

      try {
         String url = getConfigUrl();
         URL nodeURL = new URL(url);
         HttpURLConnection urlConnection = GDCUtil.openConnection2(nodeURL, 0);
         BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
         String datacenterResponse = bufferedReader.readLine();
         bufferedReader.close();
         JSONArray jsonArray = new JSONArray(datacenterResponse);
         JSONObject jsonResponse = (JSONObject)jsonArray.get(0);
         String datacenterName = jsonResponse.getString("name");
         url = "http://config.example:20001/config/" + GDCUtil.getConfigValue("CLIENTID") + "/datacenters/" + datacenterName + "/urls";
         nodeURL = new URL(url);
         urlConnection = GDCUtil.openConnection2(nodeURL, 0);
         bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
         String urlsResponse = bufferedReader.readLine();
         bufferedReader.close();
         jsonResponse = new JSONObject(urlsResponse);
         pandoraUrl = jsonResponse.getString("pandora");
      } catch (Exception e) {
         e.printStackTrace();
      }

      return pandoraUrl;
   }

   /**
    * Returns false for every category.
    */
   public static boolean isBlocked(String gameCategory) {
      return false;
   }

   /**
    * Adds GroupID to the pipe-separated PN_GroupId list unless already present, rewriting the
    * whole list with a trailing "|".
    */
   public static void addGroupId(Context context, int GroupID) {
      List g = getGroupList(context);
      if (g == null) {
         g = new ArrayList();
      }

      String strGroup = "" + GroupID;
      GDCUtil.logError("PushNotification", "Get list group ID:" + g);
      boolean exist = false;

      Iterator it = g.iterator();
      while(it.hasNext()) {
         String group = (String)it.next();
         if (group.equals(strGroup)) {
            GDCUtil.logError("PushNotification", "Account to exist:" + group);
            exist = true;
            break;
         }
      }

      if (!exist) {
         GDCUtil.logError("PushNotification", "Add groupID to preference:" + strGroup);
         g.add(strGroup);
         String strList = "";

         for(Iterator listIt = g.iterator(); listIt.hasNext(); ) {
            strList = strList + (String)listIt.next() + "|";
         }

         SharedPreferences prefs = PushPreferences.get(context);
         android.content.SharedPreferences.Editor prefsEditor = prefs.edit();
         prefsEditor.putString("PN_GroupId", strList);
         prefsEditor.commit();
      }

   }

   /**
    * Splits the stored list on "|". Returns null rather than an empty list when nothing is stored;
    * StringTokenizer drops empty tokens.
    */
   public static List getGroupList(Context context) {
      SharedPreferences prefs = PushPreferences.get(context);
      String strGroup = prefs.getString("PN_GroupId", (String)null);
      List list = null;
      if (strGroup != null) {
         StringTokenizer tok = new StringTokenizer(strGroup, "|");
         list = new ArrayList();

         while(tok.hasMoreTokens()) {
            list.add(tok.nextToken());
         }
      }

      return list;
   }

   /**
    * Appends pn_type to the LocalPNType_<groupID> list without a duplicate check, so every local
    * push adds one entry.
    */
   private static void addLocalPNType(Context context, String pn_type, String groupID) {
      List list = getLocalPNTypeList(context, groupID);
      if (list == null) {
         list = new ArrayList();
      }

      list.add(pn_type);
      String strList = "";

      String type;
      for(Iterator it = list.iterator(); it.hasNext(); strList = strList + type + "|") {
         type = (String)it.next();
      }

      String strGroup = "LocalPNType_" + groupID;
      SharedPreferences prefs = PushPreferences.get(context);
      android.content.SharedPreferences.Editor prefsEditor = prefs.edit();
      prefsEditor.putString(strGroup, strList);
      prefsEditor.commit();
   }

   private static List getLocalPNTypeList(Context context, String groupID) {
      String strGroup = "LocalPNType_" + groupID;
      SharedPreferences prefs = PushPreferences.get(context);
      String strList = prefs.getString(strGroup, (String)null);
      List list = null;
      if (strList != null) {
         StringTokenizer tok = new StringTokenizer(strList, "|");
         list = new ArrayList();

         while(tok.hasMoreTokens()) {
            list.add(tok.nextToken());
         }
      }

      return list;
   }

   /**
    * True only when the PN_Category list holds an exact, case-sensitive match.
    */
   public static boolean isCategoryDisabled(Context context, String pnCategory) {
      List userlist = getCategoryList(context);
      if (userlist != null) {
         Iterator it = userlist.iterator();

         String strUser;
         do {
            if (!it.hasNext()) {
               return false;
            }

            strUser = (String)it.next();
         } while(!strUser.equals(pnCategory));

         GDCUtil.logError("PushNotification", "Category were disabled:" + strUser);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Uses the same pipe-separated format as the group and user lists; returns null when no
    * categories are stored.
    */
   public static List getCategoryList(Context context) {
      SharedPreferences prefs = PushPreferences.get(context);
      String strCategory = prefs.getString("PN_Category", (String)null);
      List list = null;
      if (strCategory != null) {
         StringTokenizer tok = new StringTokenizer(strCategory, "|");
         list = new ArrayList();

         while(tok.hasMoreTokens()) {
            list.add(tok.nextToken());
         }
      }

      return list;
   }

   /**
    * Reads the "UserID" list written by addUserAccount; returns null when nothing is stored.
    */
   public static List getUserList(Context context) {
      SharedPreferences prefs = PushPreferences.get(context);
      String strUserID = prefs.getString("UserID", (String)null);
      List list = null;
      if (strUserID != null) {
         StringTokenizer tok = new StringTokenizer(strUserID, "|");
         list = new ArrayList();

         while(tok.hasMoreTokens()) {
            list.add(tok.nextToken());
         }
      }

      return list;
   }

   /**
    * Checks for an exact, case-sensitive match against the stored account list.
    */
   public static boolean isUserAccountExist(Context context, String userAccount) {
      List userlist = getUserList(context);
      if (userlist != null) {
         Iterator it = userlist.iterator();

         String account;
         do {
            if (!it.hasNext()) {
               return false;
            }

            account = (String)it.next();
         } while(!account.equals(userAccount));

         GDCUtil.logError("PushNotification", "Account is exist:" + account);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Uses versionCode, falling back to 0 if the package cannot be found. getGCMRegistrationId
    * compares it with the cached version.
    */
   private static int getAppVersion(Context context) {
      int appVersion = 0;

      try {
         PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
         appVersion = packageInfo.versionCode;
      } catch (PackageManager.NameNotFoundException e) {
         GDCUtil.logError("PushNotification", "getAppVersion error: " + e);
      }

      return appVersion;
   }

   /**
    * Normalises a language code for the server: unknown codes become "en", known ones are stored
    * lower-case, and "BR" maps to "pt". So "fr" gives "fr", "Br" gives "pt" and "xx" gives "en".
    * language must not be null. getJanusToken reads the value back through
    * PushPreferences.getLanguage.
    */
   public static void setLanguage(String language) {
      GDCUtil.logError("PushNotification", "[Language INPUT]: " + language);
      int index = 0;
      String device_language = language.toUpperCase();
      int position = 0;

      // position counts the same steps as index, so it equals languageCodes.length exactly when no
      // code matched.
      for(; index < languageCodes.length && !device_language.equals(languageCodes[index]); ++index) {
         ++position;
      }

      String languageReg;
      if (position >= languageCodes.length) {
         languageReg = "en";
      } else {
         languageReg = language.toLowerCase();
         if (languageReg.equals("br")) {
            languageReg = "pt";
         }
      }

      GDCUtil.logError("PushNotification", "[Language Registered]: " + languageReg);
      PushPreferences.setLanguage((Context)contextRef.get(), languageReg);
   }

   /**
    * Sets slot 5 to the token state: 1000 on unsupported SDKs, 2001 while a new GCM registration
    * is requested, or 0 through setGcmReady when a valid id is already cached.
    */
   private static void requestGoogleToken() {
      GDCUtil.logError("PushNotification", "[requestGoogleToken]");
      if (unsupportedSdk) {
         setError(5, 1000);
         gcmReady = false;
         GDCUtil.logError("PushNotification", "Google Message Service only available for API level 8 (FROYO) and higher.");
         GDCUtil.logError("PushNotification", "Only local notification will be available.");
      } else if (isEmpty(getRegistrationId())) {
         GDCUtil.logError("PushNotification", "[Requesting GCM Token...]");
         if (instance == null) {
            instance = new PushNotificationReceiver();
         }

         GcmHelper.register((Context)contextRef.get(), new String[]{"YOUR_GCM_SENDER_ID"});
         setError(5, 2001);
      } else {
         setGcmReady();
         GDCUtil.logError("PushNotification", "GCM Token Ready!");
      }

   }

   /**
    * Form-encodes with UTF-8, so spaces become "+". On any exception it logs and returns "".
    */
   public static String urlEncode(String s) {
      String urlEncode = "";

      try {
         urlEncode = URLEncoder.encode(s, "UTF-8");
      } catch (Exception e) {
         GDCUtil.logDebug(e);
      }

      return urlEncode;
   }

   /**
    * Display names for the request ids that index the errorCodes slots; unknown ids give "".
    */
   private static String getRequestName(int requestId) {
      String requestName = "";
      switch(requestId) {
      case 0:
         requestName = "DeviceRegistration";
         break;
      case 1:
         requestName = "UserRegistration";
         break;
      case 2:
         requestName = "SendPush";
         break;
      case 3:
         requestName = "DeletePush";
         break;
      case 6:
         requestName = "Authentication";
      }

      return requestName;
   }

   private int retryUserRegistrationAlt(Bundle registerParams) {
      RetryUserRegistrationAltTask task = new RetryUserRegistrationAltTask(this);
      task.execute(registerParams);
      return 0;
   }

   /**
    * Scans all seven request slots and stops at the first pending one.
    */
   private boolean hasPendingRetries() {
      boolean pending = false;

      for(int i = 0; i < 7; ++i) {
         if (retryPending[i]) {
            pending = true;
            break;
         }
      }

      return pending;
   }

   /**
    * Deletes one server push by id, or every push when pushid is "Cancel_ALL", using the stored
    * RandomUserToken. The token and ids travel in the query string of /messages/gcm/me. A 200 or
    * 404 reply removes the id(s) from pushIds and returns 1. Anything else returns 0, including
    * when no host could be resolved.
    */
   static int deletePushFromServer(String pushid) {
      GDCUtil.logError("PushNotification", "[deletePushFromServer]");
      String msgUrl = getPandoraUrl("message", 3);
      if (isEmpty(msgUrl)) {
         return 0;
      } else {
         String deleteURL = "https://" + msgUrl + "/users/me/credentials";
         SharedPreferences prefs = PushPreferences.get((Context)contextRef.get());
         String token = prefs.getString("RandomUserToken", (String)null);
         deleteURL = "https://" + msgUrl + "/messages/gcm/me";
         String queryStr = pushid.equals("Cancel_ALL") ? "?access_token=" + urlEncode(token) : "?access_token=" + urlEncode(token) + "&msgids=" + pushid;

         try {
            URL url = new URL(deleteURL + queryStr);
            deleting = true;
            HttpURLConnection urlConnection = GDCUtil.openConnection2(url, 2);
            GDCUtil.logError("PushNotification", "[Request URL]: " + url);
            GDCUtil.logError("PushNotification", "[Response Code]: " + urlConnection.getResponseCode() + " [Response Message]: " + urlConnection.getResponseMessage());
            int responseCode = urlConnection.getResponseCode();
            if (responseCode != 200 && responseCode != 404) {
               return 0;
            } else {
               synchronized(pushIds) {
                  if (pushid.equals("Cancel_ALL")) {
                     pushIds.clear();
                  } else {
                     pushIds.remove(pushid);
                  }

                  return 1;
               }
            }
         } catch (Exception e) {
            setError(3, 9999);
            GDCUtil.logError("PushNotification", "Exception: " + e);
            return 0;
         }
      }
   }

   /**
    * Splits a push bundle into {username, body, extra}. body and username default to "". Every
    * other key with a String value is appended to extra as "&X_<key>=<encoded value>", so type
    * "info" adds "&X_type=info". Keys whose value is not a String are skipped. Returns null only
    * for a null bundle.
    */
   private static String[] getPushParams(Bundle info) {
      String username = new String();
      String body = new String();
      String extra = new String();
      String[] result = new String[3];
      if (info != null) {
         Set keys = info.keySet();
         Iterator it = keys.iterator();

         while(it.hasNext()) {
            String key = (String)it.next();
            if (key.equals("body")) {
               body = info.getString("body");
            } else if (key.equals("username")) {
               username = info.getString("username");
            } else if (!isEmpty(key) && info.getString(key) != null) {
               extra = extra + "&X_" + key + "=" + urlEncode(info.getString(key));
            }

            GDCUtil.logError("PushNotification", "[Key]: " + key + " [Value]: " + info.get(key));
         }

         result[0] = username;
         result[1] = body;
         result[2] = extra;
      } else {
         GDCUtil.logError("PushNotification", "No bundle info");
         result = null;
      }

      return result;
   }

   /**
    * Converts launch data for the callbacks. When the bundle is not null, username and body are
    * always set (default ""), and every other key with a non-null value is copied unchanged. A
    * null bundle gives null.
    */
   private static Hashtable bundleToHashtable(Bundle launchInfo) {
      Hashtable result = new Hashtable();
      String username = new String();
      String body = new String();
      String type = new String();
      if (launchInfo != null) {
         Set keys = launchInfo.keySet();
         Iterator it = keys.iterator();

         while(it.hasNext()) {
            String key = (String)it.next();
            if (key.equals("body")) {
               body = launchInfo.getString("body");
            } else if (key.equals("username")) {
               username = launchInfo.getString("username");
            } else if (!isEmpty(key) && launchInfo.get(key) != null) {
               if (launchInfo.get(key) instanceof String) {
                  result.put(key, launchInfo.getString(key));
               } else {
                  result.put(key, launchInfo.get(key));
               }
            }

            GDCUtil.logError("PushNotification", "key: " + key + "  Value: " + launchInfo.get(key));
         }

         result.put("username", username);
         result.put("body", body);
      } else {
         GDCUtil.logError("PushNotification", "No bundle info");
         result = null;
      }

      return result;
   }

   /**
    * Builds the channel with id channelId, a fixed display name, lights, a badge and vibration.
    * The vibration pattern alternates off and on durations in milliseconds, starting with a 100 ms
    * pause.
    */
   public static NotificationChannel createNotificationChannel() {
      String channelName = "Sample Games";
      NotificationChannel channel = new NotificationChannel(channelId, channelName, 2);
      channel.setDescription(channelName);
      channel.enableLights(true);
      channel.setLightColor(-65536);
      channel.setShowBadge(true);
      channel.enableVibration(true);
      long[] vibrationPattern = new long[]{100L, 200L, 300L, 400L, 500L, 400L, 300L, 200L, 400L};
      channel.setVibrationPattern(vibrationPattern);
      return channel;
   }

   /**
    * Handles the retry alarms scheduled in onRequestResultWithData. The request type picks which
    * task reruns with the carried bundle, which still holds the decremented jrtry and doubled
    * jbckff. Types other than 0 to 3 are ignored.
    */
   @Override
   public void onReceive(Context context, Intent intent) {
      GDCUtil.logError("PushNotification", "onReceive() " + intent.getAction());
      if (intent != null && intent.getAction().compareTo("com.solsatra.android.gdc.PN_RETRY_REGITER_ACTION") == 0) {
         int requestType = intent.getIntExtra("pn_rqstType", -1);
         Bundle data = intent.getBundleExtra("pn_rqstParams");
         GDCUtil.logError("PushNotification", data);
         switch(requestType) {
         case 0:
            retryDeviceRegistration(data);
            break;
         case 1:
            // useGoogleRetry is true from the static block, so user registration retries use
            // RetryUserRegistrationTask even though setUserCredential started with the Alt task.
            if (useGoogleRetry) {
               retryUserRegistration(data);
            } else {
               retryUserRegistrationAlt(data);
            }
            break;
         case 2:
            retrySendPush(data);
            break;
         case 3:
            retryDeletePush(data);
         }
      }

   }

   static {
      // Initial values for the shared state. Both per-request arrays have seven slots, indexed by
      // request ids: 0 device, 1 user, 2 send, 3 delete, 5 token state, 6 authentication.
      // unsupportedSdk is computed once from the running API level.
      appRunning = false;
      launched = false;
      gotoMultiplayer = false;
      deleting = false;
      stopRequests = false;
      fetchingJanusToken = false;
      gcmReady = false;
      userRegistered = new boolean[2];
      pushEnabled = false;
      pendingRegId = null;
      tokenPending = false;
      janusToken = null;
      serviceReady = false;
      userAccount = null;
      instance = null;
      useGoogleRetry = true;
      handler = null;
      languageCodes = new String[]{"EN", "FR", "DE", "ES", "IT", "BR", "PT", "TR", "RU", "PL", "ZT", "JA", "ZH", "KO", "TH", "VI", "AR", "TK", "ID"};
      lastAuthInfo = "";
      // Default credential type until setUserCredentialType changes it.
      credentialType = "gllive";
      platform = "android";
      channelId = "GL_Channel";
      unsupportedSdk = Build.VERSION.SDK_INT < 8;
      retryPending = new boolean[7];
      errorCodes = new int[7];
   }
}
