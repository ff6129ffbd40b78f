/*
 * Receives push messages from the base push service and turns each one into a system notification,
 * an activity launch or a background download, depending on the message's type field. onMessage
 * hands the intent to the static handleNotification, which can also be called without a service
 * instance. That method rebuilds the device info and game feeds when the app's shared state is
 * empty, drops duplicate or unaddressed messages, and then picks a branch by type. Static fields
 * (appContext, recentIds, broadcastId, downloadProfile, launchProfile) carry state between
 * handleNotification, startLocalNotification and startAutoDownload. When state had to be rebuilt
 * on API 21 or later, most branches end the process once their work is handed off.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.solsatra.android.gdc.PushNotification.PushNotificationReceiver;
import com.solsatra.android.gdc.PushNotification.PushServiceBase;
import com.solsatra.android.gdc.PushNotification.GcmHelper;
import com.solsatra.android.gdc.PushNotification.PushPreferences;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.gdc.util.PlayNotificationDatabaseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONObject;

public class GCMIntentService extends PushServiceBase implements GameCategories {
   /**
    * Context of the message being handled. handleNotification sets it to null on entry and assigns
    * it again before any branch runs, so it always refers to the latest caller's context.
    */
   public static Context appContext;

   /**
    * Ids of recently handled messages, used to drop repeats. It is static so every service
    * instance and every direct caller of handleNotification shares one window.
    */
   static Vector recentIds;
   /**
    * Game profile chosen by startAutoDownload. It is written before the download thread starts and
    * stays set after that method returns.
    */
   static GameEntry downloadProfile;
   public static GameEntry launchProfile = null;
   /**
    * Broadcast id of the last message that had extras. It holds "0" when the message carried none,
    * and startLocalNotification copies it into the launch intent, so it must be set before that
    * method runs.
    */
   public static String broadcastId = "0";

   private static ArrayList pendingList = null;

   public GCMIntentService() {
      super("YOUR_GCM_SENDER_ID");
      // The set is created only once and kept across instances, so duplicate detection lasts for
      // the life of the process.
      if (recentIds == null) {
         recentIds = new Vector();
      }
   }



   /**
    * Starts the local-notification activity for one product. It first asks FeedManager for a
    * version check and then blocks the calling thread until FeedManager.versionRequesting turns
    * false, so the activity opens only after that check has finished.
    */
   private static void startLocalNotification(Context context, String productId, Boolean appContextIsNull) {
      Intent intent;

      FeedManager.checkNewVersion(10000);

      intent = new Intent();
      // NEW_TASK is needed because the context may be a service or receiver context rather than an
      // activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setClassName("com.solsatra.android.gdc", "com.solsatra.android.gdc.GDCLocalPushNotification");

      // These extras tell the target activity which product and broadcast to show, and whether the
      // app state was rebuilt for this message.
      intent.putExtra("pn_gdc",true);
      intent.putExtra("pn_product_id", productId);
      intent.putExtra("pn_broadcast_id", broadcastId);
      intent.putExtra("GDC_CONS_PN_APP_CONTEXT_IS_NULL", appContextIsNull);

      intent.setAction("android.intent.action.MAIN");
      intent.addCategory("android.intent.category.LAUNCHER");

      // Wait until the version check has finished
      while (FeedManager.versionRequesting == true) {
         try {
            Thread.sleep(100);
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
      }

      context.startActivity(intent);
      // When handleNotification had to rebuild the app state and the device runs API 21 or later,
      // the process is ended right after the activity start has been requested.
      if (appContextIsNull && Build.VERSION.SDK_INT >= 21) {
         android.os.Process.killProcess(android.os.Process.myPid());
         System.exit(10);
      }

   }

   /**
    * Picks a game profile and starts a background download thread for it. It returns at once while
    * GDCUtil.isNetworkBusy is set, so a second request made during a download is dropped rather
    * than queued.
    */
   public static void startAutoDownload(String productID, boolean allowCellular) {
      if (GDCUtil.isNetworkBusy) {
         return;
      }
      GDCUtil.logPushNotification("****************** GCMIntentService: autoDownload: ******************");

      // Asks the server for the game first. The local feed entry is used only when the server
      // gives nothing and GDCUtil.isSupportedGame is set.
      downloadProfile = GDCUtil.fetchGameInfo(productID, DeviceInfo.getUserAgent());
      if (downloadProfile == null && GDCUtil.isSupportedGame) {
         downloadProfile = GameDataManager.findGameById(productID);
      }

      // If allowCellular is true, the download always starts, even with a null profile. Otherwise
      // the profile must exist, its type must be "f2p" or "tnb", and the game must not already be
      // installed under its joined tags.
      if (allowCellular || ((downloadProfile != null) && (downloadProfile.getGameType().equals("f2p") || (downloadProfile.getGameType().equals("tnb")))
            && !GDCUtil.isGameInstalled(downloadProfile.joinTags()))) {

         GameEntry gameRef = null;
         // A feed entry, when there is one, replaces the server profile. This means
         // downloadProfile holds feed data whenever the feed knows the product.
         gameRef = GameDataManager.findGameById(productID);
         if (gameRef != null) {
            GDCUtil.logPushNotification("********* autoDownload: get game profile from xml feed *********");
            downloadProfile = gameRef;
         }
         // The download runs on its own thread, so this method returns without waiting for it. The
         // thread is given only the cellular flag.
         new Thread(new AutoDownloadTask(allowCellular)).start();
      }
   }

   /**
    * Handles one incoming push intent from start to finish. The intent must carry a non-null "id"
    * extra that is not in recentIds. The message must also get past the settings checks and the
    * recipient and category filters before its type picks what happens. Each type branch also
    * checks its own WidgetService switch.
    */
   public static void handleNotification(Context appContext, Intent intent) {
      GCMIntentService.appContext = null;
      Boolean appContextIsNull = false;

      // A missing GDCUtil context or feed helper means the app state is empty. In that case the
      // context is stored, device info is rebuilt and the game, country and text feeds are read
      // again before anything else runs.
      if (GDCUtil.getContext() == null || GameDataManager.xmlHelper == null) {
         appContextIsNull = true;
         try {
            GCMIntentService.appContext = appContext;
            DeviceInfo.reinitialize();
            GameDataManager.init(appContext);
            GameDataManager.readGameFeed(2);
            GameDataManager.readCountriesFeed(2);
            GameDataManager.readTextFeed(2);

         } catch (Exception e) {
            // An exception during the rebuild is only printed. Handling continues, and
            // appContextIsNull stays true, so the later branches may still end the process.
            e.printStackTrace();
         }
      }

      GCMIntentService.appContext = appContext;
      final Bundle extras = intent.getExtras();

      if (extras == null) {
         GDCUtil.logError("PushNotification", "Invalid Notification info (no extras)");
         return;
      }

      String notifId = extras.getString("id");
      GDCUtil.logError("PushNotification", "Notification Id: " + notifId);
      if (notifId == null) {
         // No notification id specified
         return;
      }

      if (recentIds == null) {
         recentIds = new Vector();
      }

      // A repeated id is dropped without logging, so a message delivered twice produces one
      // notification.
      if (recentIds.contains(notifId)) {
         // Duplicated notification, discard
         return;
      }

      // The window is cleared rather than trimmed. Example: after ids 1 to 6 are stored, the size
      // is 6, so id 7 clears the set and becomes its only entry; a repeat of id 3 after that would
      // be handled again.
      if (recentIds.size() > 5) {
         recentIds.clear();
      }
      recentIds.add(notifId);

      // Both the global notifications switch and the per-app switch in PushPreferences must be on;
      // otherwise the message is only logged.
      boolean notificationsEnabled = PushPreferences.isNotificationsEnabled(appContext);
      boolean appEnabled = PushPreferences.isAppEnabled(appContext);
      GDCUtil.logError("PushNotification", "************** NOTIFICATION INCOMING **************");
      if (notificationsEnabled && appEnabled) {
         Iterator it = extras.keySet().iterator();
         JSONObject jo = new JSONObject();

         while (it.hasNext()) {
            String key = (String) it.next();
            GDCUtil.logError("PushNotification", "Key: " + key + " = [" + extras.get(key) + "]");
            try {
               // Put all extras inside jo
               jo.put(key, extras.get(key));
            } catch (Exception ex) {
               /* Do nothing */
            }
         }
         String msg = "";
         if (extras != null && !extras.isEmpty()) {
            /* Get the content of the Intent and display it. */
            String title = extras.getString("subject");
            String tousername = extras.getString("reply_to");//name of the sender
            String usernameto = extras.getString("to");//name of the recipient
            String app_title = extras.getString("title");
            String type = extras.getString("type");
            msg = extras.getString("body");
            extras.getString("url");
            String broadcastProduct = extras.getString("product");
            extras.getString("gametitle");
            extras.getString("gamedescription");
            extras.getString("receive");
            extras.getString("body_loc");
            extras.getString("title_loc");
            String pnCat = extras.getString("category");

            String flipText = extras.getString("Flip_text");
            String revealText = extras.getString("Reveal_text");

            broadcastId = extras.getString("b_id");
            // A missing or empty "b_id" falls back to "0". Every later intent and notifier call
            // therefore gets a non-null broadcast id.
            if(broadcastId == null || broadcastId.equals("")) {
               broadcastId = "0"; // Set default value when the broadcast id is missing
            }

            GDCUtil.logPushNotification ("********* broadcastID *********:" + broadcastId);

            SharedPreferences sPrefs = PushPreferences.getPreferences(appContext);
            String userid = sPrefs.getString("UserID", "");
            // An anonymous user is matched by the "anonymous:" prefix plus the stored
            // RandomUserID. For example, a stored RandomUserID of "abc" matches a recipient value
            // of "anonymous:abc".
            String unAnonymousId = "anonymous:" + sPrefs.getString("RandomUserID", "");

            GDCUtil.logError("PushNotification", "username:" + tousername);
            GDCUtil.logError("PushNotification", "usernameto:" + usernameto);
            GDCUtil.logError("PushNotification", "save_UserID:" + userid);
            GDCUtil.logError("PushNotification", "save_RandomUserID:" + unAnonymousId);


            // Each of reply_to and to must be missing, equal to "None", a known account on the
            // device, or the anonymous id. If either one fails, the message is dropped with no log
            // line.
            if ((tousername == null || tousername.equals("None") || PushNotificationReceiver.isUserAccountExist(appContext, tousername) || tousername.equals(unAnonymousId))
               && (usernameto == null || usernameto.equals("None") || PushNotificationReceiver.isUserAccountExist(appContext, usernameto) || usernameto.equals(unAnonymousId))) {
               // A message with no category always passes this check. A message with a category is
               // dropped if the user has disabled that category.
               if (pnCat == null || !PushNotificationReceiver.isCategoryDisabled(appContext, pnCat)) {
                  // The title falls back in order: "subject", then "title", then the app name from
                  // resources. For example, with no subject and a title of "Sale", the
                  // notification title becomes "Sale".
                  if (title == null || title.length() == 0) {
                     if (app_title != null && app_title.length() > 0) {
                        title = app_title;
                     }
                     else
                     {
                        title = appContext.getString(R.string.gdc_string_app_name);
                     }
                  }

                  // A missing or empty type becomes "info" so that the type checks below never see
                  // null.
                  if (type == null || type.length() == 0) {
                     type = "info";
                     GDCUtil.logError("PushNotification", "Setting default value for type: info");
                  }

                  // Because type was defaulted above, in practice this check drops messages that
                  // have no "body" extra.
                  if (type == null || msg == null) {
                     GDCUtil.logError("PushNotification", "Invalid push content type: " + type + " body: " + msg);
                  }
                  else if (PushNotificationReceiver.isBlocked(type)) {
                     GDCUtil.logError("PushNotification", "This type notification is actually block");
                     /* Not allowed push content type */
                  } else {
                     if (type.equals("play") && tousername != null) {
                        // For play messages the sender is stored under "friend_id" in the same
                        // extras bundle, so later code that is handed this bundle can read it.
                        extras.putString("friend_id", tousername);
                        GDCUtil.logError("PushNotification", "Request for playing sent by: " + tousername);
                     }

                     // Each optional key sets one flag-and-value pair on PushNotificationReceiver.
                     // Each pair is reset to false and null when its key is absent, so a value
                     // from an earlier message does not carry over to this one.
                     if (extras.containsKey("customIcon")) {
                        PushNotificationReceiver.pushEnabled = true;
                        PushNotificationReceiver.pendingRegId = extras.getString("customIcon");
                        GDCUtil.logError("PushNotification", "Setting a custom icon: [" + PushNotificationReceiver.pendingRegId + "]");
                     }
                     else {
                        PushNotificationReceiver.pushEnabled = false;
                        PushNotificationReceiver.pendingRegId = null;
                     }

                     if (extras.containsKey("image")) {
                        PushNotificationReceiver.serviceReady = true;
                        PushNotificationReceiver.userAccount = extras.getString("image");
                     } else {
                        PushNotificationReceiver.serviceReady = false;
                        PushNotificationReceiver.userAccount = null;
                     }

                     if (extras.containsKey("sound")) {
                        PushNotificationReceiver.tokenPending = true;
                        PushNotificationReceiver.janusToken = extras.getString("sound");
                     } else {
                        PushNotificationReceiver.tokenPending = false;
                        PushNotificationReceiver.janusToken = null;
                     }
                    //send tracking event visit screen for all package
                     try {
                        if(WidgetService.tracker != null) {
                           GDCUtil.logPushNotification("********* Glot: Visit Screen *********");
                           String category_visit_screen = GDCUtil.formatIntParam(111826);
                           String index_visit_screen = GDCUtil.formatIntParam(238556);
                           WidgetService.tracker.sendEvent(51909, new String[]{category_visit_screen, index_visit_screen});
                        }
                     } catch (Exception e) {
                        GDCUtil.logPushNotification("********* Glot: Visit Screen: Exception: " + e);
                     }


                     //notfication type: PushNotification
                     if (type.equalsIgnoreCase("PushNotification")) {
                        if (WidgetService.isPushNotificationEnabled()) {
                           GDCUtil.logPushNotification("********* PushNotification *********");
                           GDCUtil.logPushNotification("********* Open GDCMainShop *********");
                           // The launch intent carries the broadcast id. The notification is built
                           // from the resolved title, the body, the type and the full extras
                           // bundle.
                           Intent newIntent = PushNotificationReceiver.getLaunchIntentPushNotification(false, broadcastId);
                           String app_name = GameDataManager.getLocalizedString("gdc_string_app_name");
                           if (app_name.equals("")) {
                              app_name = appContext.getResources().getString(R.string.gdc_string_app_name);
                           }

                           PushNotificationReceiver.createNotification(appContext, title, msg, type, newIntent, extras);
                           if(appContextIsNull && android.os.Build.VERSION.SDK_INT >= 21)
                           {
                              android.os.Process.killProcess(android.os.Process.myPid());
                              System.exit(10);
                           }
                        }
                     } else if (type.equalsIgnoreCase("LaunchNotification") && !GDCUtil.checkGameExist2(broadcastProduct)) { //notfication type: Launch notification
                        if (WidgetService.isLaunchNotificationEnabled()) {
                           GDCUtil.logPushNotification("********* LaunchNotification *********");
                           // The profile is looked up the same way as in startAutoDownload: the
                           // server first, then the feed when the game is supported. A null result
                           // ends this branch silently.
                           launchProfile = GDCUtil.fetchGameInfo(broadcastProduct, DeviceInfo.getUserAgent());
                           if (launchProfile == null && GDCUtil.isSupportedGame) {
                              launchProfile = GameDataManager.findGameById(broadcastProduct);
                           }
                           if (launchProfile != null) {
                              GameEntry entry = GameDataManager.findGameById(broadcastProduct);
                              // The order of sources matters. A stored game is launched only when
                              // it is not premium. If there is no stored game, a feed entry is
                              // launched directly. If the feed also lacks the game, the server
                              // profile is first added to GameDataManager's list and then
                              // launched.
                              GameEntry gameDownloaded = GameDataManager.findStoredGame(entry);

                              if(gameDownloaded != null) {
                                 //get data from Database
                                 GDCUtil.logPushNotification("********* LaunchNotification: get gameDownloaded profile from Database ");
                                 if (!gameDownloaded.isPremium()) {
                                    startLocalNotification(appContext, broadcastProduct, appContextIsNull);
                                 } else {
                                    GDCUtil.logPushNotification ("********* LaunchNotification: Game was Bought ");
                                 }

                              } else if (entry != null) {
                                 //get data from xml feed
                                 GDCUtil.logPushNotification("********* LaunchNotification: get game profile from xml feed ");
                                 startLocalNotification(appContext, broadcastProduct, appContextIsNull);
                              } else {
                                 // Get data from API
                                 GDCUtil.logPushNotification("********* LaunchNotification: get game profile from API ");
                                 GameDataManager.addGameToList(launchProfile);
                                 startLocalNotification(appContext, broadcastProduct, appContextIsNull);
                              }
                           }
                        }

                     } else if (type.equalsIgnoreCase("AutoDownload") && !GDCUtil.checkGameExist2(broadcastProduct)) {
                        // The flag is set even when WidgetService.isAutoInstallAllowed turns the
                        // download down.
                        GDCShopActivity.openProductPageFromPush = true;
                        if (WidgetService.isAutoInstallAllowed()) {
                           GDCUtil.logPushNotification ("********* AutoDownload *********");
                           // When the state was rebuilt on API 21 or later, the download is passed
                           // to TaskActivity through the ACTION_AUTO_DOWNLOAD action, with the
                           // product and broadcast ids as extras, and the process then ends. In
                           // every other case the download starts here with cellular use disabled.
                           if (appContextIsNull && android.os.Build.VERSION.SDK_INT >= 21) {
                              Intent intentHTC = new Intent(appContext, TaskActivity.class);
                              intentHTC.setAction("ACTION_AUTO_DOWNLOAD");
                              intentHTC.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                              intentHTC.putExtra("pn_product_id", broadcastProduct);
                              intentHTC.putExtra("pn_broadcast_id", broadcastId);
                              appContext.startActivity(intentHTC);
                              android.os.Process.killProcess(android.os.Process.myPid());
                              System.exit(10);
                           } else {
                              startAutoDownload(broadcastProduct, false);
                           }
                        }

                     } else if (type.equalsIgnoreCase("PlayNotification")) {
                        GDCUtil.logPushNotification ("********* PlayNotification *********");
                        Intent newIntent;
                        PlayNotificationDatabaseHandler pushDB = new PlayNotificationDatabaseHandler(appContext);
                        // A play notification is shown only while the WidgetService switch is on
                        // and PlayNotificationDatabaseHandler reports this product as expired.
                        if (WidgetService.isPlayNotificationEnabled() && pushDB.isExpired(broadcastProduct)) {
                           launchProfile = GDCUtil.fetchGameInfo(broadcastProduct, DeviceInfo.getUserAgent());
                           if (launchProfile == null && GDCUtil.isSupportedGame) {
                              launchProfile = GameDataManager.findGameById(broadcastProduct);
                           }
                           if (launchProfile != null) {
                              // The feed entry is preferred. The server profile is used, and added
                              // to GameDataManager's list, only when the feed has no entry for the
                              // product.
                              GameEntry game = GameDataManager.findGameById(broadcastProduct);
                              if (game != null) {
                                 GDCUtil.logPushNotification ("********* Get profile from GDCGameData *********");
                              } else {
                                 GDCUtil.logPushNotification ("********* Get profile from api *********");
                                 game = launchProfile;
                                 GameDataManager.addGameToList(launchProfile);
                              }

                              // The launch goes ahead only for a game that is installed and has
                              // non-empty joined tags. The broadcast id is stored as the game's
                              // priority, and the game becomes the current game before the
                              // activity starts.
                              if (!game.joinTags().equals("") && GDCUtil.isGameInstalled(game.joinTags())) {
                                 game.setPriority(broadcastId);
                                 GameDataManager.setCurrentGame(game);
                                 newIntent = new Intent();
                                 newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                 newIntent.setClassName("com.solsatra.android.gdc", "com.solsatra.android.gdc.GDCLaunchPushNotification");

                                 newIntent.putExtra("pn_gdc", true);
                                 newIntent.putExtra("pn_product_id", broadcastProduct);
                                 newIntent.putExtra("pn_broadcast_id", broadcastId);
                                 newIntent.putExtra("GDC_CONS_PN_APP_CONTEXT_IS_NULL", appContextIsNull);

                                 appContext.startActivity(newIntent);

                                 // The launch time is recorded after the activity start. Later
                                 // isExpired checks for this product are then judged against this
                                 // launch.
                                 pushDB.saveDateTime(broadcastProduct, System.currentTimeMillis());
                                 if (appContextIsNull && android.os.Build.VERSION.SDK_INT >= 21) {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(10);
                                 }

                              }
                           }


                        }
                     }
                     else if(type.equalsIgnoreCase("PushNotification_Classic")){
                        if (WidgetService.isPushNotificationEnabled()) {
                           GDCUtil.logPushNotification ("********* RICH_MEIDA_PUSH_NOTIFICATION_CLASSIC *********");
                           String product_id_classic = extras.getString("Product ID");
                           String url_classic = extras.getString("URL");
                           url_classic = (url_classic == null ? "" : url_classic);
                           // "Open_product_page" means no only when it is missing or exactly "0".
                           // Any other value, such as "1" or "yes", opens the product page.
                           String open_product_page = extras.getString("Open_product_page");
                           boolean isOpenProductPage;
                           if(open_product_page == null || open_product_page.equals("0")){
                              isOpenProductPage = false;
                           }else{
                              isOpenProductPage = true;
                           }

                           // The settings are saved before the notification is generated, and a
                           // missing URL is passed as an empty string rather than null.
                           RichMediaPushNotifier.saveClassicSettings(title, msg, product_id_classic, url_classic, broadcastId, isOpenProductPage);
                           RichMediaPushNotifier.generateClassicNotification(true);
                           if (appContextIsNull && android.os.Build.VERSION.SDK_INT >= 21) {
                              android.os.Process.killProcess(android.os.Process.myPid());
                              System.exit(10);
                           }

                        }
                     }
                     else if(type.equalsIgnoreCase("PushNotification_Flip")){
                        if (WidgetService.isPushNotificationEnabled()) {
                           GDCUtil.logPushNotification ("********* RICH_MEIDA_PUSH_NOTIFICATION_FLIP *********");
                           String imgurl1 = extras.getString("imageurl1");
                           String imgurl2 = extras.getString("imageurl2");
                           String url = extras.getString("URL");
                           url = (url == null ? "" : url);
                           String product1 = extras.getString("product1");
                           String product2 = extras.getString("product2");

                           // Flip messages use two images, two products and the "Flip_text" extra.
                           // The image and product extras may still be null when they are passed
                           // on.
                           RichMediaPushNotifier.savePushFlipSettings(title, msg, imgurl1, imgurl2, url, flipText, broadcastId, product1, product2);
                           RichMediaPushNotifier.generateFlipNotification(true);
                           if (appContextIsNull && android.os.Build.VERSION.SDK_INT >= 21) {
                              android.os.Process.killProcess(android.os.Process.myPid());
                              System.exit(10);
                           }

                        }
                     }
                     else if(type.equalsIgnoreCase("PushNotification_Reveal")){
                        if (WidgetService.isPushNotificationEnabled()) {
                           GDCUtil.logPushNotification("********* RICH_MEIDA_PUSH_NOTIFICATION_REVEAL *********");
                           String imgurl1 = extras.getString("imageurl1");
                           String imgurl2 = extras.getString("imageurl2");
                           String imgurl3 = extras.getString("imageurl3");
                           String imgurl4 = extras.getString("imageurl4");
                           String imgurl5 = extras.getString("imageurl5");
                           String imgurl6 = extras.getString("imageurl6");
                           String url = extras.getString("URL");
                           url = (url == null ? "" : url);
                           String product2 = extras.getString("product2");
                           String product4 = extras.getString("product4");
                           String product6 = extras.getString("product6");

                           // Reveal messages read six image URLs but only products 2, 4 and 6,
                           // along with "Reveal_text". A missing URL becomes an empty string.
                           RichMediaPushNotifier.savePushRevealSettings(title, msg, imgurl1, imgurl2, imgurl3, imgurl4, imgurl5, imgurl6, url, revealText, broadcastId, product2, product4, product6);
                           RichMediaPushNotifier.generateRevealNotification(true);
                           if (appContextIsNull && android.os.Build.VERSION.SDK_INT >= 21) {
                              android.os.Process.killProcess(android.os.Process.myPid());
                              System.exit(10);
                           }

                        }
                     }
                     else if (java.util.Arrays.asList("info", "launch", "play", "url", "igpcode").contains(type)) {
                        // The push library's own types: getLaunchIntent builds what a tap reaches
                        // (the app for launch and play, PushEventReceiver for info, the page of a
                        // url) and createNotification shows the message with it.
                        if (WidgetService.isPushNotificationEnabled()) {
                           Intent newIntent = PushNotificationReceiver.getLaunchIntent(appContext, title, type, extras.getString("url"), extras);
                           PushNotificationReceiver.createNotification(appContext, title, msg, type, newIntent, extras);
                        }
                     }
                 }
              }
            }
           } else {
              // This line logs when the extras bundle is empty.
              GDCUtil.logError("PushNotification", "Invalid push no extras");
            }
      } else {
            // Notifications disabled
          GDCUtil.logError("PushNotification", "Notifications are disabled");
      }
   }

   @Override
   protected void onDeletedMessages(Context context, int total) {
      GDCUtil.logError("PushNotification", "[onDeletedMessages] " + total);
   }

   @Override
   protected void onMessage(Context paramContext, Intent paramIntent) {
      GDCUtil.logError("PushNotification", "[onMessage]");
      handleNotification(paramContext, paramIntent);
   }

   @Override
   protected void onRegistered(Context context, String registrationId) {
      GDCUtil.logError("PushNotification", "[onRegistered] registrationId = " + registrationId);
      if(registrationId != null && registrationId.length() > 0) {
         PushNotificationReceiver.setGcmReady();
      }

   }

   @Override
   protected void onUnregistered(Context context, String registrationId) {
      GDCUtil.logError("PushNotification", "[onUnregistered] registrationId = " + registrationId);
      if(GcmHelper.isRegistered(context)) {
         GDCUtil.logError("PushNotification", "Unregister callback");
      }
      else {
         GDCUtil.logError("PushNotification", "Ignoring unregister callback");
      }
   }

   @Override
   public void onError(Context context, String errorId) {
      GDCUtil.logError("PushNotification", "[onError] " + errorId);
   }

   @Override
   protected boolean onRecoverableError(Context context, String errorId) {
      GDCUtil.logError("PushNotification", "[onRecoverableError] " + errorId);
      return super.onRecoverableError(context, errorId);
   }
   
}
