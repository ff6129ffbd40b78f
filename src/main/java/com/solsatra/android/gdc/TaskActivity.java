/*
 * Handles task intents. For "ACTION_AUTO_DOWNLOAD" it reloads device info and game data, reads the
 * game, countries and text feeds, and stores the push broadcast id. It then hands the product id
 * to TaskLaunchRunnable on a new thread and finishes. Any other action does nothing.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;

public class TaskActivity extends Activity implements GameCategories
{
   /**
    * Static reference to the newest instance, set at the start of onCreate.
    */
   public static Activity currentActivity;
   
   String action;
   @Override
   protected void onCreate (Bundle savedInstanceState)
   {

      super.onCreate(savedInstanceState);

      GDCUtil.logDebug("TaskActivity - onCreate");

      currentActivity = this;
      
      Intent intent = getIntent();
      action = intent.getAction();

      if (action.equals("ACTION_AUTO_DOWNLOAD")) 
      { 
         GDCUtil.logDebug("TaskActivity - ACTION_AUTO_DOWNLOAD");

         String productId = intent.getStringExtra("pn_product_id");      
         String broadcastId = intent.getStringExtra("pn_broadcast_id");
         
         // Device info and game data are reset before the feeds are read, because the feed reads
         // depend on them.
         DeviceInfo.reinitialize();
         GameDataManager.init(this);

         // read stuff from game feed, countries feed and texts feed
         GameDataManager.readGameFeed(2);
         GameDataManager.readCountriesFeed(2);
         GameDataManager.readTextFeed(2);

         // Stored in a static field on GCMIntentService for later code to read.
         GCMIntentService.broadcastId = broadcastId;         
         
         Thread thread = new Thread(new TaskLaunchRunnable(this, productId));
         thread.start();
         
         // Finishes at once, while the started thread keeps working after this activity closes.
         finish();
         
      } 

   }

}
