/*
 * Shows a settings screen whose toggles control auto-refresh, auto-install, three kinds of
 * notification and widget size, and stores each choice as a "1" or "0" value through GDCUtil.
 * onCreate reads each stored value and falls back to a config default when none exists, writing
 * that default back. It records the starting state of the tracked toggles. onStop writes every
 * toggle back, and for each tracked toggle whose state changed it sends a tracking event. Labels
 * are refreshed from localized text on every window focus change, and onCreate also handles a
 * pending launch, starts an online session when none is active and schedules ad and refresh work.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.solsatra.a.federation.ServiceClient;
import com.solsatra.ads.fatigue.CrmManager;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.CrmConfigManager;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.wrapper.DeviceUtils;

/**
 * Activity for the settings screen. The static fields below are shared with other classes in the
 * package, and most views are looked up once in onCreate.
 */
public class GDCSettingsActivity extends Activity implements GameCategories
{

	/**
	 * Set to the current instance in onCreate and never cleared in this class.
	 */
	public static Activity activity = null;
	/**
	 * True from onCreate until onDestroy.
	 */
	public static boolean active = false;
	/**
	 * Set by other code before this screen opens. onCreate handles it once and then clears it, so
	 * a later recreate does not track a second launch.
	 */
	public static boolean pendingLaunch = false;
	private static String buttonOkText = "OK";
	private static String warningText = "";
	static String attentionText = "";
	static String dialogText = "";

	private ToggleButton wifiOnlyToggle = null;
	ToggleButton wifi3gToggle = null;
	private ToggleButton autoInstallWifiToggle = null;
	ToggleButton autoInstallDataToggle = null;
	private ToggleButton playNotifyToggle = null;
	private ToggleButton pushNotifyToggle = null;
	private ToggleButton launchNotifyToggle = null;
	ToggleButton fullSizeToggle = null;
	ToggleButton smallSizeToggle = null;
	private TextView faqTextView = null;
	TextView faqContentView = null;
	private TextView termsTextView = null;
	TextView termsContentView = null;
	private TextView versionTextView = null;
	TextView versionContentView = null;
	private TextView supportTextView = null;
	private TextView termsOfUseTextView = null;
	private TextView spareTextView = null;
	private TextView topShopTextView = null;
	private TextView settingsGroupTextView = null;
	private TextView autoRefreshTextView = null;
	private TextView autoRefreshDescTextView = null;
	private TextView wifiTextView = null;
	private TextView mobileDataTextView = null;
	private TextView wifi2TextView = null;
	private TextView mobileData2TextView = null;
	private TextView playNotifyTextView = null;
	private TextView playNotifyDescTextView = null;
	private TextView pushNotifyTextView = null;
	private TextView pushNotifyDescTextView = null;
	private TextView launchNotifyTextView = null;
	private TextView launchNotifyDescTextView = null;
	private TextView widgetSizeTextView = null;
	private TextView smallTextView = null;
	private TextView fullTextView = null;
	private TextView autoInstallTextView = null;
	private TextView autoInstallDescTextView = null;
	private TextView aboutGroupTextView = null;
	private TextView supportGroupTextView = null;
	/**
	 * Shared pause and resume flag that onPause and onResume pass to GDCUtil.
	 */
	public static MutableFlag resumeState = new MutableFlag(false);
	private ImageView shopTitleBackground;
	ScrollView settingsScrollView = null;
	/**
	 * initialSmallSize and the other initial fields are snapshots taken in onCreate. saveSettings
	 * compares them with the current toggles to decide which change events to send.
	 */
	private boolean initialSmallSize = false;
	boolean smallSizeSelected = false;
	boolean fullSizeSelected = false;
	private boolean initialAutoInstall = false;
	private boolean initialLaunchNotify = false;
	private boolean initialPushNotify = false;
	private boolean initialPlayNotify = false;
	
	
	ViewGroup bannerContainer;


	/**
	 * Passed only to the log message in scheduleCrmCheck. It picks the delay there: 0 ms while it
	 * is zero and 200 ms otherwise.
	 */
	int retryCount = 0;
	/**
	 * Created when the activity is constructed, so its posts run on the main thread.
	 */
	Handler handler = new Handler();

	/**
	 * A single listener instance shared by every toggle and tappable text view registered in
	 * onCreate.
	 */
	android.view.View.OnTouchListener touchListener = new SettingsTouchListener(this);
	
	/**
	 * Called at the end of onCreate for each row that has a toggle. The row is looked up now, and
	 * the work is posted to the row's message queue, so it runs after onCreate returns rather than
	 * during it.
	 */
	private void bindRowToToggle(int rowResID, final int toggleResID) {
		View row = findViewById(rowResID);
		
		row.post(new TouchDelegateExpander(this, toggleResID));
	}

