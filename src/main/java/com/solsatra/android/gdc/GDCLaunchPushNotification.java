/*
 * Shows a dialog for a game push notification and records whether the user accepts or defers it.
 * onCreate reads the product and broadcast ids from the intent and reloads the game data feeds
 * when asked to. It then resolves the game profile, stamps the broadcast id on it as its priority,
 * fills the labels, vibrates and plays the notification sound. The two track methods send one
 * tracking event each and set trackingSent, and onDestroy sends the "later" event when neither has
 * run. The static fields hold the latest instance and ids for other classes to read.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

/** Dialog activity that offers to play a game from a push notification **/
public class GDCLaunchPushNotification extends Activity implements GameCategories {
	/////////////////////////////////////////////////////////////////
	// Variables:
	
	/** Keep a reference to current activity **/
	public static Activity currentActivity;
	
	public static Boolean launchFlag = null;
	
	/** Product ID **/
	public static String productId = "";
	
	public static String pushMessage = "";
	
	/**
	 * When non-empty, both track methods send a fixed interaction event through GDCUtil instead of
	 * the per-game tracker event.
	 */
	public static String trackingId = "";
	
	/** Broadcast priority **/
	public static String broadcastId = "0";
	
	/** Dialog Yes Button **/
	private Button yesButton = null;
	
	/** Dialog Later Button **/
	private Button laterButton = null;
	
	/** Additional texts for uniform localization **/
	private TextView titleView = null;
	private TextView notifyView = null;
	private TextView questionView = null;
	
	/** Profile of target game **/
	com.solsatra.android.gdc.model.GameEntry gameProfile = null;
	
	/**
	 * Copied from the intent in onCreate; when true, device info and all feeds are reloaded before
	 * the profile lookup.
	 */
	public boolean appContextIsNull = false;
	
	/** Tracking Flag **/
	private boolean trackingSent = false;
	
	/** The new instance of the on-touch listener for detecting press **/
	View.OnTouchListener touchListener = new PushNotificationTouchListener(
			this);
	
	/////////////////////////////////////////////////////////////////
	// Private methods:
	
	/** Sets labels and descriptions (in proper localization) **/
	private void updateViews() {
		// Shared labels go first; the notification line is set afterwards.
		applyLocalizedText();
		
		String msgStr = GameDataManager.getLocalizedString("gdc_string_play_notify_non_embed");
		if (msgStr.equals("")) {
			msgStr = getResources().getString(R.string.gdc_string_play_notify_non_embed);
		}
		
		// The notification line always comes from the bundled resource string.
		this.notifyView.setText(R.string.gdc_string_new_game_notification);
	}
	
	/** Sets labels and descriptions (in proper localization) **/
	private void applyLocalizedText() {
		String msgStr = GameDataManager.getLocalizedString("gdc_string_play_notify_main");
		if (msgStr.equals("")) {
			msgStr = getResources().getString(R.string.gdc_string_play_notify_main);
		}
		
		// The question line always uses the bundled resource text.
		this.questionView.setText(R.string.gdc_string_new_game_play_question);
		
		// The localized app name wins; an empty result falls back to the bundled resource string,
		// which is then wrapped in big bold HTML for the title.
		msgStr = GameDataManager.getLocalizedString("gdc_string_app_name");
		if (msgStr.equals("")) {
			msgStr = getResources().getString(R.string.gdc_string_app_name);
		}
		
		this.titleView.setText(Html.fromHtml("<big><b>" + msgStr + "</b></big>"));
		
		// Buttons keep their layout text unless a non-empty localized string exists.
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
		// Any exception is logged and swallowed, so tracking never breaks the lifecycle;
		// trackingSent then stays false.
		try {
			// With no tracker nothing is sent and trackingSent stays false, so onDestroy will try
			// the "later" event.
			if (WidgetService.tracker != null) {
				GDCUtil.logDebug("********* Glot: Tracking click event YES *********");
				
				// A non-null, non-empty trackingId selects the generic interaction event;
				// otherwise the event is built from the game profile.
				if (trackingId != null && !(trackingId.equals("")) ) {
					GDCUtil.sendInteractionEvent(new String[] {"0", 
						GDCUtil.formatIntParam(0), 
						GDCUtil.formatIntParam(0), 
						GDCUtil.formatIntParam(0),
						GDCUtil.formatIntParam(291877)
						});
				} else {
					String arg0 = GDCUtil.formatIntParam(165017);
					// Priority is the broadcast id that onCreate stored on the profile.
					String arg1 = gameProfile.getPriority();
					String arg2 = GDCUtil.formatStringParam(gameProfile.getProductId());
					
					String arg3;
					
					// Game type is matched case-insensitively against three known types; any other
					// value takes the last branch. For example, "PPD" selects the second branch.
					if (gameProfile.getGameType().equalsIgnoreCase("pay")) {
						arg3 = GDCUtil.formatIntParam(132039);
					} else if (gameProfile.getGameType().equalsIgnoreCase("ppd")) {
						arg3 = GDCUtil.formatIntParam(132038);
					} else if (gameProfile.getGameType().equalsIgnoreCase("tnb")) {
						arg3 = GDCUtil.formatIntParam(166200);
					} else {
						arg3 = GDCUtil.formatIntParam(132037);
					}
					
					String arg4 = GDCUtil.formatIntParam(159053);
					
					WidgetService.tracker.trackEvent( 51809, new String[] {arg0, arg1, arg2, arg3, arg4}, true );
				}
				            	
				// Prevents onDestroy from sending a second, "later" event for the same dialog.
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
				
				// Same split as the YES path, with a different final code for the interaction
				// event.
				if (trackingId != null && !(trackingId.equals("")) ) {
					GDCUtil.sendInteractionEvent(new String[] {"0", 
						GDCUtil.formatIntParam(0), 
						GDCUtil.formatIntParam(0), 
						GDCUtil.formatIntParam(0),
						GDCUtil.formatIntParam(291878)
						});
				} else {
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
					
					String arg4 = GDCUtil.formatIntParam(159053);
					
					WidgetService.tracker.trackEvent( 51809, new String[] {arg0, arg1, arg2, arg3, arg4}, true );
				}
				
				// Also set here, so onDestroy's own call to this method cannot repeat the event.
				trackingSent = true;
			}
		} catch (Exception e) {
			GDCUtil.logDebug("********* Glot: Tracking click event LATER: Exception: " + e);
		}
	}
	
