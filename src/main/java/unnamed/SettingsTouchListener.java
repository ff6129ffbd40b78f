/*
 * Handles touches on the settings screen: a press (DOWN) decides whether to consume the event, and
 * a release (UP) runs the row's action. Toggle, checkbox and radio rows keep their own click
 * handling, while text rows expand or collapse their content or open a support or terms page built
 * from a templated URL. The OK button stores each toggle as a "1"/"0" preference, sends tracking
 * events for changed features, refreshes the widget when the size changed and closes the screen.
 * All state goes through static accessors on the settings activity passed in.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.gdc.GDCSettingsActivity;
import com.solsatra.android.gdc.GDCWidgetProvider;
import com.solsatra.android.gdc.R;
import com.solsatra.android.gdc.WidgetService;

public class SettingsTouchListener implements View.OnTouchListener {
	final GDCSettingsActivity activity;

	public SettingsTouchListener(GDCSettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Writes each toggle as "1" when checked or "0" otherwise, then, only if a tracking manager
	 * exists, compares each feature's enabled state from the activity with its on-screen toggle
	 * and sends one event per feature that differs.
	 */
	private void saveSettings() {
		LoaderUtil.saveToPreferences("SAVE_WIFI", GDCSettingsActivity.getWifiOnlyToggle(activity).isChecked() ? "1" : "0");
		LoaderUtil.saveToPreferences("SAVE_MOBILE_DATA", GDCSettingsActivity.getWifi3gToggle(activity).isChecked() ? "1" : "0");
		LoaderUtil.saveToPreferences("SAVE_AUTOINSTALL_WIFI", GDCSettingsActivity.getAutoInstallWifiToggle(activity).isChecked() ? "1" : "0");
		LoaderUtil.saveToPreferences("SAVE_AUTOINSTALL_MOBILE_DATA", GDCSettingsActivity.getAutoInstallMobileToggle(activity).isChecked() ? "1" : "0");
		LoaderUtil.saveToPreferences("SAVE_PLAY_NOTIFY", GDCSettingsActivity.getPlayNotifyToggle(activity).isChecked() ? "1" : "0");
		LoaderUtil.saveToPreferences("SAVE_PUSH_NOTIFY", GDCSettingsActivity.getPushNotifyToggle(activity).isChecked() ? "1" : "0");
		LoaderUtil.saveToPreferences("SAVE_LAUNCH_NOTIFY", GDCSettingsActivity.getLaunchNotifyToggle(activity).isChecked() ? "1" : "0");

		// SAVE_WIDGET holds the full-size radio alone, so "0" covers both small size and neither
		// radio being checked.
		LoaderUtil.saveToPreferences("SAVE_WIDGET", GDCSettingsActivity.getFullSizeToggle(activity).isChecked() ? "1" : "0");

		// tracking
		if (WidgetService.trackingManager != null) {
			// Launch Notification
			if (GDCSettingsActivity.isLaunchNotifyEnabled(activity) != GDCSettingsActivity.getLaunchNotifyToggle(activity).isChecked()) {
				LoaderUtil.logInfo("********* Glot: Tracking LaunchNotificatio *********");
				try {
					// The outer check guarantees the two states differ, so there are two cases:
					// the first tag is the default and covers the toggle being on while the
					// activity reports disabled; the second replaces it only when the activity
					// reports enabled and the toggle is unchecked.
					String type = LoaderUtil.intToTaggedString(131815);
					if (GDCSettingsActivity.isLaunchNotifyEnabled(activity) && ! GDCSettingsActivity.getLaunchNotifyToggle(activity).isChecked())
					{
						type = LoaderUtil.intToTaggedString(131816);
					}
					String section = LoaderUtil.intToTaggedString(131818);
					// Every event uses id 131814 with a type tag and a section tag; only the
					// section tag differs per feature (131818 here, 131817 for push, 131819 for
					// auto-install).
					WidgetService.trackingManager.trackEvent(131814, new String[] { type, section });
				}
				catch (Exception e) {
					// Failures are logged and swallowed, so the preferences already written stay
					// saved and the remaining features are still checked.
					LoaderUtil.logInfo("********* Glot: Tracking LaunchNotificatio: Exception: " + e);
				}

			}

			// Push Notification
			if (GDCSettingsActivity.isPushNotifyEnabled(activity) != GDCSettingsActivity.getPushNotifyToggle(activity).isChecked()) {
				LoaderUtil.logInfo("********* Glot: Tracking PushNotification *********");
				try {
					String type = LoaderUtil.intToTaggedString(131815);
					if (GDCSettingsActivity.isPushNotifyEnabled(activity) && ! GDCSettingsActivity.getPushNotifyToggle(activity).isChecked())
					{
						type = LoaderUtil.intToTaggedString(131816);
					}
					String section = LoaderUtil.intToTaggedString(131817);
					WidgetService.trackingManager.trackEvent(131814, new String[] { type, section });
				}
				catch (Exception e) {
					LoaderUtil.logInfo("********* Glot: Tracking PushNotification: Exception: " + e);
				}
			}

			// AutoInstall
			boolean isAutoInstallOn =
					GDCSettingsActivity.getAutoInstallWifiToggle(activity).isChecked() ||
							GDCSettingsActivity.getAutoInstallMobileToggle(activity).isChecked();
			// Auto-install counts as on when either the Wi-Fi or the mobile auto-install toggle is
			// checked; for example Wi-Fi on and mobile off gives on, so an event goes out only if
			// the activity reports auto-install disabled.
			if (GDCSettingsActivity.isAutoInstallEnabled(activity) != isAutoInstallOn) {
				LoaderUtil.logInfo("********* Glot: Tracking AutoInstall *********");
				try {
					String type = LoaderUtil.intToTaggedString(131815);
					if (GDCSettingsActivity.isAutoInstallEnabled(activity) && ! isAutoInstallOn)
					{
						type = LoaderUtil.intToTaggedString(131816);
					}
					String section = LoaderUtil.intToTaggedString(131819);
					WidgetService.trackingManager.trackEvent(131814, new String[] { type, section });
				}
				catch (Exception e) {
					LoaderUtil.logInfo("********* Glot: Tracking AutoInstall: Exception: " + e);
				}
			}
		}
	}

	/**
	 * Returning true consumes the press, which in Android's dispatch keeps the view's own
	 * onTouchEvent from running; false lets the view handle the press normally.
	 */
	private boolean handleTouchDown(int id) {
		boolean handled = false;
		switch (id) {
			case R.id.gdc_tv_settings_settings_group:
				GDCSettingsActivity.setDialogMessage(Config.dialogMessage);
				// The group header acts on press rather than release, showing dialog 444 with the
				// configured message.
				GDCSettingsActivity.currentActivity.showDialog(444);
				handled = true;
				break;
			case R.id.gdc_rd_settings_fullsize:
				// A radio that is already checked consumes the press; an unchecked one returns
				// false so its own handling runs.
				handled = GDCSettingsActivity.getFullSizeToggle(activity).isChecked();
				break;
			case R.id.gdc_rd_settings_smallsize:
				handled = GDCSettingsActivity.getSmallSizeToggle(activity).isChecked();
				break;
			case R.id.gdc_togbtn_settings_wifionly:
			case R.id.gdc_togbtn_settings_wifi3g:
			case R.id.gdc_cb_settings_push_notify:
			case R.id.gdc_cb_settings_launch_notify:
			case R.id.gdc_togbtn_settings_autoinstall_wifionly:
			case R.id.gdc_togbtn_settings_autoinstall_wifi3g:
			case R.id.gdc_btn_settings_ok:
				// These controls return false so their own click handling, such as flipping the
				// toggle, still runs.
				handled = false;
				break;
			case R.id.gdc_tv_settings_support:
			case R.id.gdc_tv_settings_terms_of_use:
			case R.id.gdc_tv_settings_faq:
			case R.id.gdc_tv_settings_termcondition:
			case R.id.gdc_tv_settings_version:
				// These text rows consume the press; their action runs on release in
				// handleTouchUp.
				handled = true;
				break;
			default:
				handled = false;
				break;
		}
		return handled;
	}

	/**
	 * Runs each row's release action; it returns true only for the text rows, so radios, toggles
	 * and the OK button still get their own release handling afterwards.
	 */
	private boolean handleTouchUp(int id) {
		boolean handled = false;
		String url_tmp;
		Intent i;

		switch (id) {
			case R.id.gdc_rd_settings_fullsize:
				// If small size was checked, the activity's selection flags move to full size;
				// small is then unchecked either way.
				if (GDCSettingsActivity.getSmallSizeToggle(activity).isChecked()) {
					GDCSettingsActivity.setFullSizeSelected(activity, true);
					GDCSettingsActivity.setSmallSizeSelected(activity, false);
				}

				GDCSettingsActivity.getSmallSizeToggle(activity).setChecked(false);
				break;
			case R.id.gdc_rd_settings_smallsize:
				if (GDCSettingsActivity.getFullSizeToggle(activity).isChecked()) {
					GDCSettingsActivity.setFullSizeSelected(activity, false);
					GDCSettingsActivity.setSmallSizeSelected(activity, true);
				}
				GDCSettingsActivity.getFullSizeToggle(activity).setChecked(false);
				break;
			case R.id.gdc_togbtn_settings_wifi3g:
				// The listener runs before the toggle processes the release, so an unchecked state
				// here means this tap is switching mobile data on, which shows dialog 333.
				if (!GDCSettingsActivity.getWifi3gToggle(activity).isChecked()) {
					// being turned on
					GDCSettingsActivity.currentActivity.showDialog(333);
				}
				break;
			case R.id.gdc_togbtn_settings_autoinstall_wifi3g:
				if (!GDCSettingsActivity.getAutoInstallMobileToggle(activity).isChecked()) {
					// being turned on
					GDCSettingsActivity.currentActivity.showDialog(333);
				}
				break;
			case R.id.gdc_tv_settings_faq:
				// Toggles between GONE and VISIBLE; a view that is INVISIBLE counts as shown and
				// becomes GONE.
				if (GDCSettingsActivity.getFaqContentText(activity).getVisibility() == View.GONE) {
					GDCSettingsActivity.getFaqContentText(activity).setVisibility(View.VISIBLE);
				} else {
					GDCSettingsActivity.getFaqContentText(activity).setVisibility(View.GONE);
				}
				handled = true;
				break;
			case R.id.gdc_tv_settings_support:
				String serial = LoaderUtil.getSerialKey();

				// A serial key counts as set only when non-null, non-empty and not the literal
				// string "null"; then the shop game code fills SOURCE_CODE, otherwise the normal
				// game code does.
				if (serial != null && serial.length() > 0 && !serial.equals("null"))
				{
					// shop game code when a serial key is set
					url_tmp = "https://ads.example/redir/?from=SOURCE_CODE&op=BFLL&ctg=SUPPORT&ver=GAMEVERSION&lg=LANGCODE&country=COUNTRYOFDEVICE&d=DEVICETYPE&f=FIRMWARE&udid=IMEICODE".replaceAll("SOURCE_CODE", LoaderUtil.getShopGameCode());
				} else {
					// normal game code otherwise
					url_tmp = "https://ads.example/redir/?from=SOURCE_CODE&op=BFLL&ctg=SUPPORT&ver=GAMEVERSION&lg=LANGCODE&country=COUNTRYOFDEVICE&d=DEVICETYPE&f=FIRMWARE&udid=IMEICODE".replaceAll("SOURCE_CODE", LoaderUtil.getGameCode());
				}
				// Each remaining placeholder is filled in turn with replaceAll; the language code
				// passes through unchanged except "zh-rTW", which becomes "zh-tw".
				url_tmp = url_tmp.replaceAll("GAMEVERSION", LoaderUtil.getInstalledVersion());
				String langvar = LoaderUtil.getLanguageCode();
				if (langvar.equals("zh-rTW"))
					langvar = "zh-tw";
				url_tmp = url_tmp.replaceAll("LANGCODE", langvar);
				url_tmp = url_tmp.replaceAll("COUNTRYOFDEVICE", LoaderUtil.getCountryCode());
				url_tmp = url_tmp.replaceAll("IMEICODE", DeviceInfo2.imei);

				// DEVICETYPE joins manufacturer and model with an underscore, e.g. "Maker" and
				// "X1" give "Maker_X1"; FIRMWARE is the Android release string.
				url_tmp = url_tmp.replaceAll("DEVICETYPE", android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL);
				url_tmp = url_tmp.replaceAll("FIRMWARE", android.os.Build.VERSION.RELEASE + "");
				LoaderUtil.logInfo("********* GDCSettingsActivity: gdc_tv_settings_support: url_tmp:" + url_tmp);
				i = new Intent(Intent.ACTION_VIEW, Uri.parse(url_tmp));
				activity.startActivity(i);
				handled = true;
				break;
			case R.id.gdc_tv_settings_terms_of_use:
				String serial2 = LoaderUtil.getSerialKey();
				// Same construction as the support row, with the TERMS category and an extra
				// HDIDFV placeholder filled from getEmptyValue.
				if (serial2 != null && serial2.length() > 0 && !serial2.equals("null"))
				{
					// shop game code when a serial key is set
					url_tmp = "https://ads.example/redir/?from=SOURCE_CODE&op=BFLL&ctg=TERMS&ver=GAMEVERSION&lg=LANGCODE&country=COUNTRYOFDEVICE&d=DEVICETYPE&f=FIRMWARE&udid=IMEICODE&hdidfv=HDIDFV".replaceAll("SOURCE_CODE", LoaderUtil.getShopGameCode());
				} else {
					// normal game code otherwise
					url_tmp = "https://ads.example/redir/?from=SOURCE_CODE&op=BFLL&ctg=TERMS&ver=GAMEVERSION&lg=LANGCODE&country=COUNTRYOFDEVICE&d=DEVICETYPE&f=FIRMWARE&udid=IMEICODE&hdidfv=HDIDFV".replaceAll("SOURCE_CODE", LoaderUtil.getGameCode());
				}
				url_tmp = url_tmp.replaceAll("GAMEVERSION", LoaderUtil.getInstalledVersion());
				String langvarX = LoaderUtil.getLanguageCode();
				if (langvarX.equals("zh-rTW"))
					langvarX = "zh-tw";
				url_tmp = url_tmp.replaceAll("LANGCODE", langvarX);
				url_tmp = url_tmp.replaceAll("COUNTRYOFDEVICE", LoaderUtil.getCountryCode());
				url_tmp = url_tmp.replaceAll("IMEICODE", DeviceInfo2.imei);
				url_tmp = url_tmp.replaceAll("DEVICETYPE", android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL);
				url_tmp = url_tmp.replaceAll("FIRMWARE", android.os.Build.VERSION.RELEASE + "");
				url_tmp = url_tmp.replaceAll("HDIDFV", "" + LoaderUtil.getEmptyValue());

				LoaderUtil.logInfo("********* GDCSettingsActivity: gdc_tv_settings_terms_of_use: url_tmp2:" + url_tmp);
				i = new Intent(Intent.ACTION_VIEW, Uri.parse(url_tmp));
				activity.startActivity(i);
				handled = true;
				break;

			case R.id.gdc_tv_settings_termcondition:
				if (GDCSettingsActivity.getTermConditionContentText(activity).getVisibility() == View.GONE) {
					GDCSettingsActivity.getTermConditionContentText(activity).setVisibility(View.VISIBLE);
				} else {
					GDCSettingsActivity.getTermConditionContentText(activity).setVisibility(View.GONE);
				}

				handled = true;
				break;
			case R.id.gdc_tv_settings_version:
				if (GDCSettingsActivity.getVersionContentText(activity).getVisibility() == View.GONE) {
					GDCSettingsActivity.getVersionContentText(activity).setVisibility(View.VISIBLE);
				} else {
					GDCSettingsActivity.getVersionContentText(activity).setVisibility(View.GONE);
				}

				handled = true;
				break;

			case R.id.gdc_btn_settings_ok:
				// Saving happens first; the widget is redrawn only when the stored small-size flag
				// differs from the current selection, and onBackPressed then closes the screen.
				// handled stays false, so the button's own release handling also runs.
				saveSettings();

				if (GDCSettingsActivity.isSavedSmallSize(activity) != GDCSettingsActivity.isSmallSizeSelected(activity)) {
					// the size changed
					GDCWidgetProvider.updateWidgetUI();
				}

				activity.onBackPressed();
				break;
			default:
				break;
		}
		return handled;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		int id = -1;

		if (v != null) {
			id = v.getId();
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				ret = handleTouchUp(id);
				break;
			case MotionEvent.ACTION_DOWN:
				ret = handleTouchDown(id);
				break;

			default:
				break;
		}

		return ret;
	}
}
