/*
 * Asks the user to confirm an SMS purchase of the current game and, on confirmation, starts
 * SMSSender from a host activity chosen by billingMode. onCreate picks that host from static
 * fields of other screens, wires both buttons to one ConfirmTouchListener and fills in the message
 * with the game's description and price text. startSmsBilling then does one of two things. It
 * hands off to SMSSender with request code 111, or, when SEND_SMS still has to be granted, it
 * finishes and leaves onDestroy to ask the host for the permission. Either way, the
 * GDCDetailBilling screen behind it is finished as well.
 */
package com.solsatra.android.gdc;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

import java.util.ArrayList;

public class GDCBillingConfirm extends Activity implements GameCategories {
	
	/**
	 * Callers set this static before starting the activity; onCreate reads it to choose
	 * hostActivity.
	 */
	public static int billingMode = 1;
	
	private static ArrayList pendingItems = null;
	/**
	 * This host receives the SMSSender result and any permission request, so it must be non-null
	 * by the time startSmsBilling or onDestroy runs.
	 */
	public static Activity hostActivity = null;
	
	public static MutableFlag lifecycleTracker = new MutableFlag(false);
	
	private Button okButton = null;
	private Button cancelButton = null;
	private TextView messageText = null;
	private GameEntry gameItem = null;
	
	View.OnTouchListener touchListener = new ConfirmTouchListener(this);
	
	/**
	 * This is set only when billing stops for a missing SEND_SMS grant, and it tells onDestroy to
	 * request that permission.
	 */
	private boolean permissionRequested = false;
	
	/**
	 * The "###" marker in the sending text is replaced with the game description. The price label
	 * gets gameItem.getFormattedPrice() appended directly, with no separator added here.
	 */
	private void setupTexts() {
		
		String str = GameDataManager.getLocalizedString("gdc_string_sending_sms");
		if(str.equals(""))
			str = getResources().getString(R.string.gdc_string_sending_sms);
		// Replace the string "###" with the item name
		str = str.replace("###", gameItem.getName());
		
		String priceString = GameDataManager.getLocalizedString("gdc_string_download_confirm_dialog_Price");
		if(priceString.equals(""))
			priceString = getResources().getString(R.string.gdc_string_download_confirm_dialog_Price);
		priceString += gameItem.getFormattedPrice();
		
		// Add a new line to the message
		String messageString = str + "<br>" + priceString;
		
		messageText.setText(Html.fromHtml(messageString));

		String cancelButtonText = GameDataManager.getLocalizedString("gdc_string_button_cancel");
		if(cancelButtonText.equals(""))
			cancelButtonText = getResources().getString(R.string.gdc_string_button_cancel);
		
		// Check if this is a German operator
		if(GDCUtil.isOperatorCode2() || GDCUtil.isOperatorCode5()) {
			
			cancelButtonText = GameDataManager.getLocalizedString("gdc_string_germany_cancel");
			if(cancelButtonText.equals(""))
				cancelButtonText = getResources().getString(R.string.gdc_string_germany_cancel);
		}
		
		// This is empty only when both the localized and the bundled strings are empty, and in
		// that case the layout's own text stays.
		if(!cancelButtonText.equals(""))
			cancelButton.setText(Html.fromHtml(cancelButtonText));
		
		String buyButtonText = GameDataManager.getLocalizedString("gdc_string_button_buy");
		if(buyButtonText.equals(""))
			buyButtonText = getResources().getString(R.string.gdc_string_button_buy);
		
		// Check if this is a German operator
		if(GDCUtil.isOperatorCode2() || GDCUtil.isOperatorCode5()) {
			
			buyButtonText = GameDataManager.getLocalizedString("gdc_string_germany_buy");
			if(buyButtonText.equals(""))
				buyButtonText = getResources().getString(R.string.gdc_string_germany_buy);
		}
		
		if(!buyButtonText.equals(""))
			okButton.setText(Html.fromHtml(buyButtonText));
	}
	
