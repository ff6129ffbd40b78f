/*
 * Shows a dialog that offers to download a game, opened either by a push notification or by code
 * that has already picked a current game. onCreate picks the mode from the "pn_gdc" intent extra.
 * In push mode it reads the ids, reloads data when asked to and resolves the profile, with a
 * fallback to GCMIntentService.launchProfile. It then fills the texts, vibrates and plays the
 * notification sound. The static openShop uses the static profile, ids and currentActivity that
 * onCreate stored, so it must only run after onCreate. Tracking works as in the launch dialog: one
 * event per button, plus a "later" event from onDestroy if none was sent.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

import java.util.ArrayList;

/** Dialog activity that offers to download a game **/
public class GDCLocalPushNotification extends Activity implements GameCategories {
	/////////////////////////////////////////////////////////////////
	// Variables:
	
	/** Keep a reference to current activity **/
	public static Activity currentActivity;
	
	/** Launch flag **/
	public static boolean launchFlag = false;
	
	/** Profile of target game **/
	static GameEntry gameProfile= null;
	
	/** Whether started from a push notification **/
	public static boolean isPushNotification = false;
	
	/** Product ID **/
	public static String productId = "";
	
	/** Broadcast priority **/
	public static String broadcastId = "0";
	
	/**
	 * Static so that openShop can pass it on to the shop in the GDC_CONS_PN_APP_CONTEXT_IS_NULL
	 * extra.
	 */
	public static boolean appContextIsNull = false;
	
	private static ArrayList unusedList = null;
	
	public static ArrayList pendingNotifications = new ArrayList();
	
	/** Dialog Yes Button **/
	private Button yesButton = null;
	
	/** Dialog Later Button **/
	private Button laterButton = null;
	
	/** Additional texts for uniform localization **/
	private TextView titleView = null;
	private TextView descriptionView = null;
	private TextView gameTitleView = null;
	private TextView questionView = null;
	private TextView gameDescriptionView = null;
	
	/** Tracking flag **/
	private boolean trackingSent = false;
	
	/** The new instance of the on-touch listener for detecting press **/
	View.OnTouchListener touchListener = new LocalPushTouchListener(this);
	
	/////////////////////////////////////////////////////////////////
	// Private methods:
	
	/** Sets labels and descriptions (in proper localization) **/
	private void applyLocalizedText() {
		String msgStr;
		
		// Needs a non-null gameProfile; the game name is shown in big bold HTML.
		msgStr = gameProfile.getName();
		this.gameTitleView.setText(Html.fromHtml("<big><b>" + msgStr + "</b></big>"));
		
		// Each text prefers the GameDataManager string and falls back to the bundled resource when
		// the result is empty.
		msgStr = GameDataManager.getLocalizedString("gdc_string_download_confirm_dialog_description");
		if (msgStr.equals("")) {
			msgStr = this.getResources().getString(R.string.gdc_string_download_confirm_dialog_description);
		}
		
		this.gameDescriptionView.setText(Html.fromHtml(msgStr));
		
		msgStr = GameDataManager.getLocalizedString("gdc_string_pn_download_game");
		if (msgStr.equals("")) {
			msgStr = getResources().getString(R.string.gdc_string_pn_download_game);
		}
		
		this.questionView.setText(Html.fromHtml(msgStr));
		
		msgStr = GameDataManager.getLocalizedString("gdc_string_app_name");
		if (msgStr.equals("")) {
			msgStr = getResources().getString(R.string.gdc_string_app_name);
		}
		
		this.titleView.setText(Html.fromHtml("<big><b>" + msgStr + "</b></big>"));
		
		// Case-sensitive test, unlike the tracking code: only exactly "f2p" picks the first
		// description, so "F2P" shows description2.
		if (gameProfile.getGameType().equals("f2p")) {
			msgStr = GameDataManager.getLocalizedString("gdc_string_local_pn_description");
			if (msgStr.equals("")) {
				msgStr = getResources().getString(R.string.gdc_string_local_pn_description);
			}
		} else {
			msgStr = GameDataManager.getLocalizedString("gdc_string_local_pn_description2");
			if (msgStr.equals("")) {
				msgStr = getResources().getString(R.string.gdc_string_local_pn_description2);
			}
		}
		
		this.descriptionView.setText(Html.fromHtml(msgStr));
		
		// Button labels change only when a localized string exists; otherwise the layout text
		// stays.
		msgStr = GameDataManager.getLocalizedString("gdc_string_button_yes");
		if (!msgStr.equals("")) {
			this.yesButton.setText(Html.fromHtml(msgStr));
		}
		
		msgStr = GameDataManager.getLocalizedString("gdc_string_button_later");
		if (!msgStr.equals("")) {
			this.laterButton.setText(Html.fromHtml(msgStr));
		}
	}
	
