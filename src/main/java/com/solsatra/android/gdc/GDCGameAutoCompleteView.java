/*
 * Provides a game search field that suggests games by name and opens the detail screen for the one
 * picked. setup must be called before use: it stores the host activity in a static field,
 * registers this view as its own focus and item listeners, and attaches a GameSuggestionAdapter. A
 * tap on a suggestion logs an interaction event, tells the shop screen if that screen is the host,
 * records the chosen game in GameDataManager, and starts GDCGameItemDetailAcitivity.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;

import java.util.ArrayList;

public class GDCGameAutoCompleteView extends AutoCompleteTextView implements View.OnFocusChangeListener, AdapterView.OnItemClickListener{
	
	/**
	 * Static, so it refers to the host passed to the most recent setup call, whichever view made it,
	 * while that view is attached to a window.
	 */
	public static Activity hostActivity;
	private Activity host;
	private GameSuggestionAdapter adapter;
	
	public GDCGameAutoCompleteView(Context context, AttributeSet attrs){
	    super(context, attrs);
	}
	
	public void setup(Activity activity, ArrayList suggestions) {
		hostActivity = activity; 
		host = activity;
		
		setOnFocusChangeListener(this);
		setOnItemClickListener(this);	    
		
	    adapter = new GameSuggestionAdapter(this, getContext(), R.layout.gdc_layout_autocomplete, suggestions);
		setAdapter(adapter);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (hostActivity == null && host != null) {
			hostActivity = host;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (hostActivity == host) {
			hostActivity = null;
		}
	}



	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		
		// The field shows the suggestion's name once an item is chosen, instead of the object's
		// toString output.
		return ((GameSuggestion) selectedItem).getName();
	}


	
	@Override 
	public void onFocusChange(View v, boolean hasFocus) {
		// Keyboard handling applies only when the focused view has the autocomplete id; for any
		// other id the focus change is ignored.
		if (v.getId() == R.id.autocomplete) {
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (hasFocus) {
				imm.showSoftInput(v, 0);
			}else{
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		GameSuggestion suggestion = (GameSuggestion) parent.getAdapter().getItem(position);
		// Read before the null check on the suggestion, so host must already be set by setup.
		String currentActivity = host.getClass().getSimpleName();
		
		if(suggestion!=null){
			// report the suggestion tap
			GDCUtil.sendInteractionEvent(new String[]{"0", GDCUtil.formatIntParam(0),
					GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0),
					GDCUtil.formatIntParam(269964)});

			// The host is matched by simple class name, so only a class named exactly
			// GDCShopActivity triggers this call.
			if(currentActivity.equals("GDCShopActivity")) {
				GDCShopActivity.hideSearch();
			}
			
			
			
			GameDataManager.setCurrentGame(GameDataManager.findGameById(suggestion.getGameId()));
			 
			Intent intent = new Intent(GDCUtil.getCurrentActivity(), GDCGameItemDetailAcitivity.class);
			// CLEAR_TOP removes activities above an existing detail screen in the task, and
			// NEW_TASK allows the start from whatever the current activity is.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("gamePID",suggestion.getGameId());				
			GDCUtil.getCurrentActivity().startActivity(intent);
		}
	}

}
