/*
 * Shows a full-screen error dialog whose message depends on a string resource id passed in the
 * launching intent's extras. onCreate inflates the alert layout and attaches one shared touch
 * listener to the four buttons. It rearranges the buttons for the offline case, and only then
 * calls updateTexts, which fills the message, title and button labels from localized strings and
 * falls back to the app's resources when a localized string is empty. The static visible flag is
 * raised in onCreate and cleared in onDestroy, so other code can ask isVisible. The static
 * fromSettings flag is consumed by the next offline dialog and then reset.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

public class GDCNetworkErrorDialog extends Activity implements GameCategories
{
	/**
	 * True from the first onCreate until the onDestroy of the last live instance.
	 */
	private static volatile boolean visible = false;
	/**
	 * Number of instances created and not yet destroyed.
	 */
	private static int liveCount = 0;
	/**
	 * Set by outside code before an offline dialog is launched; onCreate reads it once and clears
	 * it, so it affects only the next offline dialog.
	 */
	public static boolean fromSettings = false;

	private Button okButton = null;
	private Button settingsButton = null;
	private Button cancelButton = null;
	private Button wifiButton = null;
	private Button mobileDataButton = null;

	private TextView messageView = null;
	private TextView titleView = null;

	/**
	 * String resource id read from the intent in onCreate; it selects both the localized key and
	 * the fallback resource text.
	 */
	private int errorType = 0;

	public static boolean isVisible()
	{
		return visible;
	}

	// Use to show text in the layout
	private void updateTexts()
	{
		// Stays empty when errorType matches none of the branches below or the localized lookup
		// returns empty, and an empty value triggers the resource fallback.
		String messageText = "";

		/* Load the localized message text; if it is empty the resource text is used below */
		if (errorType == R.string.gdc_string_notify_network_error)
		{
			GDCUtil.logDebug("****************** GDCNetworkErrorDialog: gdc_string_notify_network_error");
			messageText = GameDataManager.getTextByKey("gdc_string_notify_network_error", false);
		}
		else if (errorType == R.string.gdc_string_offline_notify)
		{
			GDCUtil.logDebug("****************** GDCNetworkErrorDialog: gdc_string_offline_notify");
			messageText = GameDataManager.getTextByKey("gdc_string_offline_notify", false);
		}
		else if (errorType == R.string.gdc_string_notify_loading_error)
		{
			GDCUtil.logDebug("****************** GDCNetworkErrorDialog: gdc_string_notify_loading_error");
			messageText = GameDataManager.getTextByKey("gdc_string_notify_loading_error", false);
		}
		else if (errorType == R.string.gdc_string_enable_mobile_data)
		{
			GDCUtil.logDebug("****************** GDCNetworkErrorDialog: gdc_string_enable_mobile_data");
			messageText = GameDataManager.getTextByKey("gdc_string_enable_mobile_data", false);
		}
		else if (errorType == R.string.gdc_string_external_storage_error)
		{
			GDCUtil.logDebug("****************** GDCNetworkErrorDialog: gdc_string_external_storage_error");
			messageText = GameDataManager.getTextByKey("gdc_string_external_storage_error", false);
		}
		else if (errorType == R.string.gdc_string_can_not_refresh)
		{
			GDCUtil.logDebug("****************** GDCNetworkErrorDialog: gdc_string_can_not_refresh");
			// The "####" placeholder is replaced by an app name: when
			// getTaskProgress("newVersion") equals 2 the localized gdc_string_app_name is used,
			// otherwise the name from the installer's current info.
			String msg = GameDataManager.getLocalizedString("gdc_string_can_not_refresh");
			if (ApkInstallerService.getTaskProgress("newVersion") == 2)
			{
				// gdc_string_can_not_refresh
				messageText = msg.replace("####", GameDataManager.getLocalizedString("gdc_string_app_name"));
			}
			else
			{
				// gdc_string_can_not_refresh
				messageText = msg.replace("####", ApkInstallerService.getCurrentInfo().getName());
			}
		}

		// If no localized text was found, retrieve the text from the resources
		if (messageText.equals(""))
		{
			// errorType is resolved directly through getString here, so it must be a valid string
			// resource id.
			messageText = this.getResources().getString(errorType);
		}

		if (!messageText.equals(""))
		{
			// Thai or Japanese tag has been selected
			if (GDCUtil.getLanguage2().equalsIgnoreCase("th") || GDCUtil.getLanguage2().equalsIgnoreCase("ja"))
			{
				// Every "|" character is stripped for these two languages before the text is
				// parsed.
				messageText = messageText.replace("|", "");
			}
			// The text is parsed as HTML, so tags such as <br> in translations become formatting.
			messageView.setText(Html.fromHtml(messageText));
		}

		// Load the localized title text
		String titleText = GameDataManager.getLocalizedString("gdc_string_notify_network_error_title");
		// If no localized title was found, retrieve the title from the resources
		if (titleText.equals(""))
		{
			titleText = this.getResources().getString(R.string.gdc_string_notify_network_error_title);
		}
		if (!titleText.equals(""))
		{
			// For the storage error only the app name is shown; every other type shows the app
			// name, a line break and the localized title. Neither is set when titleText is empty.
			if (errorType == R.string.gdc_string_external_storage_error)
			{
				titleView.setText(Html.fromHtml(this.getResources().getString(R.string.gdc_string_app_name)));
			}
			else
			{
				titleView.setText(Html.fromHtml(this.getResources().getString(R.string.gdc_string_app_name)
						+ "<br>" + titleText));
			}
		}

		// Load the localized button texts; empty texts keep the layout's texts
		String cancelButtonText = GameDataManager.getLocalizedString("gdc_string_button_cancel");
		if (!cancelButtonText.equals(""))
		{
			cancelButton.setText(Html.fromHtml(cancelButtonText));
		}

		String okButtonText = GameDataManager.getLocalizedString("gdc_string_button_ok");
		if (!okButtonText.equals(""))
		{
			okButton.setText(Html.fromHtml(okButtonText));
		}

		String wifiButtontext = GameDataManager.getLocalizedString("gdc_string_settings_wiFi");
		if (!wifiButtontext.equals(""))
		{
			wifiButton.setText(Html.fromHtml(wifiButtontext));
		}

		// Skip Mobile data buttontext

	}

	/**
	 * Created together with the instance and shared by all four buttons; it is given this activity
	 * so it can act on the dialog.
	 */
	View.OnTouchListener touchListener = new NetworkErrorTouchListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		GDCUtil.logDebug("****************** GDCNetworkErrorDialog: onCreate ******************");

		super.onCreate(savedInstanceState);

		// initialize the crash handler
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getName()));

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.gdc_alert_dialog);
		// getInt returns 0 when the key is missing, and the value later goes to getString, so
		// callers must put a real string resource id under this key.
		errorType = getIntent().getExtras().getInt("INTENT_EXTRA_NETWORK_ERROR_DIALOG");

		okButton = (Button) findViewById(R.id.gdc_btn_dialog_positive);
		okButton.setOnTouchListener(touchListener);
		cancelButton = (Button) findViewById(R.id.gdc_btn_dialog_negative);
		cancelButton.setOnTouchListener(touchListener);
		wifiButton = (Button) findViewById(R.id.gdc_btn_dialog_wifi);
		wifiButton.setOnTouchListener(touchListener);
		mobileDataButton = (Button) findViewById(R.id.gdc_btn_dialog_3g);
		mobileDataButton.setOnTouchListener(touchListener);

		titleView = (TextView) findViewById(R.id.gdc_title_dialog);
		messageView = (TextView) findViewById(R.id.gdc_tv_dialog_message_content);

		// offline
		if (errorType == R.string.gdc_string_offline_notify)
		{
			// if player is clicking from settings button screen
			if (fromSettings)
			{
				// Coming from settings, the OK button stays, the Wi-Fi button and its separator
				// are added, and the flag is reset so later dialogs use the full layout.
				wifiButton.setVisibility(Button.VISIBLE);
				findViewById(R.id.gdc_dialog_button_line1).setVisibility(LinearLayout.VISIBLE);
				fromSettings = false;
			}
			else
			{
				// Otherwise OK is replaced by Wi-Fi, mobile data and cancel choices, both
				// separators are shown and the title area is hidden. Error types other than
				// offline keep the layout's default visibility.
				okButton.setVisibility(Button.GONE);
				wifiButton.setVisibility(Button.VISIBLE);
				mobileDataButton.setVisibility(Button.VISIBLE);
				cancelButton.setVisibility(Button.VISIBLE);
				findViewById(R.id.gdc_dialog_button_line).setVisibility(LinearLayout.VISIBLE);
				findViewById(R.id.gdc_dialog_button_line1).setVisibility(LinearLayout.VISIBLE);
				findViewById(R.id.gdc_dialog_layout_title).setVisibility(LinearLayout.GONE);
			}
		}

		liveCount++;
		visible = true;
		// Update text after the layout has been adjusted, so HTML tags can be used if needed.
		updateTexts();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	public void openSettings()
	{
		try
		{
			// Any exception from starting the system settings screen is caught and ignored, and
			// this dialog stays open.
			startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
		catch (Exception e)
		{
		}
	}

	public void openWifiSettings()
	{
		try
		{
			// Opens the Wi-Fi settings screen, with failures ignored in the same way.
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		this.finish();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cleared after super, so isVisible reports false once no instance is left.
		if (liveCount > 0)
		{
			liveCount--;
		}
		visible = liveCount > 0;
	}

}