	/** Call tracking system - YES button click **/
	final void trackYesClick() {
		// Exceptions, including a null profile, are logged and leave trackingSent false.
		try {
			if (WidgetService.tracker != null) {
				GDCUtil.logDebug("********* Glot: Tracking click event YES *********");
				
				String arg0 = GDCUtil.formatIntParam(165017);
				String arg1 = gameProfile.getPriority();
				String arg2 = GDCUtil.formatStringParam(gameProfile.getProductId());
				
				String arg3;
				                   		
            	// Game type maps case-insensitively to one of four codes; unknown types take the
            	// last branch.
            	if (gameProfile.getGameType().equalsIgnoreCase("pay")) {
            		arg3 = GDCUtil.formatIntParam(132039);
            	} else if (gameProfile.getGameType().equalsIgnoreCase("ppd")) {
            		arg3 = GDCUtil.formatIntParam(132038);
            	} else if (gameProfile.getGameType().equalsIgnoreCase("tnb")) {
            		arg3 = GDCUtil.formatIntParam(166200);
            	} else {
            		arg3 = GDCUtil.formatIntParam(132037);
            	}

            	// The final argument differs from the launch dialog's YES event, so the two
            	// dialogs can be told apart.
            	String arg4 = GDCUtil.formatIntParam(131818);

            	WidgetService.tracker.trackEvent( 51809, new String[] {arg0, arg1, arg2, arg3, arg4}, true );
				
				// Set only after trackEvent returns, so a failed send leaves onDestroy free to try
				// the "later" event.
				trackingSent = true;
			}
		} catch (Exception e) {
			GDCUtil.logDebug("********* Glot: Tracking click event YES: Exception: " + e);
		}
	}
	
	/** Call tracking system - LATER button click **/
	final void trackLaterClick() {
		try {
			if (WidgetService.tracker != null) {
				GDCUtil.logDebug("********* Glot: Tracking click event LATER *********");
				
				// Same event shape as YES; only the first argument differs.
				String arg0 = GDCUtil.formatIntParam(165018);
				String arg1 = gameProfile.getPriority();
				String arg2 = GDCUtil.formatStringParam(gameProfile.getProductId());
				
				String arg3;
				                   		
            	if (gameProfile.getGameType().equalsIgnoreCase("pay")) {
            		arg3 = GDCUtil.formatIntParam(132039);
            	} else if (gameProfile.getGameType().equalsIgnoreCase("ppd")) {
            		arg3 = GDCUtil.formatIntParam(132038);
            	} else if (gameProfile.getGameType().equalsIgnoreCase("tnb")) {
            		arg3 = GDCUtil.formatIntParam(166200);
            	} else {
            		arg3 = GDCUtil.formatIntParam(132037);
            	}

            	String arg4 = GDCUtil.formatIntParam(131818);

            	WidgetService.tracker.trackEvent( 51809, new String[] {arg0, arg1, arg2, arg3, arg4}, true );
				
				// Stops onDestroy from sending this event a second time.
				trackingSent = true;
			}
		} catch (Exception e) {
			GDCUtil.logDebug("********* Glot: Tracking click event LATER: Exception: " + e);
		}
	}
	
