/*
 * Shows a dialog after a game download finishes, with the game's icon, description, rating and
 * localized labels, and offers a static helper that reports an installed game to the tracker.
 * Callers share state through static fields: they set currentGame and activity before showing, and
 * other code reads launchButton and the showing flag. Back press, or losing focus while
 * GDCDetailBilling is active, runs dismissAndContinue. That method reloads games, closes the
 * dialog, clears notifications, then either opens the next pending local push notification or
 * finishes the activity. currentGame is cleared last.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.gdc.model.GameEntry;

public class DownloadFinishDialog extends Dialog implements
		GameCategories
{
	//The game shown in the dialog
	public static GameEntry currentGame = null;
	
	private ImageView iconView;
	private RatingBar ratingBar;
	private TextView nameView, notifyView, nameView2;
	private Button okButton;
	public static Button launchButton = null;
	/**
	 * Product id of the last game reported by trackInstall, compared against the installed game to
	 * avoid reporting the same package twice.
	 */
	public static String trackedPackage = "";

	//Activity used to start the next screen or to be closed with the dialog
	public static Activity activity;
	
	//Checks if a package has been installed recently and sends an appropriate tracking event
	public static void trackInstall()
	{
		// Notifications are cleared on every call, even when nothing is tracked.
		if (ApkInstallerService.notificationManager!=null)
		{
			ApkInstallerService.notificationManager.cancelAll();
		}
		
		//Each installed package is tracked only once
        if (WidgetService.currentGame!=null && !WidgetService.currentGame.getProductId().equals(trackedPackage))
        {
        	// Any exception while building parameters or sending the event is only logged, so a
        	// bad game entry never escapes this block.
        	try
        	{
        		if (WidgetService.tracker!=null)
        		{
        			// Recorded before the event is sent, so if sending fails the same package is
        			// not retried.
        			trackedPackage = WidgetService.currentGame.getProductId();
        			GDCUtil.logDebug("********* Glot: Tracking install Game *********");
        			String param2 = WidgetService.currentGame.getPriority();
        			String param3 = GDCUtil.formatStringParam(WidgetService.currentGame.getProductId());
        			// Game type is matched case-insensitively: "pay" gives 132039, "ppd" 132038,
        			// "tnb" 166200, and any other value 132037. For example, type "PPD" yields
        			// formatIntParam(132038).
        			String param4 = (WidgetService.currentGame.getGameType().equalsIgnoreCase("pay"))?GDCUtil.formatIntParam(132039):(WidgetService.currentGame.getGameType().equalsIgnoreCase("ppd"))?GDCUtil.formatIntParam(132038):(WidgetService.currentGame.getGameType().equalsIgnoreCase("tnb"))?GDCUtil.formatIntParam(166200):GDCUtil.formatIntParam(132037);
        			// Event 131809 carries priority, formatted product id and type code, in that
        			// order.
        			WidgetService.tracker.trackEvent(131809, new String[] {param2,param3,param4});
        		}
        	}
        	catch(Exception e)
        	{
        		GDCUtil.logDebug("********* Glot: Tracking install Game: Exception: "+e);
        	}
        }
        
	}
    
    /**
	 * Sets the localized text on screen elements
	 */
	private void applyLocalizedTexts()
	{
		//Notify text
		String notifyText = GameDataManager.getLocalizedString("gdc_string_download_finish_dialog_successfull");
		// An empty lookup result keeps the text from the layout; the same rule applies to the two
		// buttons below.
		if(!notifyText.equals("")) {
			notifyView.setText(Html.fromHtml(notifyText));
		}
		
		//OK button
		String okButtonText = GameDataManager.getLocalizedString("gdc_string_button_ok");
		if(!okButtonText.equals("")) {
			okButton.setText(Html.fromHtml(okButtonText));
		}
		
		//INSTALL button
		String launchButtonText = GameDataManager.getLocalizedString("gdc_string_button_install");
		if(!launchButtonText.equals("")) {
			// launchButton is static, so this writes to the button of the most recently created
			// dialog.
			launchButton.setText(Html.fromHtml(launchButtonText));
		}
	}
	
	/**
	 * Dismisses the dialog and shows new pending notifications if there are any
	 */
	private void dismissAndContinue()
	{
        //Reload the games
        GameDataManager.reloadGames();
    	
		// cancel() runs first because it clears the static showing flag, which dismiss() alone
		// leaves set.
		cancel();
		dismiss();
		
		if(ApkInstallerService.notificationManager!=null)
			ApkInstallerService.notificationManager.cancelAll();

		
		/*
         * Check if there is any new pending local push notification
         */
    	if (GDCLocalPushNotification.pendingNotifications.size() > 0)
		{
    		//Show the first pending notification
    		GameDataManager.setCurrentGame((GameEntry) GDCLocalPushNotification.pendingNotifications.get(0));
    		// The head of the list is removed once shown, so pending notifications are handled one
    		// at a time in list order.
    		GDCLocalPushNotification.pendingNotifications.remove(0);
    		Intent newIntent = new Intent();
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.setClassName("com.solsatra.android.gdc", "com.solsatra.android.gdc.GDCLocalPushNotification");
            newIntent.putExtra("local_pn_gdc", true);
            // Uses the shared static activity, which must be set before this path runs.
            activity.startActivity(newIntent);
		}
    	else if(GDCDetailBilling.isActive)
		{
			// Reached only when no notification is pending.
			activity.finish();
		}	
		
		// Cleared only after the next game, if any, has been handed to GameDataManager.
		currentGame = null;
	}
	
	/**
	 * Updates the current game name and icon imageviews as well as rating indicator
	 */
	public void refreshContent()
	{
		// With no current game, only the localized labels are refreshed.
		if(currentGame!=null)
		{
			//Update icon Image...
			String iconKey = currentGame.getProductId() + "_icon";
			// Icons are cached under the product id plus "_icon"; on a cache miss the view keeps its
			// previous image.
			Bitmap icon = GDCUtil.loadCachedBitmap(iconKey);
			if(icon != null) {
				iconView.setImageBitmap(icon);
			}
			
			//Update game name
			if(nameView!=null)
			{
				String downloadFinishText = GameDataManager.getLocalizedString("gdc_string_download_finish_dialog_by_Solsatra");
				if (downloadFinishText.equals("")) {
					// Falls back to the bundled resource when the localized string is empty.
					downloadFinishText = activity.getResources().getString(R.string.gdc_string_download_finish_dialog_by_Solsatra);
				}
				// For language "ar" the description and the suffix go into separate views.
				// Otherwise they are joined with one space in nameView, so description "X" becomes
				// "X " followed by the suffix.
				if(GDCUtil.getLanguage2().equalsIgnoreCase("ar")){
					nameView.setText(Html.fromHtml(currentGame.getName()));
					if (nameView2 != null){
						nameView2.setText(Html.fromHtml(downloadFinishText));
						nameView2.setVisibility(View.VISIBLE);
					}
				}
				else{
					nameView.setText(Html.fromHtml(currentGame.getName() + " " + downloadFinishText));
					nameView2.setVisibility(View.GONE);
				}
			}
            
			//Update rating bar
			if(ratingBar!=null)
			{
				// The star count comes from the game's computeScore.
				ratingBar.setRating(currentGame.computeScore());
			}
		}
		
		//Update localized text labels
		applyLocalizedTexts();
	}
	
	/*
	 * Touch listener for the dialog buttons
	 */
	View.OnTouchListener touchListener;
	
	/*
	 *  Overwriting cancel() to set DownloadFinishDialog.showing
	 */
	@Override
	public void cancel()
	{
		super.cancel();
		// Only cancel clears this flag, so the dialog counts as closed only after cancel.
		showing = false;
		if(GDCDetailBilling.isActive){
			// Cancelling also finishes the billing screen when it is active.
			GDCDetailBilling.billingInstance.finish();
		}
	}
	
	/**
	 * Static, so it is shared by every instance; show sets it and cancel clears it.
	 */
	public static boolean showing = false;
	/**
	 * Reports the static flag instead of the window's real state.
	 */
	@Override
	public boolean isShowing(){ return showing; }
	
	/*
	 *  Overwriting onBackPressed() to close the dialog
	 */
	@Override
	public void onBackPressed()
	{
		// Back press uses the same closing path as losing focus during billing.
		dismissAndContinue();
	}
	
	/*
	 *  Constructor
	 */
	protected DownloadFinishDialog(Activity context)
	{
		super(context, R.style.Theme_Dialog);
		// OK closes the dialog; INSTALL first hands the saved APK to the install step again.
		touchListener = (v, event) -> {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v == launchButton)
					activity.startActivity(new Intent(activity, ApkInstallerActivity.class).putExtra("urlPath", currentGame.getSavePath()));
				dismissAndContinue();
			}
			return false;
		};
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		GDCUtil.logDebug("****************** GDCDownloadFinishDialog: onCreate: ******************");
		GDCWidgetSmallView.refreshViews();
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Neither the back key nor outside touches cancel automatically; closing goes through
		// dismissAndContinue.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		setContentView(R.layout.gdc_layout_download_finish_dialog);

		iconView = (ImageView) findViewById(R.id.gdc_imgview_downloadfinish_icon);
		
		ratingBar = (RatingBar) findViewById(R.id.gdc_ratingbar_downloadfinish_rating);
		
		nameView = (TextView) findViewById(R.id.gdc_tv_downloadfinish_game_name);
		// Selecting the view lets marquee scrolling run if the layout sets marquee ellipsizing.
		nameView.setSelected(true);
		
		nameView2 = (TextView) findViewById(R.id.gdc_tv_downloadfinish_game_name2);
		nameView2.setSelected(true);
		// Stays hidden until refreshContent chooses the split Arabic layout.
		nameView2.setVisibility(View.GONE);
		
		notifyView = (TextView) findViewById(R.id.gdc_tv_downloadfinish_notify);

		launchButton = (Button) findViewById(R.id.gdc_btn_downloadfinish_launch);
		launchButton.setOnTouchListener(touchListener);

		okButton = (Button) findViewById(R.id.gdc_btn_downloadfinish_ok);
		okButton.setOnTouchListener(touchListener);

		// Runs after every view lookup, because refreshContent writes to these views.
		refreshContent();
	}

	@Override
	public void show()
	{
		super.show();
		// The flag is set after super.show() so that isShowing reflects a completed show.
		showing = true;
	}
	
	@Override
	protected void onStart()
	{
		// In controller state 1 the full-view widget layout is refreshed if it is loaded; any
		// other state refreshes the small view.
		if(WidgetBase.getState() == 1)
		{
			WidgetUpdater.refreshIfLoaded();
		}
		else GDCWidgetSmallView.refreshViews();
		GDCUtil.logDebug("****************** GDCDownloadFinishDialog: onStart: ******************");
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		// The same widget refresh runs on stop, so the widget updates when the dialog leaves the
		// screen.
		if(WidgetBase.getState() == 1)
		{
			WidgetUpdater.refreshIfLoaded();
		}
		else GDCWidgetSmallView.refreshViews();
		GDCUtil.logDebug("****************** GDCDownloadFinishDialog: onStop: ******************");
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		GDCUtil.logDebug("****************** GDCDownloadFinishDialog: onWindowFocusChanged: ******************");
		super.onWindowFocusChanged(hasFocus);
		
		// Losing focus while the billing screen is active closes this dialog and continues to the
		// next pending notification.
		if (!hasFocus && GDCDetailBilling.isActive)
		{
			dismissAndContinue();
		}	
	}
}
