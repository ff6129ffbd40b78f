/*
 * Shows a popup that offers to download the game held in AutoInstaller.downloadInfo, and reports
 * the user's answer through WidgetService.tracker. onCreate copies that entry into the static
 * gameItem. It then shows the cached icon, or starts an ImageDownloadTask when online, fills in
 * the texts, vibrates and plays the default notification sound. The Yes and Later buttons share
 * one DownloadTouchListener. The tracking methods set clickedButton once an event is sent, and
 * onDestroy uses that flag to send a Later event when the popup closes unanswered. trackInstall
 * reads the static gameItem, so it only reports something after onCreate has run at least once.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

public class GDCAutoDownload extends Activity implements GameCategories {
	
	/**
	 * onCreate sets this to the newest instance, and nothing in this class clears it, so it can
	 * still point at a finished popup.
	 */
	public static Activity activity = null;
	/**
	 * This is a static copy of AutoInstaller.downloadInfo, taken in onCreate. onCreate
	 * dereferences it without a null check, so downloadInfo must be set before the activity
	 * starts.
	 */
	public static GameEntry gameItem = null;
	public static boolean isRunning = false;
	public static boolean isPaused = false;
	public static String statusText = "";
	/**
	 * This flag is handed to GDCUtil in onPause and onResume so that this popup's lifecycle is
	 * tracked apart from the other screens.
	 */
	public static MutableFlag lifecycleTracker = new MutableFlag(false);
	
	ImageView gameIcon = null;
	LinearLayout iconLoadingLayout = null;

	private TextView gameNameText = null;
	private TextView mainText = null;
	private TextView mainText2 = null;
	private Button yesButton = null;
	private Button laterButton = null;
	
	/**
	 * This is true once a click event has reached the tracker, and onCreate resets it. With no
	 * tracker it stays false, and onDestroy's fallback call to trackClickLater then does nothing
	 * either.
	 */
	private boolean clickedButton = false;
	
	View.OnTouchListener touchListener = new DownloadTouchListener(this);
	
	/**
	 * Track the install event
	 */
	public static void trackInstall() {

		// The static entry is read once into a local. With no entry or no tracker, nothing is
		// sent.
		GameEntry pnItem = gameItem;

		try {
			if (pnItem != null && WidgetService.tracker != null) {
				GDCUtil.logDebug("********* Glot: Tracking install Game *********");
				
				// This is a fixed event code. The params follow in the order product id, name,
				// price.
				int event_id = 131809;
				
				String product_id = pnItem.getPriority();
				String product_name = GDCUtil.formatStringParam(pnItem.getProductId());
				String product_price = "";
				
				// The game type picks one of four fixed price codes, compared ignoring case, so
				// "PPD" and "ppd" select the same code. Any unlisted type, such as "free", falls
				// to the last code. A null type throws here and is caught below, so no event is
				// sent.
				if(pnItem.getGameType().equalsIgnoreCase("pay")) {
					product_price = GDCUtil.formatIntParam(132039);
				}
				else if(pnItem.getGameType().equalsIgnoreCase("ppd")) {
					product_price = GDCUtil.formatIntParam(132038);
				}
				else if(pnItem.getGameType().equalsIgnoreCase("tnb")) {
					product_price = GDCUtil.formatIntParam(166200);
				}
				else {
					// Any other game type
					product_price = GDCUtil.formatIntParam(132037);
				}
				
				String[] params = new String[] { product_id, product_name, product_price };
				
				WidgetService.tracker.trackEvent(event_id, params);
			}

		} catch (Exception e) {
			
			// Every failure, including a null field on the entry, is only logged, so the caller
			// never sees an exception.
			GDCUtil.logDebug("********* Glot: Tracking install Game: Exception: " + e);
		}
	}
	
	/**
	 * This sets the localized texts first, then parses the game description as HTML. It must run
	 * after onCreate has looked up the views, or the text fields are still null.
	 */
	private void updateGameName() {
		setButtonTexts();
		if (gameItem != null) {
			gameNameText.setText(Html.fromHtml(gameItem.getName()));
		}
	}
	
	/**
	 * Sends the Yes click as one tracker event with five formatted params and the extra true
	 * argument. It is told apart from Later only by its first param. A null gameItem throws inside
	 * the try and is only logged.
	 */
	final void trackClickYes() {
		
		try {
		
			if (WidgetService.tracker != null) {
				
				GDCUtil.logDebug("********* Glot: Tracking click event YES *********");
				
				String eventId = GDCUtil.formatIntParam(165017);
				String productName = gameItem.getPriority();
				String productId = GDCUtil.formatStringParam(gameItem.getProductId());
				String productPrice = "";
				
				if(gameItem.getGameType().equalsIgnoreCase("pay")) {
					productPrice = GDCUtil.formatIntParam(132039);
				}
				else if(gameItem.getGameType().equalsIgnoreCase("ppd")) {
					productPrice = GDCUtil.formatIntParam(132038);
				}
				else if(gameItem.getGameType().equalsIgnoreCase("tnb")) {
					productPrice = GDCUtil.formatIntParam(166200);
				}
				else {
					// Any other game type
					productPrice = GDCUtil.formatIntParam(132037);
				}
				
				String entryPoint = GDCUtil.formatIntParam(131819);
				
				String[] params = new String[] { eventId, productName, productId, productPrice, entryPoint };
				// This uses the same outer event code as trackClickLater; only the eventId inside
				// params differs.
				WidgetService.tracker.trackEvent(51809, params, true);
				// The flag is set only after trackEvent returns, so a failed send still lets
				// onDestroy report a Later click.
				clickedButton = true;
			}
			
		} catch (Exception e) {
			
			GDCUtil.logDebug("********* Glot: Tracking click event YES: Exception: " + e);
		}
	}
	
	/**
	 * This mirrors trackClickYes with the Later code. onDestroy also calls it when the popup
	 * closes without any tracked click.
	 */
	final void trackClickLater() {

		try {

			if (WidgetService.tracker != null) {

				GDCUtil.logDebug("********* Glot: Tracking click event LATER *********");

				String eventId = GDCUtil.formatIntParam(165018);
				String productName = gameItem.getPriority();
				String productId = GDCUtil.formatStringParam(gameItem.getProductId());
				String productPrice = "";
				
				if(gameItem.getGameType().equalsIgnoreCase("pay")) {
					productPrice = GDCUtil.formatIntParam(132039);
				}
				else if(gameItem.getGameType().equalsIgnoreCase("ppd")) {
					productPrice = GDCUtil.formatIntParam(132038);
				}
				else if(gameItem.getGameType().equalsIgnoreCase("tnb")) {
					productPrice = GDCUtil.formatIntParam(166200);
				}
				else {
					// Any other game type
					productPrice = GDCUtil.formatIntParam(132037);
				}
				
				String entryPoint = GDCUtil.formatIntParam(131819);

				String[] params = new String[] { eventId, productName, productId, productPrice, entryPoint };
				WidgetService.tracker.trackEvent(51809, params, true);
				clickedButton = true;
			}

		} catch (Exception e) {
			
			GDCUtil.logDebug("********* Glot: Tracking click event LATER: Exception: " + e);
			
		}
	}
	
	/**
	 * Each localized string replaces the layout text only when it is non-empty, so a missing key
	 * keeps the text from the layout file. Button labels are wrapped in <b> before HTML parsing so
	 * they show in bold.
	 */
	private void setButtonTexts() {
		
		String text = GameDataManager.getLocalizedString("gdc_string_local_pn_description");
		if(!text.equals(""))
			mainText.setText(Html.fromHtml(text));
		
			// This runs whether or not the first check passed; the indentation does not place it
			// inside the if above.
			text = GameDataManager.getLocalizedString("gdc_string_auto_download_pn");
			if(!text.equals(""))
				mainText2.setText(Html.fromHtml(text));
		
		
		String yesButtonText = GameDataManager.getLocalizedString("gdc_string_button_yes");
		if(!yesButtonText.equals(""))
			yesButton.setText(Html.fromHtml("<b>" + yesButtonText + "</b>"));
		String laterButtonText = GameDataManager.getLocalizedString("gdc_string_button_later");
		if(!laterButtonText.equals(""))
			laterButton.setText(Html.fromHtml("<b>" + laterButtonText + "</b>"));

	}

	@Override
	public void onBackPressed() {

		GDCUtil.logDebug("********* GDCAutoDownload: onBackPressed *********");
		// The explicit finish() closes the popup. onDestroy then reports Later if no click was
		// tracked.
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		GDCUtil.logDebug("****************** GDCAutoDownload: onCreate: ******************");
		super.onCreate(savedInstanceState);

		GDCUtil.onActivityCreate();
		
		// Set default exception handler
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getName()));

		// Hide the title bar from the layout
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Set the layout for this activity
		setContentView(R.layout.gdc_layout_popup_auto_download);

		// Save this instance for future use
		activity = this;
		gameItem = AutoInstaller.downloadInfo;
		
		gameIcon = (ImageView) findViewById(R.id.gdc_imgbtn_gameitem_icon);
		iconLoadingLayout = (LinearLayout) findViewById(R.id.gdc_layout_gameitem_icon_loading);
		
		// Check if we have the bitmap already
		Bitmap bitmap = GDCUtil.loadCachedBitmap(gameItem.getProductId() + "_icon");
		// Cached icons are keyed by the product id plus "_icon". On a hit, the loading layout is
		// hidden right away.
		if (bitmap != null) {
			// Bitmap in cache. Just display it
			gameIcon.setImageBitmap(bitmap);
			gameIcon.setVisibility(View.VISIBLE);
			iconLoadingLayout.setVisibility(View.GONE);
		} else {

			// With no network, no download starts, and the icon and loading views keep the
			// visibility set in the layout file.
			if (GDCUtil.isNetworkConnected()) {
				// Bitmap not in cache. Download the bitmap
				gameIcon.setVisibility(View.GONE);
				// ImageDownloadTask gets this activity twice, plus the entry. If starting it
				// throws, the exception is logged and the popup carries on without an icon.
				try {
					// Start Image download task
					new ImageDownloadTask(this, this, gameItem).execute(gameItem);
				} catch (Exception e) {
					GDCUtil.logDebug("****************** GDCAutoDownload: ImgDownload: Exception: " + e);
				}
			}

		}

		gameNameText = (TextView) findViewById(R.id.gdc_tv_gift_box_game_name);
		// setSelected(true) lets the name scroll when the layout gives it marquee ellipsizing.
		gameNameText.setSelected(true);
		
		mainText = (TextView) findViewById(R.id.gdc_tv_auto_download_main_text);
		mainText2 = (TextView) findViewById (R.id.gdc_tv_auto_download_main_text2);
		 
		yesButton = (Button)findViewById (R.id.gdc_btn_dialog_yes);
		yesButton.setOnTouchListener(touchListener);
		
		laterButton = (Button)findViewById (R.id.gdc_btn_dialog_later);
		laterButton.setOnTouchListener(touchListener);
        
        // The flag is reset on each creation so that every new popup starts unanswered.
        clickedButton = false;
      
		// Set the game entry name
		updateGameName();

		// Play an alarm
		
		Vibrator vibrator = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 500 ms
		if (vibrator != null) {
			vibrator.vibrate(500);
		}

		GDCUtil.playNotificationSound(this);
	}

	@Override
	public void onDestroy() {

		GDCUtil.logDebug("********* GDCAutoDownload: onDestroy *********");
		super.onDestroy();
		if (!clickedButton) {
			// The activity was closed withtout the user clicking a button.
			// Go the same route as if the user clicked the Later button
			trackClickLater();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The pause is reported with this class's own lifecycle flag, and onResume reports the
		// resume the same way.
		GDCUtil.onActivityPause(this, lifecycleTracker);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GDCUtil.onActivityResume(this, lifecycleTracker);
	}

	@Override
	protected void onStop() {

		GDCUtil.logDebug("********* GDCAutoDownload: onStop *********");
		super.onStop();

		// The popup closes only when GDCUtil.isAppInBackground reports another app in front;
		// otherwise it stays for when the user comes back.
		if (GDCUtil.isAppInBackground(this)) {
			finish();
		}
	}

}