	/** Opens the shop, or the billing details if a shop is already open **/
	static void openShop() {
		// Two routes: when a shop screen is already active it opens billing details on top;
		// otherwise it starts a shop screen with the push data.
		Intent shopActivity = null;
		
		if (GDCShopActivity.isAlive || GDCShopOfflineActivity.isActive) {
			// Cleared before the billing screen starts, so that screen begins from an inactive
			// state.
			GDCDetailBilling.isActive = false;
			
			if (GDCShopActivity.isAlive) {
				// Open from the shop activity:
				shopActivity = new Intent(GDCShopActivity.currentActivity, GDCDetailBilling.class);
			} else {
				// Open from the offline shop activity:
				shopActivity = new Intent(GDCShopOfflineActivity.activeActivity, GDCDetailBilling.class);
			}
			
			shopActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Marks the billing screen as opened from this dialog.
			shopActivity.putExtra("local_pn_gdc", true);
			if (GDCShopActivity.isAlive) {
				GDCShopActivity.currentActivity.startActivity(shopActivity);
			} else {
				GDCShopOfflineActivity.activeActivity.startActivity(shopActivity);
			}
			
			// Clears both pending flags on the online shop once the billing screen has been
			// started.
			GDCShopActivity.fromLocalPush = false;
			GDCShopActivity.downloadFromWidget = false;
		} else {
			// The shop reads the current game, so the profile is stored before the shop starts.
			GameDataManager.setCurrentGame(gameProfile);
			GDCDetailBilling.isActive = false;
			
			// A new install goes to the offline shop and any other case to the online shop.
			if (GDCUtil.isNewInstall) {
				shopActivity = new Intent(currentActivity, GDCShopOfflineActivity.class);
			} else {
				shopActivity = new Intent(currentActivity, GDCShopActivity.class);
			}
			
			shopActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// Start page data:
			shopActivity.putExtra("INTENT_EXTRA_WIDGET", true);
			// Forwards the push extras, so the shop gets the same product, broadcast and reload
			// data that this dialog received.
			shopActivity.putExtra("local_pn_gdc", true);
			shopActivity.putExtra("pn_product_id", productId);
			shopActivity.putExtra("pn_broadcast_id", broadcastId);
			shopActivity.putExtra("GDC_CONS_PN_APP_CONTEXT_IS_NULL", appContextIsNull);
			
			// CLEAR_TOP reuses a shop instance already in the task and removes the activities
			// above it.
			shopActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// Relies on currentActivity having been set by onCreate.
			currentActivity.startActivity(shopActivity);
		}
	}
	
	/////////////////////////////////////////////////////////////////
	// Overridden methods:
	/** Back (hardware) key handler **/
	@Override
	public void onBackPressed() {
		GDCUtil.logDebug("********* GDCLocalPushNotification: onBackPressed *********");
		// Perform default action:
		super.onBackPressed();
		// Finish this activity and show default UI:
		finish();
	}
	