	/**
	 * Starts sending SMS
	 */
	final void startSmsBilling() {
		
		// On Android 6.0 and newer, if SEND_SMS is not granted, no request is in progress and
		// GDCUtil.hasPermissionRequested returns true, billing stops here. The request itself is
		// made in onDestroy, once this activity has finished.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED 
					&& !GDCUtil.isPermissionInProgress)
			{
				if(GDCUtil.hasPermissionRequested(Manifest.permission.SEND_SMS))
				{
					permissionRequested = true;
					GDCDetailBilling.billingInstance.finish();
					finish();
					
					return;
						
				}
			}
		}
		
		GDCUtil.logDebug("************ SMS billing ************");
		// The flag is set before SMSSender starts, and the result goes to the host under request
		// code 111.
		SMSSender.isSending = true;
		
		// Start up the SMS sender activity
		ComponentName cn = new ComponentName("com.solsatra.android.gdc", "com.solsatra.android.gdc.SMSSender");
		Intent sendSMSIntent = new Intent();
		sendSMSIntent.setComponent(cn);
		hostActivity.startActivityForResult(sendSMSIntent, 111);
		
		// The detail billing screen and this dialog both close, leaving the host in front.
		GDCDetailBilling.billingInstance.finish();
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		GDCUtil.logDebug("********* GDCBillingConfirm: onCreate *********");
		super.onCreate(savedInstanceState);
		
		GDCUtil.onActivityCreate();
		
		// Set default exception handler
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getName()));
		
		gameItem = GameDataManager.getCurrentGame();
		
		// Hide the title bar from the layout
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Set the layout for this activity
		setContentView(R.layout.gdc_layout_billing_confirm_dialog);
		
		// Mode 2 always uses the category list. Otherwise a new install uses the offline shop,
		// mode 3 the category list, and any other value the online shop.
		if(billingMode == 2)
			hostActivity = GDCCategoryListActivity.currentActivity;
		else {
			if(GDCUtil.isNewInstall)
				// We came from the offline store
				hostActivity = GDCShopOfflineActivity.activeActivity;
			else {
				if(billingMode == 3) {
					hostActivity = GDCCategoryListActivity.currentActivity;
				}
				else {
					// We came from the online store
					hostActivity = GDCShopActivity.currentActivity;
				}
			}
		}
		
		
		
		// Get references to the buttons
		okButton = (Button)findViewById(R.id.gdc_btn_dialog_ok);
		okButton.setOnTouchListener(touchListener);
		cancelButton = (Button)findViewById(R.id.gdc_btn_dialog_cancel);
		cancelButton.setOnTouchListener(touchListener);
		
		if(GDCUtil.isOperatorCode2() || GDCUtil.isOperatorCode5())
		{
			// German buttons
			okButton.setBackgroundResource(R.drawable.gdc_style_selector_button_green);
			cancelButton.setBackgroundResource(R.drawable.gdc_style_selector_button_red);
		}
		
		messageText = (TextView)findViewById(R.id.gdc_tv_dialog_billing_confirm);
		
		setupTexts();
		
		// This is reset after setup, so only startSmsBilling can set it for this instance.
		permissionRequested = false;
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// The request goes through the host, not through this finishing activity, so the host
		// receives the result. isPermissionInProgress then keeps startSmsBilling from stopping for
		// the permission again while the request is open.
		if(permissionRequested)
		{
			String[] permissionsArray = {Manifest.permission.SEND_SMS};
			hostActivity.requestPermissions(permissionsArray, GDCUtil.SMS_REQUEST_CODE);
			GDCUtil.isPermissionInProgress = true;
			
			return;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// This screen reports its pause and resume with its own lifecycle flag.
		GDCUtil.onActivityPause(this, lifecycleTracker);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		GDCUtil.onActivityResume(this, lifecycleTracker);
		
	}
}