	/**
	 * Called on every window focus change, gained or lost, so the labels pick up new localized
	 * text without the screen being recreated. Most labels are replaced only when the lookup
	 * returns non-empty text; otherwise the text from the layout stays. The three group headings
	 * instead fall back to a string resource and are always set.
	 */
	private void refreshTexts() {
		String tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings", settingsGroupTextView);
		if (tmpText_opt.equals(""))
			tmpText_opt = getResources().getString(R.string.gdc_string_settings);
		// The heading is turned from HTML into plain text before uppercasing. If it were
		// uppercased first, markup such as "<b>" would become "<B>" and could be shown as text.
		tmpText_opt = Html.fromHtml(tmpText_opt).toString();
		settingsGroupTextView.setText(tmpText_opt.toUpperCase());

		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_refresh", autoRefreshTextView);
		if (!tmpText_opt.equals("")) {
			autoRefreshTextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_refresh_description", autoRefreshDescTextView);
		if (!tmpText_opt.equals("")) {
			autoRefreshDescTextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_wiFi", wifiTextView);
		if (!tmpText_opt.equals("")) {
			wifiTextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_mobie_data", mobileDataTextView);
		if (!tmpText_opt.equals("")) {
			mobileDataTextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_wiFi", wifi2TextView);
		if (!tmpText_opt.equals("")) {
			wifi2TextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_mobie_data", mobileData2TextView);
		if (!tmpText_opt.equals("")) {
			mobileData2TextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_play_notify", playNotifyTextView);
		if (!tmpText_opt.equals("")) {
			playNotifyTextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_play_notify_description", playNotifyDescTextView);
		if (!tmpText_opt.equals("")) {
			playNotifyDescTextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_push_notify", pushNotifyTextView);
		if (!tmpText_opt.equals("")) {
			pushNotifyTextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_push_notify_description", pushNotifyDescTextView);
		if (!tmpText_opt.equals("")) {
			pushNotifyDescTextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_lauch_notify", launchNotifyTextView);
		if (!tmpText_opt.equals("")) {
			launchNotifyTextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_launch_notify_description", launchNotifyDescTextView);
		if (!tmpText_opt.equals("")) {
			launchNotifyDescTextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_widget_size", widgetSizeTextView);
		if (!tmpText_opt.equals("")) {
			widgetSizeTextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_widget_size_full", fullTextView);
		if (!tmpText_opt.equals("")) {
			fullTextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_widget_size_small", smallTextView);
		if (!tmpText_opt.equals("")) {
			smallTextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_autoinstall", autoInstallTextView);
		if (!tmpText_opt.equals("")) {
			autoInstallTextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_autoinstall_description", autoInstallDescTextView);
		if (!tmpText_opt.equals("")) {
			autoInstallDescTextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_about_support", supportGroupTextView);
		if (tmpText_opt.equals(""))
			tmpText_opt = getResources().getString(R.string.gdc_string_settings_about_support);
		tmpText_opt = Html.fromHtml(tmpText_opt).toString();
		supportGroupTextView.setText(tmpText_opt.toUpperCase());

		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_about", aboutGroupTextView);
		if (tmpText_opt.equals(""))
			tmpText_opt = getResources().getString(R.string.gdc_string_settings_about);
		tmpText_opt = Html.fromHtml(tmpText_opt).toString();
		aboutGroupTextView.setText(tmpText_opt.toUpperCase());

		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_about_customer_support", supportTextView);
		if (!tmpText_opt.equals("")) {
			supportTextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_about_version", versionTextView);
		if (!tmpText_opt.equals("")) {
			versionTextView.setText(Html.fromHtml(tmpText_opt));
		}
		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_terms_of_use", termsOfUseTextView);
		if (!tmpText_opt.equals("")) {
			termsOfUseTextView.setText(Html.fromHtml(tmpText_opt));
		}
		

		// Used when the package lookup throws. Any exception is swallowed, so the version line
		// always shows something.
		String version = "1.0.0";

		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {}
		versionContentView.setText(Html.fromHtml(version));

		// Default terms title. When GDCUtil.isOperator505() is true it is replaced by the
		// localized text for that case, or by its string resource when that text is empty. The
		// terms views are hidden in onCreate but still receive text here.
		tmpText_opt = GameDataManager.getLocalizedString("gdc_string_settings_about_term_condition");
		

		if (GDCUtil.isOperator505()) {
			tmpText_opt = GameDataManager.getLocalizedText("gdc_string_australia_tnc", termsTextView);
			if (tmpText_opt.equals(""))
				tmpText_opt = getResources().getString(R.string.gdc_string_australia_tnc);
		}

		if (!tmpText_opt.equals("")) {
			termsTextView.setText(Html.fromHtml(tmpText_opt));
		}

		tmpText_opt = GameDataManager.getLocalizedString("gdc_string_settings_about_condition_content");

		if (GDCUtil.isOperator505()) {
			tmpText_opt = GameDataManager.getLocalizedText("gdc_string_australia_tnc_text", termsContentView);
			if (tmpText_opt.equals(""))
				tmpText_opt = getResources().getString(R.string.gdc_string_australia_tnc_text);
		}

		if (!tmpText_opt.equals("")) {
			termsContentView.setText(Html.fromHtml(tmpText_opt));
		}

		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_about_faq", faqTextView);
		if (!tmpText_opt.equals("")) {
			faqTextView.setText(Html.fromHtml(tmpText_opt));
		}

		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_settings_about_faq_content", faqTextView);
		if (!tmpText_opt.equals("")) {
			// The apostrophe entity is replaced before Html.fromHtml parses the string.
			tmpText_opt = tmpText_opt.replace("&#39;", "'");

			faqContentView.setText(Html.fromHtml(tmpText_opt));
		}

		// Makes links in the FAQ content respond to taps. It is set even when no localized FAQ
		// text was found.
		faqContentView.setMovementMethod(LinkMovementMethod.getInstance());

		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_attention", faqContentView);
		if (tmpText_opt.equals(""))
			tmpText_opt = getResources().getString(R.string.gdc_string_attention);
		// The attention, warning and OK texts are kept in static fields rather than shown here.
		// Each falls back to its string resource when the localized text is empty.
		attentionText = tmpText_opt;

		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_notify_dialog_warning2", faqContentView);
		if (tmpText_opt.equals(""))
			tmpText_opt = getResources().getString(R.string.gdc_string_notify_dialog_warning2);
		warningText = tmpText_opt;

		tmpText_opt = GameDataManager.getLocalizedText("gdc_string_button_ok", faqContentView);
		if (tmpText_opt.equals(""))
			tmpText_opt = getResources().getString(R.string.gdc_string_button_ok);
		buttonOkText = tmpText_opt;
	}

	/**
	 * Called from onStop. It first writes all eight toggles as "1" or "0", then sends tracking
	 * events. Because the writes come first, a tracking failure cannot lose a setting.
	 */
	private void saveSettings()
	{
		GDCUtil.saveData("SAVE_WIFI", wifiOnlyToggle.isChecked() ? "1" : "0");
		GDCUtil.saveData("SAVE_MOBILE_DATA", wifi3gToggle.isChecked() ? "1" : "0");
		GDCUtil.saveData("SAVE_AUTOINSTALL_WIFI", autoInstallWifiToggle.isChecked() ? "1" : "0");
		GDCUtil.saveData("SAVE_AUTOINSTALL_MOBILE_DATA", autoInstallDataToggle.isChecked() ? "1" : "0");
		GDCUtil.saveData("SAVE_PLAY_NOTIFY", playNotifyToggle.isChecked() ? "1" : "0");
		GDCUtil.saveData("SAVE_PUSH_NOTIFY", pushNotifyToggle.isChecked() ? "1" : "0");
		GDCUtil.saveData("SAVE_LAUNCH_NOTIFY", launchNotifyToggle.isChecked() ? "1" : "0");
		// Only the full-size toggle is stored. "0" means the small size was chosen, which matches
		// how onCreate reads SAVE_WIDGET back.
		GDCUtil.saveData("SAVE_WIDGET", fullSizeToggle.isChecked() ? "1" : "0");

		// don't let the app crash because of tracking glots
		if (WidgetService.tracker != null) {
			
			// Each tracked setting sits in its own try block, so an exception from one event does
			// not stop the others. The first parameter depends on the direction of the change:
			// 131815 for off to on, and 131816 only for on to off.
			if (initialLaunchNotify != launchNotifyToggle.isChecked()) {
				GDCUtil.logDebug("********* Glot: Tracking LaunchNotification *********");
				try {

					String param1 = GDCUtil.formatIntParam(131815);
					if (initialLaunchNotify && !launchNotifyToggle.isChecked())
						param1 = GDCUtil.formatIntParam(131816);
					// The second parameter tells the events apart: 131818 here for launch notify,
					// 159053 for play, 131817 for push and 131819 for auto-install. All four use
					// event id 131814.
					String param2 = GDCUtil.formatIntParam(131818);

					String[] params = { param1, param2 };
					WidgetService.tracker
							.trackEvent(131814, params);
				} catch (Exception e) {
					GDCUtil.logDebug("********* Glot: Tracking LaunchNotification: Exception: " + e);
				}
			}
			if (initialPlayNotify != playNotifyToggle.isChecked()) {
				GDCUtil.logDebug("********* Glot: Tracking PlayNotification *********");
				try {
					String param1 = GDCUtil.formatIntParam(131815);
					if (initialPlayNotify && !playNotifyToggle.isChecked())
						param1 = GDCUtil.formatIntParam(131816);
					String param2 = GDCUtil.formatIntParam(159053);
					String[] params = { param1, param2 };
					WidgetService.tracker
							.trackEvent(131814, params);
				} catch (Exception e) {
					GDCUtil.logDebug("********* Glot: Tracking PlayNotification: Exception: " + e);
				}
			}
			if (initialPushNotify != pushNotifyToggle.isChecked()) {
				GDCUtil.logDebug("********* Glot: Tracking PushNotification *********");
				try {
					String param1 = GDCUtil.formatIntParam(131815);
					if (initialPushNotify && !pushNotifyToggle.isChecked())
						param1 = GDCUtil.formatIntParam(131816);
					String param2 = GDCUtil.formatIntParam(131817);
					String[] params = { param1, param2 };
					WidgetService.tracker
							.trackEvent(131814, params);
				} catch (Exception e) {
					GDCUtil.logDebug("********* Glot: Tracking PushNotification: Exception: " + e);
				}
			}
			// Auto-install is tracked as one combined flag that is on when either the wifi or the
			// data toggle is checked. For example, starting with wifi on and data off gives true.
			// Turning wifi off leaves both off, so the flag is false and the on-to-off parameter
			// 131816 is sent. Switching from wifi to data keeps it true and sends no event.
			boolean bCurrentAutoInstall = false;
			if (autoInstallWifiToggle.isChecked() || autoInstallDataToggle.isChecked()) {
				bCurrentAutoInstall = true;
			}

			if (initialAutoInstall != bCurrentAutoInstall) {
				GDCUtil.logDebug("********* Glot: Tracking AutoInstall *********");
				try {
					String param1 = GDCUtil.formatIntParam(131815);
					if (initialAutoInstall && !bCurrentAutoInstall)
						param1 = GDCUtil.formatIntParam(131816);
					String param2 = GDCUtil.formatIntParam(131819);
					String[] params = { param1, param2 };
					WidgetService.tracker
							.trackEvent(131814, params);
				} catch (Exception e) {
					GDCUtil.logDebug("********* Glot: Tracking AutoInstall: Exception: " + e);
				}
			}
		}
	}

	


	
	/**
	 * Called once at the end of onCreate. It posts a SettingsAdsRunnable on the handler. The first
	 * attempt, with retryCount at 0, runs with no delay; any later call waits 200 ms.
	 */
	public void scheduleCrmCheck() {
		GDCUtil.logDebug("devAds checkCRMAndTrigger : try time: "+retryCount);
		long delay = retryCount == 0 ? 0 : 200;
		
		Runnable runnable = new SettingsAdsRunnable(this);
		handler.postDelayed(runnable, delay);
	}

	/**
	 * While GladsAdManager reports full-screen ad state 1, Back cancels that interstitial and the
	 * activity stays open. In any other state Back behaves as usual.
	 */
	@Override
	public void onBackPressed() {
		if (GladsAdManager.getFullScreenAdState() == 1) {
			GladsAdManager.setParentActivityWithoutOrientation(this);
			GladsAdManager.cancelGladsInterstitial2();
		} else
			super.onBackPressed();
	}

	/**
	 * After a rotation the banner is asked to show again in the glads_banner container. The
	 * activity itself is not recreated in this method.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// rotate
		GladsAdManager.showBannerDelayed((ViewGroup)findViewById(R.id.glads_banner));
		
	}
	
	/**
	 * Order matters here. The layout must be set before any findViewById. The static activity and
	 * active fields are set before the pending-launch check. Each toggle's stored state is read
	 * and its initial snapshot is taken before the "Has-" config checks can hide rows.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GDCUtil.onActivityCreate();
		// Any uncaught exception on any thread from now on goes to a CrashHandler built with this
		// activity and its class name.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, this.getClass().getName()));
		setContentView(R.layout.gdc_layout_settings);

		// disabling search
		((ImageView) findViewById(R.id.gdc_icon_search)).setVisibility(View.GONE);

		// Setup instance of GDCSettingsActivity.
		activity = this;

		((ImageView) findViewById(R.id.gdc_icon_search)).setVisibility(View.GONE);

		bannerContainer = (ViewGroup)findViewById(R.id.glads_banner);
		
		

		active = true;
		// A pending launch is handled here only when GDCShopActivity is not running. If
		// WidgetService is inactive, the launch is flagged in saved data to be tracked later and
		// the service is started. If the service is active, the launch is tracked at once when a
		// tracker exists, and flagged otherwise.
		if (pendingLaunch && !GDCShopActivity.isAlive) {
			// check the tracker
			if (!WidgetService.isActive()) {
				// mark that app launch should be tracked after
				// tracker is initialized.

				GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_TRACK_LAUNCH", true);
				Intent service = new Intent(this, WidgetService.class);
				service.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startService(service);
				GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_INIT_GLOT_TIME", true);
			} else {
				if (WidgetService.tracker != null) {
					WidgetService.tracker.trackLaunch();
				} else if (WidgetService.tracker == null) {
					GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_TRACK_LAUNCH", true);
				}
			}
		}

		// Cleared on every path, including when the shop activity was running and nothing was
		// tracked.
		pendingLaunch = false;

		wifiOnlyToggle = (ToggleButton) findViewById(R.id.gdc_togbtn_settings_wifionly);
		wifiOnlyToggle.setOnTouchListener(touchListener);

		wifi3gToggle = (ToggleButton) findViewById(R.id.gdc_togbtn_settings_wifi3g);
		wifi3gToggle.setOnTouchListener(touchListener);

		autoInstallWifiToggle = (ToggleButton) findViewById(R.id.gdc_togbtn_settings_autoinstall_wifionly);
		autoInstallWifiToggle.setOnTouchListener(touchListener);

		autoInstallDataToggle = (ToggleButton) findViewById(R.id.gdc_togbtn_settings_autoinstall_wifi3g);
		autoInstallDataToggle.setOnTouchListener(touchListener);

		playNotifyToggle = (ToggleButton) findViewById(R.id.gdc_cb_settings_play_notification);
		playNotifyToggle.setOnTouchListener(touchListener);

		pushNotifyToggle = (ToggleButton) findViewById(R.id.gdc_cb_settings_push_notify);
		pushNotifyToggle.setOnTouchListener(touchListener);

		launchNotifyToggle = (ToggleButton) findViewById(R.id.gdc_cb_settings_launch_notify);
		launchNotifyToggle.setOnTouchListener(touchListener);

		fullSizeToggle = (ToggleButton) findViewById(R.id.gdc_rd_settings_fullsize);
		fullSizeToggle.setOnTouchListener(touchListener);

		smallSizeToggle = (ToggleButton) findViewById(R.id.gdc_rd_settings_smallsize);
		smallSizeToggle.setOnTouchListener(touchListener);

		faqTextView = (TextView) findViewById(R.id.gdc_tv_settings_faq);
		faqTextView.setOnTouchListener(touchListener);
		faqContentView = (TextView) findViewById(R.id.gdc_tv_settings_faq_content);
		termsTextView = (TextView) findViewById(R.id.gdc_tv_settings_termcondition);
		termsTextView.setOnTouchListener(touchListener);

		// The terms rows are hidden. refreshTexts still fills them.
		termsTextView.setVisibility(View.GONE);

		termsContentView = (TextView) findViewById(R.id.gdc_tv_settings_termcondition_content);

		termsContentView.setVisibility(View.GONE);

		versionTextView = (TextView) findViewById(R.id.gdc_tv_settings_version);
		versionTextView.setOnTouchListener(touchListener);
		versionContentView = (TextView) findViewById(R.id.gdc_tv_settings_version_content);
		supportTextView = (TextView) findViewById(R.id.gdc_tv_settings_support);
		supportTextView.setOnTouchListener(touchListener);
		termsOfUseTextView = (TextView) findViewById(R.id.gdc_tv_settings_terms_of_use);
		termsOfUseTextView.setOnTouchListener(touchListener);
		settingsGroupTextView = (TextView) findViewById(R.id.gdc_tv_settings_settings_group);
		autoRefreshTextView = (TextView) findViewById(R.id.gdc_tv_settings_auto_refresh);
		autoRefreshDescTextView = (TextView) findViewById(R.id.gdc_tv_settings_auto_refresh_des);
		wifiTextView = (TextView) findViewById(R.id.gdc_tv_settings_wifi);
		mobileDataTextView = (TextView) findViewById(R.id.gdc_tv_settings_mobile_data);
		wifi2TextView = (TextView) findViewById(R.id.gdc_tv_settings_wifi2);
		mobileData2TextView = (TextView) findViewById(R.id.gdc_tv_settings_mobile_data2);
		playNotifyTextView = (TextView) findViewById(R.id.gdc_tv_settings_play_notification);
		playNotifyDescTextView = (TextView) findViewById(R.id.gdc_tv_settings_play_notification_des);
		pushNotifyTextView = (TextView) findViewById(R.id.gdc_tv_settings_push_notify);
		pushNotifyDescTextView = (TextView) findViewById(R.id.gdc_tv_settings_push_notify_des);
		launchNotifyTextView = (TextView) findViewById(R.id.gdc_tv_settings_launch_notify);
		launchNotifyDescTextView = (TextView) findViewById(R.id.gdc_tv_settings_launch_notify_des);
		widgetSizeTextView = (TextView) findViewById(R.id.gdc_tv_settings_widget_size);
		smallTextView = (TextView) findViewById(R.id.gdc_tv_settings_small);
		fullTextView = (TextView) findViewById(R.id.gdc_tv_settings_full);
		autoInstallTextView = (TextView) findViewById(R.id.gdc_tv_settings_auto_install);
		autoInstallDescTextView = (TextView) findViewById(R.id.gdc_tv_settings_auto_install_des);
		supportGroupTextView = (TextView) findViewById(R.id.gdc_tv_settings_support_group);
		supportGroupTextView.setOnTouchListener(touchListener);
		aboutGroupTextView = (TextView) findViewById(R.id.gdc_tv_settings_about_group);
		aboutGroupTextView.setOnTouchListener(touchListener);

		((ImageView) findViewById(R.id.gdc_icon_menu)).setVisibility(View.GONE);

		settingsScrollView = (ScrollView) findViewById(R.id.gdc_layout_settings_scroll_view);

		topShopTextView = (TextView) findViewById(R.id.gdc_tv_top_shop);
		topShopTextView.setOnTouchListener(touchListener);

		GDCUtil.setContext(this);

		// Widget size rules: a stored "0" selects small. A missing value stores "1" and selects
		// full. Any other stored value, such as "1" or "2", selects full. So exactly one of the
		// two size toggles is checked.
		String save_widget_val = GDCUtil.getSaveDataString("SAVE_WIDGET");
		if (save_widget_val != null && save_widget_val.equals("0")) {
			smallSizeSelected = true;
			fullSizeSelected = false;
		} else if (save_widget_val == null) {
			save_widget_val = "1"; // full size
			
			GDCUtil.saveData("SAVE_WIDGET", save_widget_val);
			smallSizeSelected = save_widget_val.equals("0");
			fullSizeSelected = save_widget_val.equals("1");
		} else {
			smallSizeSelected = false;
			fullSizeSelected = true;
		}
		initialSmallSize = smallSizeSelected;
		fullSizeToggle.setChecked(fullSizeSelected);
		smallSizeToggle.setChecked(smallSizeSelected);

		// Notifications
		String save_notify_val = GDCUtil.getSaveDataString("SAVE_PLAY_NOTIFY");
		if (save_notify_val != null && save_notify_val.equals("0"))
			playNotifyToggle.setChecked(false);
		else {
			if (save_notify_val == null) {
				save_notify_val = "0".equals(GDCUtil.getConfigValue("PLAYN-Enable")) ? "0" : "1";

				GDCUtil.saveData("SAVE_PLAY_NOTIFY", save_notify_val);
				playNotifyToggle.setChecked("1".equals(save_notify_val));
			} else
				playNotifyToggle.setChecked(true);
		}
		initialPlayNotify = playNotifyToggle.isChecked();

		save_notify_val = GDCUtil.getSaveDataString("SAVE_PUSH_NOTIFY");
		if (save_notify_val != null && save_notify_val.equals("0"))
			pushNotifyToggle.setChecked(false);
		else {
			if (save_notify_val == null) {
				save_notify_val = "0".equals(GDCUtil.getConfigValue("PN-Enable")) ? "0" : "1";

				GDCUtil.saveData("SAVE_PUSH_NOTIFY", save_notify_val);
				pushNotifyToggle.setChecked("1".equals(save_notify_val));
			} else
				pushNotifyToggle.setChecked(true);
		}
		initialPushNotify = pushNotifyToggle.isChecked();

		save_notify_val = GDCUtil.getSaveDataString("SAVE_LAUNCH_NOTIFY");
		if (save_notify_val != null && save_notify_val.equals("0"))
			launchNotifyToggle.setChecked(false);
		else {
			if (save_notify_val == null) {
				save_notify_val = "0".equals(GDCUtil.getConfigValue("LN-Enable")) ? "0" : "1";

				GDCUtil.saveData("SAVE_LAUNCH_NOTIFY", save_notify_val);
				launchNotifyToggle.setChecked("1".equals(save_notify_val));
			} else
				launchNotifyToggle.setChecked(true);
		}
		initialLaunchNotify = launchNotifyToggle.isChecked();

		String save_refresh_val;

		// The two wifi toggles use the opposite default from the data ones. For wifi, only a
		// stored "1" checks the toggle and any other stored value unchecks it. For data, only a
		// stored "0" unchecks it and any other stored value checks it. In both cases a missing
		// value is replaced by the config entry, which is saved; as in WidgetService, a config
		// entry other than "0" counts as "1".
		save_refresh_val = GDCUtil.getSaveDataString("SAVE_WIFI");
		if (save_refresh_val != null && save_refresh_val.equals("1"))
			wifiOnlyToggle.setChecked(true);
		else {
			
			if (save_refresh_val == null) {
				save_refresh_val = "0".equals(GDCUtil.getConfigValue("Auto-Refresh-Wifi-Enable")) ? "0" : "1";

				GDCUtil.saveData("SAVE_WIFI", save_refresh_val);
				wifiOnlyToggle.setChecked("1".equals(save_refresh_val));
			} else
				wifiOnlyToggle.setChecked(false);
		}

		save_refresh_val = GDCUtil.getSaveDataString("SAVE_MOBILE_DATA");
		if (save_refresh_val != null && save_refresh_val.equals("0"))
			wifi3gToggle.setChecked(false);
		else {
			
			if (save_refresh_val == null) {
				save_refresh_val = "0".equals(GDCUtil.getConfigValue("Auto-Refresh-Data-Enable")) ? "0" : "1";

				GDCUtil.saveData("SAVE_MOBILE_DATA", save_refresh_val);
				wifi3gToggle.setChecked("1".equals(save_refresh_val));
			} else
				wifi3gToggle.setChecked(true);
		}

		save_refresh_val = GDCUtil.getSaveDataString("SAVE_AUTOINSTALL_WIFI");
		if (save_refresh_val != null && save_refresh_val.equals("1"))
			autoInstallWifiToggle.setChecked(true);
		else {
			
			if (save_refresh_val == null) {
				save_refresh_val = "0".equals(GDCUtil.getConfigValue("Auto-Download-Wifi-Enable")) ? "0" : "1";

				GDCUtil.saveData("SAVE_AUTOINSTALL_WIFI", save_refresh_val);
				autoInstallWifiToggle.setChecked("1".equals(save_refresh_val));
			} else
				autoInstallWifiToggle.setChecked(false);
		}

		save_refresh_val = GDCUtil.getSaveDataString("SAVE_AUTOINSTALL_MOBILE_DATA");
		if (save_refresh_val != null && save_refresh_val.equals("0"))
			autoInstallDataToggle.setChecked(false);
		else {
			
			if (save_refresh_val == null) {
				save_refresh_val = "0".equals(GDCUtil.getConfigValue("Auto-Download-Data-Enable")) ? "0" : "1";

				GDCUtil.saveData("SAVE_AUTOINSTALL_MOBILE_DATA", save_refresh_val);
				autoInstallDataToggle.setChecked("1".equals(save_refresh_val));
			} else
				autoInstallDataToggle.setChecked(true);
		}
		// The auto-install snapshot is true when either auto-install toggle starts checked,
		// matching the combined flag that saveSettings compares against.
		initialAutoInstall = false;
		if (autoInstallWifiToggle.isChecked() || autoInstallDataToggle.isChecked()) {
			initialAutoInstall = true;
		}

		// The title background is replaced only when a cached bitmap exists; otherwise the
		// layout's image stays.
		Bitmap bmApi = GDCUtil.loadCachedBitmap("GL_LOGO_SHOP");

		if (bmApi != null) {
			shopTitleBackground = (ImageView) findViewById(R.id.gdc_imgview_shop_title_background);
			shopTitleBackground.setImageBitmap(bmApi);
		}
		String hasPushNotification = GDCUtil.getConfigValue("Has-Push-Notification");
		String hasLaunchNotification = GDCUtil.getConfigValue("Has-Launch-Notification");
		String hasAutoDownload = GDCUtil.getConfigValue("Has-Auto-Download");

		String hasPlayNotification = GDCUtil.getConfigValue("Has-Play-Notification");
		// A "Has-" config of "0" hides the row and its separator and stores "0" for that setting.
		// These checks run after the toggles and snapshots were set from the stored values above.
		if ("0".equals(hasPlayNotification)) {
			((LinearLayout) findViewById(R.id.gdc_layout_row_setttings_play_notification)).setVisibility(View.GONE);
			findViewById(R.id.gdc_settings_seperator_play).setVisibility(View.GONE);
			GDCUtil.saveData("SAVE_PLAY_NOTIFY", "0");
			playNotifyToggle.setChecked(false);
			initialPlayNotify = false;
		}

		if ("0".equals(hasPushNotification)) {
			((LinearLayout) findViewById(R.id.gdc_layout_row_setttings_push_notification)).setVisibility(View.GONE);
			findViewById(R.id.gdc_settings_seperator_push).setVisibility(View.GONE);
			GDCUtil.saveData("SAVE_PUSH_NOTIFY", "0");
			pushNotifyToggle.setChecked(false);
			initialPushNotify = false;
		}

		if ("0".equals(hasLaunchNotification)) {
			((LinearLayout) findViewById(R.id.gdc_layout_row_setttings_launch_notification)).setVisibility(View.GONE);
			findViewById(R.id.gdc_settings_seperator_launch).setVisibility(View.GONE);
			GDCUtil.saveData("SAVE_LAUNCH_NOTIFY", "0");
			launchNotifyToggle.setChecked(false);
			initialLaunchNotify = false;
		}

		if ("0".equals(hasAutoDownload)) {
			((LinearLayout) findViewById(R.id.gdc_layout_row_setttings_autoinstall)).setVisibility(View.GONE);
			GDCUtil.saveData("SAVE_AUTOINSTALL_WIFI", "0");
			GDCUtil.saveData("SAVE_AUTOINSTALL_MOBILE_DATA", "0");
			autoInstallWifiToggle.setChecked(false);
			autoInstallDataToggle.setChecked(false);
			initialAutoInstall = false;
		}

		// The widget size row is shown only when the launching intent carries
		// INTENT_EXTRA_WIDGET_SETTING set to true. A missing extras bundle, or a missing or false
		// extra, hides it.
		Bundle extras = getIntent().getExtras();
		boolean fromMainActivity = true;
		if (extras != null && extras.getBoolean("INTENT_EXTRA_WIDGET_SETTING")) {
			fromMainActivity = false;
		}

		if (fromMainActivity) {
			LinearLayout widgetBtn = (LinearLayout) findViewById(R.id.gdc_layout_settings_widget_size);
			widgetBtn.setVisibility(View.GONE);
		}
		
		
		
		
		// Each call pairs a row layout with the toggle inside it. The toggle is found by id when
		// the posted work runs.
		bindRowToToggle(R.id.gdc_layout_settings_wifionly, R.id.gdc_togbtn_settings_wifionly);
		bindRowToToggle(R.id.gdc_layout_settings_wifi3g, R.id.gdc_togbtn_settings_wifi3g);
		bindRowToToggle(R.id.gdc_layout_settings_push_notify, R.id.gdc_cb_settings_push_notify);
		bindRowToToggle(R.id.gdc_layout_settings_launch_notify, R.id.gdc_cb_settings_launch_notify);
		bindRowToToggle(R.id.gdc_layout_settings_play_notification, R.id.gdc_cb_settings_play_notification);
		bindRowToToggle(R.id.gdc_layout_settings_fullsize, R.id.gdc_rd_settings_fullsize);
		bindRowToToggle(R.id.gdc_layout_settings_smallsize, R.id.gdc_rd_settings_smallsize);
		bindRowToToggle(R.id.gdc_layout_settings_autoinstall_wifionly, R.id.gdc_togbtn_settings_autoinstall_wifionly);
		bindRowToToggle(R.id.gdc_layout_settings_autoinstall_wifi3g, R.id.gdc_togbtn_settings_autoinstall_wifi3g);
		// A new session is started only when none is active and FeedManager.versionPending is
		// false. The CRM phase is reset to 0 only if CrmManager is not yet initialized. Any
		// exception here is printed and ignored, including a ClassCastException if the SDK
		// provider is not a ServiceClient, so the screen still opens.
		try{
			if(!((ServiceClient) DeviceUtils.getSdkProvider()).isSessionActive() && !FeedManager.versionPending)
			{
				((ServiceClient) DeviceUtils.getSdkProvider()).startSession("mdc","tag",new SettingsOnlineInitCallback(GDCSettingsActivity.this));
				if(!CrmManager.getInstance().isInitialized()){
					CrmConfigManager.phase = 0;
				}
				WidgetService.scheduleFederationTask();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Runs whether or not a session was started above.
		scheduleCrmCheck();
		WidgetService.scheduleAutoRefresh();
	}
	

	@Override
	protected void onDestroy() {
		
		
		super.onDestroy();
		// Only active is reset. The static activity field still refers to this instance.
		active = false;
	}
	


	@Override
	protected void onPause() {
		
		super.onPause();

		// The shared resumeState flag is passed on the same way in onResume, so GDCUtil can match
		// each pause with its resume.
		GDCUtil.onActivityPause(this, resumeState);
	}
	
	@Override
	public void onRestart() {
		GDCUtil.logDebug("****************** GDCSettingsActivity: onRestart ******************");
		super.onRestart();
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		GDCUtil.onActivityResume(this, resumeState);
	}

	

	@Override
	public void onStop() {
		// Settings are saved, and change events sent, every time the screen stops, not only when
		// it is finished. The initial snapshots are then updated to the saved state.
		saveSettings();
		initialLaunchNotify = launchNotifyToggle.isChecked();
		initialPlayNotify = playNotifyToggle.isChecked();
		initialPushNotify = pushNotifyToggle.isChecked();
		initialAutoInstall = autoInstallWifiToggle.isChecked() || autoInstallDataToggle.isChecked();
		AppConstants.sequence = 0;
		GDCShopActivity.isSettingsOpen = false;
		// GDCUtil.isPaused is cleared only when GDCUtil.isAppInBackground reports true; otherwise it
		// is left unchanged. The result is also logged.
		boolean isOtherAppOnTop = GDCUtil.isAppInBackground(this);
		GDCUtil.logError("GDCSettingsActivity", "onStop: " + isOtherAppOnTop);
		if (isOtherAppOnTop)
			GDCUtil.isPaused = false;
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean focus) {
		super.onWindowFocusChanged(focus);
		// Runs on focus loss as well as focus gain. It calls refreshTexts, which rereads every
		// localized label.
		refreshTexts();
		
	}

}