	/** On-create event **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	GDCUtil.logDebug("********* GDCLocalPushNotification: onCreate *********");
    	// Initialize activity as usual:
    	super.onCreate(savedInstanceState);
    	
    	// Installs a crash handler for all threads on every creation.
    	Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, this.getClass().getName()));
    	
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	// The static profile is cleared first, so a failed lookup never shows the previous game.
    	gameProfile = null;
    	currentActivity = this;
    	
    	// Set default flag:
    	launchFlag = false;
    	
    	// Refresh device info:
		DeviceInfo.refresh();
		
		// Check flag:
		if (getIntent().hasExtra("pn_gdc")) {
			isPushNotification = true;
		} else {
			isPushNotification = false;
		}
    	
		if (isPushNotification) {
			GDCUtil.logDebug("********* GDCLocalPushNotification: onCreate: isPushNotification");
			// Get product id:
			productId = getIntent().getStringExtra("pn_product_id");

			// Get broadcast id:
			broadcastId = getIntent().getStringExtra("pn_broadcast_id");
			// A missing extra counts as false.
			appContextIsNull = getIntent().getBooleanExtra("GDC_CONS_PN_APP_CONTEXT_IS_NULL", false);
			
			GDCUtil.logDebug("********* GDCLocalPushNotification: onCreate: productID:" + productId);
			GDCUtil.logDebug("********* GDCLocalPushNotification: onCreate: broadcastID:" + broadcastId);
			GDCUtil.logDebug("********* GDCLocalPushNotification: onCreate: appContextIsNull:" + appContextIsNull);
			
			// Rebuilds device info and reloads the game, country and text feeds before the lookup.
			if (appContextIsNull) {
				DeviceInfo.reinitialize();
				
				GameDataManager.init(GDCLocalPushNotification.this);
				GameDataManager.readGameFeed(2);
				GameDataManager.readCountriesFeed(2);
				GameDataManager.readTextFeed(2);
			}
			
			// When the id is not in the loaded list, the profile prepared by GCMIntentService is
			// used and added to GameDataManager's list.
			gameProfile =  GameDataManager.findGameById(productId);
			if (gameProfile == null) {
				GDCUtil.logDebug("********* GDCLocalPushNotification: onCreate: m_gameProfile==null");
				gameProfile = GCMIntentService.launchProfile;
				GameDataManager.addGameToList(gameProfile);
			}
			
			// Needs a non-null profile; the broadcast id becomes the priority sent with tracking
			// events.
			gameProfile.setPriority(broadcastId);
	    	GameDataManager.setCurrentGame(gameProfile);
		} else {
			// Get profile
			gameProfile =  GameDataManager.getCurrentGame();
		}
	
		// Hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Show dialog layout:
		setContentView(R.layout.gdc_layout_local_push_notification_dialog);
		
		// Get references to dialog buttons and view:
		yesButton = (Button)findViewById(R.id.gdc_btn_dialog_yes);
		// Both buttons share one listener that was built with this activity.
		yesButton.setOnTouchListener(touchListener);
		
		laterButton = (Button)findViewById(R.id.gdc_btn_dialog_later);
		laterButton.setOnTouchListener(touchListener);
		
		titleView = (TextView)findViewById(R.id.gdc_tv_local_pn_title);
		descriptionView = (TextView)findViewById(R.id.gdc_tv_local_pn_description);
		questionView = (TextView)findViewById(R.id.gdc_tv_local_pn_question);
		gameTitleView = (TextView)findViewById(R.id.gdc_tv_game_title);
		gameDescriptionView = (TextView)findViewById(R.id.gdc_tv_game_description);

		// Clear tracking flag:
		trackingSent = false;
		
		// Must run after the views are bound, because it writes to all of them, and only with a
		// non-null profile.
		applyLocalizedText();
		
		// Vibrate mobile        		
   		Vibrator vibrator = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
   		// Vibrates for 500 ms when the device has a vibrator.
   		if (vibrator != null) vibrator.vibrate(500);
   		
   		GDCUtil.playNotificationSound(this);
    }
    
    /** On-destroy event **/
    @Override
    public void onDestroy() {
    	GDCUtil.logDebug("********* GDCLocalPushNotification: onDestroy *********");
    	super.onDestroy();
    	
    	// Send tracking:
    	if (!trackingSent) {
    		// Any exit without a button press counts as "later".
    		trackLaterClick();
    	}
    }
    
  	@Override
  	protected void onStop() {
  		GDCUtil.logDebug("********* GDCLocalPushNotification: onStop *********");
    	super.onStop();
    	
    	// Finishes only when another app has come to the front.
    	if (GDCUtil.isAppInBackground(GDCLocalPushNotification.this)) {
    		finish();
    	}
  	}
}
