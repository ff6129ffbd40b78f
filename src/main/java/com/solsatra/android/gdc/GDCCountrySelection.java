/*
 * Shows a full-screen country picker built from the country list held by GameDataManager. onCreate
 * copies each country's name into the spinner's string array, wires the spinner and confirm button
 * to listener objects, and then applies localized texts; if no countries exist the activity
 * finishes at once. The chosen country and indexes live in static fields, so they outlive this
 * instance and can be read by the listeners and other screens. Pause and resume are forwarded to
 * GDCUtil with the shared lifecycleHandler flag.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.solsatra.android.gdc.model.NamedTitle;
import com.solsatra.android.gdc.model.Section;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

import java.util.ArrayList;

public class GDCCountrySelection extends Activity implements GameCategories {
	/**
	 * Holds Section objects; position i in the spinner matches element i here, because categories
	 * is filled in the same order.
	 */
	static ArrayList countryList = null;
	static Section selectedCountry = null;
	private static ArrayList savedList = null;
	private static NamedTitle countryHelper = null;
	
	/**
	 * Reset to -1 in every onCreate, so -1 means nothing has been picked on this screen yet.
	 */
	static int selectedIndex = -1;
	private static int previousIndex = -1;
	
	/**
	 * Placeholder labels that are replaced by the country names whenever the list is non-empty; if
	 * it is empty the screen finishes before they are shown.
	 */
	private static String categories[] = { "1", "2" };
	private static String categoriesAlias[] = { "1", "2" };
	
	public static boolean destroyed = false;	
	private static boolean loaded = false;
	public static MutableFlag lifecycleHandler = new MutableFlag(false); 


	private Spinner countrySpinner = null;
	private Button confirmButton = null;
	private TextView titleView = null;
	private TextView labelView = null;
	private Activity activity;
	/**
	 * Uses the activity field, so it works only after onCreate has assigned it.
	 */
	private ArrayAdapter createAdapter(String list[]) {

		ArrayAdapter adapter = new ArrayAdapter(activity,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}
	
	/**
	 * Built when the instance is constructed, before onCreate runs, so these listeners get the
	 * activity reference while its widgets are still null.
	 */
	View.OnTouchListener confirmTouchListener = new CountryConfirmTouchListener(this);

	AdapterView.OnItemSelectedListener itemSelectedListener = new CountrySpinnerListener(this);
	public static boolean isScreenDestroyed(){
		return destroyed ;
		
	}


	
	
	/**
	 * Applies localized strings to the widgets in this layout.
	 */
	private void applyLocalizedStrings() {
		String strButtonConfirm = GameDataManager.getLocalizedString("gdc_string_button_confirm");
		// An empty lookup result leaves the text from the layout in place instead of blanking the
		// widget.
		if(!strButtonConfirm.equals("")) {
			confirmButton.setText(Html.fromHtml(strButtonConfirm));
		}
		
		
		String strTitle = GameDataManager.getLocalizedString("gdc_string_country_selection_title");
		if(!strTitle.equals("")) {
			titleView.setText(Html.fromHtml(strTitle));
		}
		
		String strLabel = GameDataManager.getLocalizedString("gdc_string_autodetect_dialog_country");
		if(!strLabel.equals("")) {
			labelView.setText(Html.fromHtml(strLabel));
		}
		  
		String strPrompt = GameDataManager.getLocalizedString("gdc_string_autodetect_dialog_select");
		if(!strPrompt.equals("")) {
			// The prompt is set as plain text; unlike the other strings it is not parsed as HTML.
			countrySpinner.setPrompt(strPrompt);
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GDCUtil.logDebug("MARTIN GDCCountrySelection");
		System.loadLibrary("GLAdsV2");
		GDCUtil.onActivityCreate();
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,
				getClass().getName()));

		// Cleared here because the static flag may still be true from an earlier destroyed
		// instance.
		destroyed = false; 
		activity = this; 
		
		previousIndex = -1; 
		selectedIndex = -1; 
		countryList = GameDataManager.getCountries();
		if(countryList!=null && countryList.size()>0){
			categories = new String[countryList.size()];
			for(int i=0; i< countryList.size();i++){
				categories[i] = ((Section)countryList.get(i)).getName();
			}
			// Must come before setContentView, since Android rejects window feature requests once
			// content has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.gdc_layout_countries_selection);
			countrySpinner = (Spinner) findViewById(R.id.gdc_spin_autodetect_dialog_country);
			
			countrySpinner.setOnItemSelectedListener(itemSelectedListener);
			countrySpinner.setAdapter(createAdapter(categories));
			confirmButton = (Button) findViewById(R.id.gdc_btn_autodetect_country_confirm);
			confirmButton.setOnTouchListener(confirmTouchListener);				
			titleView = (TextView) findViewById(R.id.gdc_tv_autodetect_country_title);
			labelView = (TextView) findViewById(R.id.gdc_btn_autodetect_country_label);
			// Runs last because it writes to the widgets looked up just above.
			applyLocalizedStrings();
		}else{
			// With no countries there is nothing to pick, so the screen closes without ever
			// setting a layout.
			finish();
		}
		
	}
	

	@Override
	public void onBackPressed(){
		// Back is swallowed, so the user can leave this screen only through the controls it shows.
		return; 
	}
	

	@Override
	public void onDestroy(){
		GDCUtil.logDebug("onDestroy()");
		// Read by other code through isScreenDestroyed() to find out whether this screen has gone.
		destroyed = true;
		super.onDestroy();	
	}
	
	@Override
	public void onPause(){
		GDCUtil.logDebug("onPause()");		
		super.onPause();

		GDCUtil.onActivityPause(this, lifecycleHandler);
	}
	
	@Override
	public void onResume(){
		GDCUtil.logDebug("onResume()");
		super.onResume();
		
		GDCUtil.onActivityResume(this, lifecycleHandler);
	}
	
	
	@Override
	public void onStop(){
		GDCUtil.logDebug("onStop()");
		super.onStop();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		GDCUtil.logError( "onWindowFocusChanged","hasFocus==============" +  hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}
}
