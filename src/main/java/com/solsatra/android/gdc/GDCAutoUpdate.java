/*
 * Shows the update prompt and runs a small state machine that a background thread polls. onCreate
 * loads the localized texts into static strings, copies FeedManager.updateResponse into updateUrl,
 * starts run() on its own thread and reports that the prompt was shown. run() shows the confirm
 * layout, then wakes every 100 ms. State 3 switches to downloading and posts a ResumeRunnable to
 * the UI thread, and state 4 ends the loop and finishes the activity. Other code moves the prompt
 * between states through setState, while onDestroy and the Back key set 4 so the thread stops.
 * Static flags such as isVisible, isCreated and isUpdating expose the prompt's status outside the
 * class.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.wrapper.DeviceUtils;

public class GDCAutoUpdate extends Activity implements GameCategories, Runnable {

	/**
	 * Only states 0 to 2 have names. State 3 (start downloading) and state 4 (stop) appear as raw
	 * numbers in run(), onDestroy and onKeyDown.
	 */
	private final int STATE_IDLE = 0;
	private final int STATE_CONFIRM = 1;
	private final int STATE_DOWNLOADING = 2;
	private int defaultState = STATE_CONFIRM;

	boolean checkedUpdate = false;

	public static String updateButtonText;
	public static String noButtonText;
	public static String exitButtonText;
	public static String askNewVersionText;
	public static String optionsText;
	public static String noWifiText;
	public static String noInternetText;

	public static String updateUrl = "";
	public static String fallbackUrl = "";
	 public static String dialogTitle = null;
     public static String dialogMessage = null;
     public static String dialogCancel = null;
     public static String dialogOptions =  null;

	/**
	 * This field is shared between the UI thread and the run() thread, and run() keeps looping
	 * until it equals 4.
	 */
	private volatile int currentState = STATE_IDLE;
	public static boolean isVisible = false;
	public static boolean isCreated = false;
	public static boolean isUpdating = false;
	public static Activity activeInstance = null;
	public static boolean useWifiOnly = false;
	/**
	 * Because this flag is static, only the first onResume in the process skips the network check.
	 * Later instances check on every resume.
	 */
	public static boolean skipFirstResume = true;
	
	public static MutableFlag lifecycleTracker = new MutableFlag(false);

	private DownloadingDialog downloadTask = null;
	private Thread.UncaughtExceptionHandler previousCrashHandler = null;
	private Thread.UncaughtExceptionHandler crashHandler = null;
	public static Activity instance;
	
	
	public View.OnClickListener clickListener = new UpdateClickListener(this);
	
	
	private BroadcastReceiver downloadReceiver = new CancelReceiver(this);
	
	
	final boolean checkUrl()
    {
        String url = extractUrl(updateUrl);

        if (url.equalsIgnoreCase(""))
        {


        	showDownloadError();

            return false;
        }

        return true;
    }

	
	
	/**
	 * The localized text is used when present; otherwise the bundled string is used, and it goes
	 * into the same TextView as the network messages. The alpha animation fades from 0 to 1 in 50
	 * ms after a 20 ms offset, then repeats three more times in reverse, so the text blinks twice.
	 */
	private void showDownloadError() 
	{
		
		String errorMsg = GameDataManager.getLocalizedString("gdc_string_error_downloading_update");
		
		if(errorMsg.equals(""))
			errorMsg = getResources().getString(R.string.gdc_string_error_downloading_update);
		TextView txtErrorDownloadUpdate  = (TextView) findViewById(R.id.txtNetworkError);
		if(txtErrorDownloadUpdate != null)
			txtErrorDownloadUpdate.setText(errorMsg);
		
		Animation animation = new AlphaAnimation(0, 1);
		animation.setDuration(50);
		animation.setStartOffset(20);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setRepeatCount(3);
		if(txtErrorDownloadUpdate != null)
			txtErrorDownloadUpdate.startAnimation(animation);
		
	}
	
	/**
	 * Checks network connectivity and shows/hides no connection layer accordingly.
	 * 
	 * @return [boolean] - true if network connection is on, false otherwise
	 */
	final boolean refreshNetworkState()
    {
        // With useWifiOnly, only a Wi-Fi link counts; otherwise any connection does. Both branches
        // also show or hide the error text and the options button.
        boolean state = false;
       
        
        if (useWifiOnly)
        {
            if (!GDCUtil.isWifiConnected())
            {
                showNetworkError();
            }
            else
            {
                hideNetworkError();
                state = true;
            }
        }
        else
        {
            if (!GDCUtil.isNetworkConnected())
            {
                showNetworkError();
            }
            else
            {
                hideNetworkError();
                state = true;
            }
        }
        
        return state;
    }
	
	
	/**
	 * Show update without network connection error
	 */
	private void showNetworkError()
    {
       
        // The options button appears together with the error. hideNetworkError makes it INVISIBLE
        // rather than GONE, so its space stays reserved in the layout.
        Button bt_options = (Button) findViewById(R.id.bt_ly_options);
		if(bt_options != null)
			bt_options.setVisibility(View.VISIBLE);
		// The message strings are set by loadStrings, so it must have run first or the text is
		// null.
		if (useWifiOnly)
        {
            TextView txtNetworkError  = (TextView) findViewById(R.id.txtNetworkError);
    		if(txtNetworkError != null)
    			txtNetworkError.setText(noWifiText);
    		
    		Animation animation = new AlphaAnimation(0, 1);
    		animation.setDuration(50);
    		animation.setStartOffset(20);
    		animation.setRepeatMode(Animation.REVERSE);
    		animation.setRepeatCount(3);
    		if(txtNetworkError != null)
    			txtNetworkError.startAnimation(animation);
    		
        }
        else
        {
        	TextView txtNetworkError  = (TextView) findViewById(R.id.txtNetworkError);
    		if(txtNetworkError != null)
    			txtNetworkError.setText(noInternetText);
    		
    		Animation animation = new AlphaAnimation(0, 1);
    		animation.setDuration(50);
    		animation.setStartOffset(20);
    		animation.setRepeatMode(Animation.REVERSE);
    		animation.setRepeatCount(3);
    		if(txtNetworkError != null)
    			txtNetworkError.startAnimation(animation);
        }
        
    }
	/**
	 * Hide the update without network connection error
	 */
	private void hideNetworkError()
    {

		Button bt_options = (Button) findViewById(R.id.bt_ly_options);
		if(bt_options != null)
			bt_options.setVisibility(View.INVISIBLE);
		TextView txtNetworkError  = (TextView) findViewById(R.id.txtNetworkError);
		if(txtNetworkError != null)
			txtNetworkError.setText("");

    }
	
	
	public String extractUrl(String url) {
		int index = url.indexOf("http");
		if(index != -1)
			url = url.substring(index);
		else
			url = "";
		return url;
		
	}
	
	
	
	/**
	 * Each text uses the localized string when it is non-empty and otherwise the bundled resource.
	 * The exit text falls back to the cancel resource.
	 */
	public void loadStrings() {
		String text;

		text = GameDataManager
				.getLocalizedString("gdc_string_button_update");
		if (text.equals("")) {
			updateButtonText = getResources().getString(
					R.string.gdc_string_button_update);
		} else {
			updateButtonText = text;
		}

		text = GameDataManager.getLocalizedString("gdc_string_button_no");
		if (text.equals("")) {
			noButtonText = getResources().getString(R.string.gdc_string_button_no);
		} else {
			noButtonText = text;
		}

		text = GameDataManager.getLocalizedString("gdc_string_button_exit");
		if (text.equals("")) {
			exitButtonText = getResources().getString(
					R.string.gdc_string_button_cancel);
		} else {
			exitButtonText = text;
		}

		// For an optional update, the ask text can come from remote config keyed by the device
		// language; a mandatory update always skips that step. The fallback order is remote
		// config, then the localized string, then the resource.
		text = "";
		if (!FeedManager.updateMandatory) {
			text = DeviceUtils.getRemoteConfigString(GDCUtil.getLanguage2());
		}

		if (text.equals("")) {
			text = GameDataManager
					.getLocalizedString("gdc_string_ask_new_version");
		}

		if (text.equals("")) {
			askNewVersionText = getResources()
					.getString(R.string.gdc_string_ask_new_version);
		} else {
			askNewVersionText = text;
		}
		
		text = GameDataManager
				.getLocalizedString("text_nvs_v2_options");
		if (text.equals("")) {
			optionsText = getResources()
					.getString(R.string.text_nvs_v2_options);
		} else {
			optionsText = text;
		}
		text = GameDataManager
				.getLocalizedString("text_nvs_v2_no_wifi_connection");
		if (text.equals("")) {
			noWifiText = getResources().getString(
					R.string.text_nvs_v2_no_wifi_connection);
		} else {
			noWifiText = text;
		}
		text = GameDataManager
				.getLocalizedString("text_nvs_v2_no_internet_connection");
		if (text.equals("")) {
			noInternetText = getResources().getString(
					R.string.text_nvs_v2_no_internet_connection);
		} else {
			noInternetText = text;
		}

	}

	/**
	 * Only STATE_CONFIRM has a visible effect here, swapping in the confirm layout. Any other
	 * value only updates the field for run() to see.
	 */
	public synchronized void setState(int state) {
		this.currentState = state;
		
		if (currentState == STATE_CONFIRM)
        {
                showLayout(R.layout.gdc_layout_confirm_update);
        }
		
	}

	
	private synchronized boolean switchToDownloading() {
		if (currentState != 3)
			return false;
		currentState = STATE_DOWNLOADING;
		return true;
	}

	public void openSettings() {

		try {
			startActivity(new Intent(Settings.ACTION_SETTINGS));
		} catch (Exception e) {
		}
	}

	
	
	/**
	 * The change is posted through runOnUiThread, so this can be called from the run() thread as
	 * well as the UI thread.
	 */
	void showLayout(final int layoutID)
    {
        runOnUiThread(new UpdateViewRunnable(this,layoutID));
    }
	
	public void openWifiSettings() {
		try {
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 444 is handled here: it clears isUpdating and finishes the activity
		// held in the static instance field.
		if (requestCode == 444) {
			isUpdating = false;
			instance.finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// While an update runs, the layout is left alone; otherwise the confirm layout is rebuilt
		// for the new configuration.
		if(!isUpdating) {
		final int layoutID = R.layout.gdc_layout_confirm_update;
		showLayout(layoutID);

		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GDCUtil.onActivityCreate();
		
		activeInstance = this;

		isCreated = true;


		previousCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
		crashHandler = new CrashHandler(this, getClass().getName());
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);


		// The receiver is registered here and unregistered in onDestroy, so the CancelReceiver
		// only hears this local broadcast while the activity exists.
		LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, new IntentFilter("com.solsatra.android.gdc.action.download.input"));


		instance = this;
	
		// This assigns the static field through this. The raw response is kept as is, and
		// extractUrl pulls the URL out only when checkUrl runs.
		this.updateUrl = FeedManager.updateResponse;


		// showNetworkError reads noWifiText and noInternetText, which are set here.
		loadStrings();

		 // Starts the polling loop in run(), whose first step shows the confirm layout.
		 new Thread(this).start();
		
		// Track that the update popup was shown
		if (WidgetService.tracker != null) {

			String event_id = GDCUtil.formatIntParam(238556);
			String product_id = "";
			// The second param tells a mandatory update from an optional one, using one of two
			// fixed codes.
			if(FeedManager.updateMandatory)
				product_id = GDCUtil.formatIntParam(274648);
			else
				product_id = GDCUtil.formatIntParam(274647);
			
			
			
			String[] params = new String[] { event_id, product_id };
			
			WidgetService.tracker.trackEvent(51909, params);
		}
		
	}

	@Override
	protected void onDestroy() {
		// State 4 ends the update loop
		setState(4);
		isVisible = false;
		isCreated = false;
		if (activeInstance == this)
			activeInstance = null;
		if (Thread.getDefaultUncaughtExceptionHandler() == crashHandler)
			Thread.setDefaultUncaughtExceptionHandler(previousCrashHandler);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back stops the loop and closes the prompt. For a mandatory update it also clears the
			// SDK provider, marks the next resume as the first, exits the app and sets
			// GDCMainShop.state to 8. The method returns false, so the key is reported as not
			// consumed.
			setState(4);
			finish();
			
			if(FeedManager.updateMandatory)
			{
				DeviceUtils.setSdkProvider(null);
				GDCUtil.isFirstResume = true;
				GDCUtil.exitApp();
				GDCMainShop.state = 8;
			}
			
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		GDCUtil.onActivityPause(this, lifecycleTracker);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GDCUtil.onActivityResume(this, lifecycleTracker);

		// Only the first resume skips the check. Every later resume refreshes the error state, for
		// example after returning from openSettings or openWifiSettings.
		if(skipFirstResume)
		{
			skipFirstResume = false;
		}
		else
			refreshNetworkState();
	}

	@Override
	protected void onStart() {
		isVisible = true;
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void run() {

		// The loop polls every 100 ms, so a state change is noticed within about that time.
		setState(STATE_CONFIRM);
		while (currentState != 4) {

			GDCUtil.logDebug("********* Auto update run *********");
			
			// State 3 switches to downloading
			// Switching at once to STATE_DOWNLOADING keeps this branch from running again on
			// the next pass.
			if (switchToDownloading()) {

				isUpdating = true;

				 runOnUiThread(new ResumeRunnable(this));
				
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// This is always true once the loop exits, and finish() is called here from the background
		// thread.
		if (currentState == 4) {
			finish();
		}

	}

}