	/////////////////////////////////////////////////////////////////
	// Overridden methods:
	/** Back (hardware) key handler **/
	@Override
	public void onBackPressed() {
		GDCUtil.logDebug("********* GDCLaunchPushNotification: onBackPressed *********");
		// Perform default action:
		super.onBackPressed();
		// Finish this activity and show default UI:
		finish();
	}
	
	/** On-create event **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	GDCUtil.logDebug("********* GDCLaunchPushNotification: onCreate *********");
    	// Initialize activity as usual:
    	super.onCreate(savedInstanceState);
    	
    	// Replaces the default handler for every thread each time the activity is created.
    	Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, this.getClass().getName()));
    	
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	// Cleared so a profile from an earlier instance is never reused; currentActivity is static
    	// and visible to other classes.
    	gameProfile = null;
    	currentActivity = this;
    	
    	// Hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Show dialog layout:
		setContentView(R.layout.gdc_layout_launch_push_notification_dialog);
		
		// Get references to dialog buttons and view:
		yesButton = (Button)findViewById(R.id.gdc_btn_dialog_yes);
		// Both buttons share one listener that was built with this activity.
		yesButton.setOnTouchListener(touchListener);
		
		laterButton = (Button)findViewById(R.id.gdc_btn_dialog_later);
		laterButton.setOnTouchListener(touchListener);
		
		notifyView = (TextView)findViewById(R.id.gdc_tv_play_notify);
		questionView = (TextView)findViewById(R.id.gdc_tv_play_notify_question);
		titleView = (TextView) findViewById(R.id.gdc_tv_launch_pn_title);
		
		// Get product id:
		productId = getIntent().getStringExtra("pn_product_id");
		
		// Get broadcast:
		broadcastId = getIntent().getStringExtra("pn_broadcast_id");
		// A missing extra counts as false, so no reload happens.
		appContextIsNull = getIntent().getBooleanExtra("GDC_CONS_PN_APP_CONTEXT_IS_NULL", false);
		
		if (appContextIsNull) {
			// Device info is rebuilt before GameDataManager.init, and the game, country and text
			// feeds are read in that order.
			DeviceInfo.reinitialize();
			
			GameDataManager.init(GDCLaunchPushNotification.this);
			GameDataManager.readGameFeed(2);
			GameDataManager.readCountriesFeed(2);
			GameDataManager.readTextFeed(2);
		}

		// Find profile data for this product:
		gameProfile = GameDataManager.findGameById(productId);
		
		if (gameProfile == null) {
			gameProfile = GameDataManager.getCurrentGame();
		}
		
		// With no profile found, the labels keep their layout text and there is no vibration or
		// sound; onDestroy still runs trackLaterClick, whose catch block logs any failure.
		if (gameProfile != null) {
			// Overwrites the profile's priority with this broadcast id, which becomes the tracking
			// event's second argument.
			gameProfile.setPriority(broadcastId);
        	GameDataManager.setCurrentGame(gameProfile);
			
			// Clear tracking flag:
			trackingSent = false;
			
			updateViews();
			
			// Vibrate mobile        		
       		Vibrator vibrator = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
       		// Vibrates for 500 ms; the null check covers devices that return no vibrator.
       		if (vibrator != null) vibrator.vibrate(500);
       		
       		GDCUtil.playNotificationSound(this);
		}
    }
    
    /** On-destroy event **/
    @Override
    public void onDestroy() {
    	GDCUtil.logDebug("********* GDCLaunchPushNotification: onDestroy *********");
    	super.onDestroy();
    	
    	// Send tracking:
    	if (!trackingSent) {
    		// Back, finish or system teardown without a button press all record a "later" event.
    		trackLaterClick();
    	}
    }
    
  	@Override
  	protected void onStop() {
  		GDCUtil.logDebug("********* GDCLaunchPushNotification: onStop *********");
    	super.onStop();
    	
    	// The dialog finishes only when another app covers it, so a stop caused by this app's own
    	// screens leaves it alive.
    	if (GDCUtil.isAppInBackground(GDCLaunchPushNotification.this)) {
    		finish();
    	}
  	}
}
