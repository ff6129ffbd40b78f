/*
 * Holds the static state and entry points for three rich push notification kinds: classic
 * carousel, flip and reveal. Callers store a notification's texts, image URLs and product ids with
 * one of the save methods, then call the matching generate method. That method starts an AsyncTask
 * whose field initializers read those saved keys when it is constructed, so saving must come
 * first. The static fields carry the carousel position, the flip state and the loaded carousel
 * bitmaps between task runs.
 */
package com.solsatra.android.gdc;

import android.app.PendingIntent;
import android.content.Intent;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

import java.util.ArrayList;

public class RichMediaPushNotifier implements GameCategories{

	public static boolean isFlipEnabled = false;
	public static boolean isSilent = false;
	public static boolean isLoading = false;
	/**
	 * Read by FlipPushTask: true shows the second image and the second product, and hides the flip
	 * button.
	 */
	public static boolean isFlipped = false;
	/**
	 * Filled by ClassicPushTask in step with productIds, so index k of each list describes the
	 * same carousel item.
	 */
	public static ArrayList bitmaps = null;
	public static ArrayList productIds = null;
	public static boolean showPrevious = false;
	public static boolean showNext = false;
	/**
	 * Zero-based position in bitmaps; ClassicPushTask wraps it past either end and resets it to 0
	 * when a sounding notification loads.
	 */
	public static int carouselIndex = 0;
	
	
	
	public static PendingIntent getProductPendingIntent( Intent launchIntent, int requestCodeChangeButton, String productID, String broadcastId){
		if (productID != null){
			// Reloads device info and the game, country and text feeds when the context or XML
			// helper is missing, so the lookup below has data. Any failure is printed and the
			// lookup still proceeds.
			if (GDCUtil.getContext() == null || GameDataManager.xmlHelper == null) {
				try {
					DeviceInfo.reinitialize();
					GameDataManager.init(GCMIntentService.appContext);
					GameDataManager.readGameFeed(2);
					GameDataManager.readCountriesFeed(2);
					GameDataManager.readTextFeed(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			GameEntry ge = GameDataManager.findGameById(productID);

			// A found game opens its product page and becomes the current game, tagged with the
			// broadcast id. An unknown id clears openProductPageFromPush so an earlier true does not carry
			// over.
			if (ge != null) {
				GDCShopActivity.openProductPageFromPush = true;
				ge.setPriority(broadcastId);
				GameDataManager.setCurrentGame(ge);
			}
			else
				GDCShopActivity.openProductPageFromPush = false;
		}
		// Built even when productID is null; FLAG_UPDATE_CURRENT keeps an existing matching
		// PendingIntent and replaces its extras with launchIntent's.
		PendingIntent pendingIntentChangeButton = PendingIntent.getActivity(GCMIntentService.appContext,
				requestCodeChangeButton, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntentChangeButton;
	}
	
	/**
	 * These keys are the ones FlipPushTask reads in its field initializers.
	 */
	public static void savePushFlipSettings( String title, String body, String imageUrl1,String imageUrl2,String prodUrl,String flipTitle,String broadcastId, String product1, String product2 ){
		
		GDCUtil.saveData("PN_FLIP_SAVE_TITLE", title);
		GDCUtil.saveData("PN_FLIP_SAVE_BODY", body);
		GDCUtil.saveData("PN_FLIP_SAVE_FLIP_TEXT", flipTitle);
		GDCUtil.saveData("PN_FLIP_SAVE_IMAGE_1", imageUrl1);
		GDCUtil.saveData("PN_FLIP_SAVE_IMAGE_2", imageUrl2);
		GDCUtil.saveData("PN_FLIP_SAVE_URL", prodUrl);
		GDCUtil.saveData("PN_FLIP_SAVE_BROADCAST_ID", broadcastId);
		GDCUtil.saveData("product1",product1);
		GDCUtil.saveData("product2",product2);

	}
	
	public static void savePushRevealSettings( String title, String body, String imageUrl1,String imageUrl2 ,String imageUrl3,String imageUrl4,String imageUrl5,String imageUrl6,String prodUrl,String flipTitle,String broadcastId, String productID2,String productID4,String productID6 ){
		
		GDCUtil.saveData("PN_REVEAL_SAVE_TITLE", title);
		GDCUtil.saveData("PN_REVEAL_SAVE_BODY", body);
		GDCUtil.saveData("PN_REVEAL_SAVE_REVEAL_TEXT", flipTitle);
		GDCUtil.saveData("PN_REVEAL_SAVE_IMAGE_1", imageUrl1);
		GDCUtil.saveData("PN_REVEAL_SAVE_IMAGE_2", imageUrl2);
		GDCUtil.saveData("PN_REVEAL_SAVE_IMAGE_3", imageUrl3);
		GDCUtil.saveData("PN_REVEAL_SAVE_IMAGE_4", imageUrl4);
		GDCUtil.saveData("PN_REVEAL_SAVE_IMAGE_5", imageUrl5);
		GDCUtil.saveData("PN_REVEAL_SAVE_IMAGE_6", imageUrl6);
		GDCUtil.saveData("PN_REVEAL_SAVE_URL", prodUrl);
		GDCUtil.saveData("PN_REVEAL_SAVE_BROADCAST_ID", broadcastId);
		GDCUtil.saveData("RICH_MEIDA_PN_REVEAL_SAVE_PRODUCT_ID_2",productID2);
		GDCUtil.saveData("RICH_MEIDA_PN_REVEAL_SAVE_PRODUCT_ID_4",productID4);
		GDCUtil.saveData("RICH_MEIDA_PN_REVEAL_SAVE_PRODUCT_ID_6",productID6);
	}
	
	
	public static void saveClassicSettings( String title, String body, String productId, String prodUrl, String broadcastId, boolean isOpenProductPage ) {
		
		GDCUtil.saveData("PN_CLASSIC_SAVE_PRODUCT_ID", productId);
		GDCUtil.saveData("PN_CLASSIC_SAVE_TITLE", title);
		GDCUtil.saveData("PN_CLASSIC_SAVE_BODY", body);
		GDCUtil.saveData("PN_CLASSIC_SAVE_URL", prodUrl);
		GDCUtil.saveData("PN_CLASSIC_SAVE_BROADCAST_ID", broadcastId);
		GDCUtil.saveData("RICH_MEIDA_PN_CLASSIC_SAVE_IS_OPEN_PRODUCT_PAGE", isOpenProductPage);
		
	}
	
	
	
	/**
	 * Images load in the background and the notification is posted afterwards. Exceptions from
	 * creating or starting the task are printed, not thrown.
	 */
	public static void generateClassicNotification(boolean playSound){
		GDCUtil.logDebug("************** RichMediaPushnotification: generateClassicNotification **************");
		try {
			ClassicPushTask classicTask = new ClassicPushTask(playSound);
			classicTask.execute();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void generateFlipNotification(boolean playSound){
		GDCUtil.logDebug("************** RichMediaPushnotification: generateFlipNotification **************");
		try {
			FlipPushTask flipTask = new FlipPushTask(playSound);
			flipTask.execute();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void generateRevealNotification(boolean playSound){
		GDCUtil.logDebug("************** RichMediaPushnotification: generateRevealNotification **************");
		try {
			RevealNotificationTask revealTask = new RevealNotificationTask(playSound);
			revealTask.execute();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
