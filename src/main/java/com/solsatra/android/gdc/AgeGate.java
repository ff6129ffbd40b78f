/*
 * Shows a form that collects the user's age and gender, plus warning pages for an invalid age, a
 * missing gender or an age reset, and stores answers in preferences. Almost all state is static
 * and tied to the instance saved in activity, so static helpers work only after onCreate. Each
 * page change inflates a fresh layout and re-finds every view, and pageState records the page so a
 * configuration change can rebuild it. An age typed but not yet confirmed survives those rebuilds
 * in typedAge.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.wrapper.DeviceUtils;

/**
 * Activity that asks the user for their age and gender.
 */
public class AgeGate extends Activity implements GameCategories {

	/**
	 * Returns the instance stored by onCreate, or null before the first onCreate.
	 */
	public static Context getContext() {
		return appContext;
	}

	/**
	 * Walks the view tree depth-first and appends one space to every view whose class is exactly
	 * TextView; Button and EditText are skipped because equals, not instanceof, is used. Each call
	 * adds another space, and an exception is printed and swallowed in the call where it occurs,
	 * so siblings are still processed.
	 */
	public static void applyTextPadding(Context context, View v) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) v;
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					View child = viewGroup.getChildAt(i);
					applyTextPadding(context, child);
				}
			} else {
				if (v.getClass().equals(TextView.class)) {
					int maxNumberOfSpacesToAdd = 1;
					// insert(0, " ", 0, 1) copies one character of " ", so "Age" becomes "Age ".
					final StringBuilder whiteSpace = new StringBuilder();
					String viewText = ((TextView)v).getText().toString();
					((TextView)v).setText(viewText + whiteSpace.insert(0, " ", 0, maxNumberOfSpacesToAdd).toString());
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Measures the view unconstrained so the localized lookup receives its natural width; an empty
	 * lookup result keeps the layout's text, otherwise the string is parsed as HTML.
	 */
	private static void styleText(String textProp, TextView textView) {
		textView.measure(TextView.MeasureSpec.UNSPECIFIED, TextView.MeasureSpec.UNSPECIFIED);
		// Update the text
		String textValue = GameDataManager.getLocalizedTextSized(textProp, textView, textView.getMeasuredWidth());
		if (!textValue.equals("")) {
			textView.setText(Html.fromHtml(textValue));
		}
		// Update the font
		if (typeface == null)
			typeface = Typeface.createFromAsset(AgeGate.activity.getContext().getAssets(), "fonts/Teko-Bold.ttf");

		// The typeface is loaded from assets once and cached statically, which needs activity set.
		textView.setTypeface(typeface);
	}

	public static void showAgeInput() {
		// pageState is reset to 0 so a configuration change rebuilds this input page.
		AgeGate.activity.setContentView(R.layout.layout_age_gate);
		pageState = 0;
		setupViews();
	}

	static void saveGender(String gender) {
		// Updates the in-memory gender and the preference file named "AgeGate" plus the package
		// suffix, the same file saveAge and the load methods use.
		userGender = gender;
		DeviceUtils.setPreference("userGender", userGender, "AgeGate" + DeviceUtils.getPackageSuffix());
	}

	private static Typeface typeface;
	public static void setupViews() {
		findViews();

		// Style the texts
		setupLabels();

		// Initialize the UI State
		updateGenderButtons();

		// Setup click listeners
		setupClickListeners();
	}

	/** Persist the user's age to preferences. */
	static void saveAge(int age) {
		userAge = age;
		DeviceUtils.setPreference("userAge", Integer.valueOf(userAge), "AgeGate" + DeviceUtils.getPackageSuffix());
	}

	/** Load the user's age from preferences. @return the saved age, or -1. */
	public static int loadAge() {
		userAge = DeviceUtils.getPreferenceInt("userAge", -1, "AgeGate" + DeviceUtils.getPackageSuffix());
		return userAge;
	}

	/** Load the user's gender from preferences. @return the saved gender, or "None". */
	public static String loadGender() {
		// Defaults to "None", which reportDemographics treats like any value other than "Male" or
		// "Female".
		userGender = DeviceUtils.getPreferenceString("userGender", "None", "AgeGate" + DeviceUtils.getPackageSuffix());
		return userGender;
	}

	/**
	 * Report the user's demographics to the analytics platform.
	 */
	public static void reportDemographics() {
		// Reads the in-memory userAge and userGender, so load or save them first. Any gender other
		// than "Male" or "Female", including "" and "None", keeps the first id; 10 and -1 both
		// send age 0, while 25 sends 25.
		int genderId = 214607;
		if ("Male".equals(userGender))
			genderId = 212301;
		else if ("Female".equals(userGender))
			genderId = 212302;
		int age = userAge;
		// Ages under 13 are reported as 0.
		if (age < 13)
			age = 0;
		final String ageStr = GDCUtil.formatIntParam(age);
		final String genderStr = GDCUtil.formatIntParam(genderId);
		if (WidgetService.tracker != null)
			WidgetService.tracker.trackEvent(187101, new String[] {ageStr, genderStr});
	}

	private static void findViews() {
		ageInput = (EditText)AgeGate.activity.findViewById(R.id.editText_Age);
		// The listener is reattached on every inflation, since each layout brings a new EditText.
		ageInput.setOnFocusChangeListener(new KeyboardFocusListener());
		maleButton   = (ImageButton)AgeGate.activity.findViewById(R.id.imageview_Male);
		femaleButton = (ImageButton)AgeGate.activity.findViewById(R.id.imageview_Female);
		acceptButton = (Button)AgeGate.activity.findViewById(R.id.button_accept);
		agePrompt = (TextView)AgeGate.activity.findViewById(R.id.text_EnterYourAge);

		privacyPolicyLink = (TextView)AgeGate.activity.findViewById(R.id.txt_Privacy_Policy);
		termsLink         = (TextView)AgeGate.activity.findViewById(R.id.txt_Term);
		licenseLink       = (TextView)AgeGate.activity.findViewById(R.id.txt_License);
		privacyPolicyLink.setPaintFlags(privacyPolicyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		termsLink.setPaintFlags(termsLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		licenseLink.setPaintFlags(licenseLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	/**
	 * Focus is cleared even when view is null. Only the in-memory gender changes, so saveGender
	 * must be called to persist it, and any other view id changes nothing.
	 */
	public static void onGenderClicked(View view) {
		// Clear focus on the numeric keyboard.(if required)
		if(ageInput.hasFocus()) ageInput.clearFocus();
		if (view == null) return;
		if (view.getId() == R.id.imageview_Male) {
			userGender = "Male";
			maleButton.setSelected(true);
			femaleButton.setSelected(false);
		}
		if (view.getId() == R.id.imageview_Female) {
			userGender = "Female";
			maleButton.setSelected(false);
			femaleButton.setSelected(true);
		}
	}

	private static void setupLabels() {
		AgeGate.styleText("gdc_string_age_gate_message", agePrompt);
		AgeGate.styleText("menuitem_privacy_policy", privacyPolicyLink);
		AgeGate.styleText("gdc_string_terms_of_use", termsLink);
		AgeGate.styleText("end_user_license_agreement", licenseLink);
		// Button extends TextView, so styleText accepts acceptButton; the padding pass after it
		// skips that Button and the EditText, and appends its space after the localized text.
		AgeGate.styleText("text_accept", acceptButton);
		// Pad every plain TextView's text with a trailing space.
		AgeGate.applyTextPadding(activity, activity.findViewById(android.R.id.content));
	}

	private static void updateGenderButtons() {
		// The age shown is a saved age of 0 or more, else a typed age above 0, else a blinking "_"
		// placeholder; a typed 0 therefore shows the placeholder.
		if (userAge < 0) {
			if (typedAge > 0) {
				ageInput.setText("" + typedAge);
			} else {
				ageInput.setText("_");
				Animation blinkAgeInputAnimation = AnimationUtils.loadAnimation(GDCUtil.getContext(), R.anim.gdc_style_background_blink_animation);
				ageInput.startAnimation(blinkAgeInputAnimation);
			}
		} else {
			ageInput.setText("" + userAge);
		}
		// Any gender other than "Male" or "Female" clears both buttons.
		if ("Male".equals(userGender)) {
			maleButton.setSelected(true);
			femaleButton.setSelected(false);
		} else if ("Female".equals(userGender)) {
			maleButton.setSelected(false);
			femaleButton.setSelected(true);
		} else {
			maleButton.setSelected(false);
			femaleButton.setSelected(false);
		}
	}

	private static void setupClickListeners() {
		// Listeners must be rebound after each inflation because setContentView replaces every
		// view.
		acceptButton.setOnClickListener(new AgeGateConfirmClickListener());
		maleButton.setOnClickListener(new GenderClickListener());
		femaleButton.setOnClickListener(new GenderClickListener2());
		privacyPolicyLink.setOnClickListener(new ActionClickListener());
		termsLink.setOnClickListener(new ActionClickListener2());
		licenseLink.setOnClickListener(new ShareClickListener());
	}

	static int readAgeInput() {
		String ageInputStr = ageInput.getText().toString();
		int age = -1;
		// Empty or non-numeric text such as the "_" placeholder yields -1; "30" yields 30.
		if (ageInputStr != null && ageInputStr.length() > 0)
		try {
			age = Integer.parseInt(ageInputStr);
		} catch (Exception e) {}
		return age;
	}

	private static void showWarningLayoutAndSetTitle() {
		// Replaces the whole content view; callers then fill wrongAgeText and set pageState.
		AgeGate.activity.setContentView(R.layout.layout_wrong_age);
		wrongAgeTitle  = (TextView)activity.findViewById(R.id.txt_warning_title);
		wrongAgeText   = (TextView)activity.findViewById(R.id.txt_wrong_age);
		AgeGate.styleText("warning_title", AgeGate.wrongAgeTitle);
		wrongAgeButton = (Button)activity.findViewById(R.id.button_wrong_age);
		wrongAgeButton.setOnClickListener(new AgeGateButtonListener());
	}

	static void showInvalidAge() {
		AgeGate.showWarningLayoutAndSetTitle();
		AgeGate.styleText("text_age_invalid", AgeGate.wrongAgeText);
		AgeGate.applyTextPadding(AgeGate.activity, AgeGate.activity.findViewById(android.R.id.content));
		// pageState is set after the layout so a configuration change reopens this same warning.
		pageState = 1;
	}

	static void showSelectGender() {
		AgeGate.showWarningLayoutAndSetTitle();
		AgeGate.styleText("text_select_gender", AgeGate.wrongAgeText);
		AgeGate.applyTextPadding(AgeGate.activity, AgeGate.activity.findViewById(android.R.id.content));
		pageState = 2;
	}

	private static void showResetAge() {
		AgeGate.showWarningLayoutAndSetTitle();
		AgeGate.styleText("text_reset_age", AgeGate.wrongAgeText);
		AgeGate.applyTextPadding(AgeGate.activity, AgeGate.activity.findViewById(android.R.id.content));
		pageState = 3;
	}

	/**
	 * super is never called, so the back key cannot close this screen; a localized toast is shown
	 * instead.
	 */
	@Override
	public void onBackPressed() {
		GDCUtil.logDebug("****************** Age Gate: onBackPress ******************");
		String popupMsg = GameDataManager.getLocalizedString("gdc_string_can_not_back");
		Toast.makeText(AgeGate.activity, popupMsg, Toast.LENGTH_SHORT).show();
	}

	/** Recreate the age-gate UI state after a config change (e.g. rotation). */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Each case rebuilds its page; for the input page the typed text is read first because the
		// new layout starts empty.
		switch (AgeGate.pageState) {
			case 0: {
				View focusView = getCurrentFocus();
				if (focusView != null) {
					InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
				}
				String ageStr = ageInput.getText().toString();
				if (!ageStr.equals("")) {
					// Non-numeric text such as the "_" placeholder sets typedAge to -1.
					try { AgeGate.typedAge = Integer.parseInt(ageStr); }
					catch (Exception e) { AgeGate.typedAge = -1; }
				} else {
					AgeGate.typedAge = -1;
				}
				AgeGate.showAgeInput();
				break;
			}
			case 1:
				AgeGate.showInvalidAge();
				break;
			case 2:
				AgeGate.showSelectGender();
				break;
			case 3:
				AgeGate.showResetAge();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GDCUtil.logDebug("****************** AgeGate: onCreate() ******************");
		super.onCreate(savedInstanceState);
		GDCUtil.onActivityCreate();

		// Static helpers dereference these, so they must be set before any page is shown.
		AgeGate.activity = this;
		appContext = this;

		// Reapply the current configuration to this Activity's resources.
		Resources resources = getResources();
		Configuration configuration = new Configuration(resources.getConfiguration());
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());

		// On a pending launch, start the widget service or notify its tracker.
		if (pendingLaunch)
		{
			// If the service is not running, a launch-tracking flag is saved and the service is
			// started; if it runs with a tracker, the tracker is flushed; otherwise only the flag
			// is saved.
			if(WidgetService.isActive() == false)
			{
				// Save data to track the initial launch as well
				GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_TRACK_LAUNCH", Boolean.valueOf(true));
				Intent intent = new Intent(AgeGate.this, WidgetService.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startService(intent);
				GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_INIT_GLOT_TIME", Boolean.valueOf(false));
			}
			else if(WidgetService.tracker != null)
			{
				WidgetService.tracker.flush();
			}
			else if(WidgetService.tracker == null)
			{
				GDCUtil.saveData("GDC_CONS_SAVE_DATA_KEY_NEED_TRACK_LAUNCH", Boolean.valueOf(true));
			}

			// Set shop ready as true.
			GDCMainShop.shopReady = true;
		}

		// Cleared unconditionally, so only the first onCreate after pendingLaunch is set handles
		// the launch.
		AgeGate.pendingLaunch = false;
	}

	@Override
	protected void onPause() {
		GDCUtil.logDebug("****************** AgeGate: onPause() ******************");
		super.onPause();
		GDCUtil.onActivityPause(this, lifecycleHelper);
	}

	@Override
	protected void onResume() {
		GDCUtil.logDebug("****************** AgeGate: onResume() ******************");
		super.onResume();
		GDCUtil.onActivityResume(this, lifecycleHelper);
	}

	/** Show the current page on focus gain; remember the typed age on focus loss. */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// No layout is set in onCreate; the page appears on each focus gain, which rebuilds the
		// view from scratch.
		if (hasFocus) {
			if (pageState == 1) {
				AgeGate.showInvalidAge();
			} else if (pageState == 2) {
				AgeGate.showSelectGender();
			} else if (reopenOnFocus) {
				AgeGate.showResetAge();
			} else {
				AgeGate.showAgeInput();
			}
		} else if (ageInput != null) {
			// Saving the typed text on focus loss lets updateGenderButtons restore it on rebuild,
			// provided no age is saved and it is above 0.
			String ageStr = ageInput.getText().toString();
			if (!ageStr.equals("")) {
				try { AgeGate.typedAge = Integer.parseInt(ageStr); }
				catch (Exception e) { AgeGate.typedAge = -1; }
			} else {
				AgeGate.typedAge = -1;
			}
		}
	}

	public static boolean pendingLaunch = false;

	/**
	 * Chooses the reset-age warning instead of the input page on each focus gain.
	 */
	public static boolean reopenOnFocus = false;

	// Helper flag for the lifecycle callbacks
	public static MutableFlag lifecycleHelper = new MutableFlag(false);

	static private Button acceptButton;
	static Runnable pendingAction = null;
	private static ImageButton maleButton = null;
	private static ImageButton femaleButton = null;
	static EditText ageInput = null;
	static AgeGate activity = null ;
	private static Context appContext = null;
	private static int pageState = 0; // 0 - Get age, 1 - Wrong age, 2 - Select Gender, 3 - Reset age

	private static TextView wrongAgeText;
	private static Button wrongAgeButton;
	private static TextView agePrompt          = null, ageHint = null, ageAlert = null,
            privacyPolicyLink = null, termsLink = null, licenseLink = null,
            wrongAgeTitle = null;
	/**
	 * -1 means no saved age; loadAge returns it when the preference is missing.
	 */
	static int userAge = -1;

	/** Age that user typed in the EditText field. */
	private static int typedAge = -1;

	/**
	 * Empty until loadGender or a gender click sets it; "" selects neither button.
	 */
	static String userGender = "";
}
