/*
 * Lets the player pick game categories from a grid of nine icons before continuing. onCreate
 * builds a GridAdapter from the text and icon id arrays and hands item clicks and the continue
 * button to separate listener objects, each given this activity. The three id arrays and
 * selectedFlags are parallel and indexed 0 to 8 in the same order. Selection state survives
 * recreation through onSaveInstanceState and onRestoreInstanceState, and the back key never leaves
 * the screen.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Toast;

import com.solsatra.android.gdc.util.GDCUtil;

public class GDCProfiling extends Activity
{
	/**
	 * Number of selected categories; after a restore, the continue button is enabled only when
	 * this equals 3.
	 */
	public int selectedCount = 0;
	GridAdapter adapter;

	private Button continueButton;
	private CheckBox selectionCheckBox;

	int[] categoryTextIds = { R.string.gdc_string_category_action,
			R.string.gdc_string_category_casual,
			R.string.gdc_string_category_cinema,
			R.string.gdc_string_category_puzzle,
			R.string.gdc_string_category_casino,
			R.string.gdc_string_category_racing,
			R.string.gdc_string_category_kids,
			R.string.gdc_string_category_sports,
			R.string.gdc_string_New_games };

	int[] categoryIconIds = { R.drawable.action, R.drawable.casual,
			R.drawable.cinema, R.drawable.puzzle, R.drawable.casino,
			R.drawable.racing, R.drawable.kids, R.drawable.sports,
			R.drawable.misc };

	/**
	 * Icons shown for selected entries, in the same order as categoryIconIds.
	 */
	int[] selectedIconIds = { R.drawable.actionselect, R.drawable.casualselect,
			R.drawable.cinemaselect, R.drawable.puzzleselect,
			R.drawable.casinoselect, R.drawable.racingselect,
			R.drawable.kidsselect, R.drawable.sportsselect,
			R.drawable.miscselect };

	boolean[] selectedFlags = new boolean[] { false, false, false, false,
			false, false, false, false, false };

	/**
	 * Stores the chosen indices as one string of digits in SAVE_MYPROFILING under
	 * PROFILING_CATEGORIES_SELECTED. With nine entries each index is a single digit, so flags at
	 * 0, 3 and 8 give "038", and no selection gives an empty string.
	 */
	public void saveSelection()
	{
		String profilingCategoriesString = "";
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("SAVE_MYPROFILING",
						MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = settings.edit();

		for (int i = 0; i < selectedFlags.length; i++)
		{
			if (selectedFlags[i])
			{
				profilingCategoriesString += i;
			}
		}

		prefsEditor.putString("PROFILING_CATEGORIES_SELECTED",
				profilingCategoriesString);
		// commit writes synchronously, so the value is stored before this method returns.
		prefsEditor.commit();
	}

	@Override
	public void onBackPressed()
	{
		GDCUtil.logDebug("-----GDCProfiling-------:  onBackPressed");
		// the profiling cannot be left with the back key
		Toast.makeText(this,
				this.getResources().getString(R.string.gdc_string_can_not_back), Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		GDCMainShop.resumed = false;

		this.setContentView(R.layout.gdc_layout_profilling);

		adapter = new GridAdapter(GDCProfiling.this,
				categoryTextIds, categoryIconIds);

		continueButton = (Button) findViewById(R.id.button_continue);
		selectionCheckBox = (CheckBox) findViewById(R.id.checkBox);
		// The checkbox is display-only; its state is set from code, as in onRestoreInstanceState.
		selectionCheckBox.setClickable(false);

		GridView grid = (GridView) findViewById(R.id.grid_view_image_text);
		grid.setAdapter(adapter);

		continueButton.setText(this.getResources().getString(
				R.string.gdc_string_continue));

		grid.setOnItemClickListener(new ProfilingItemClickListener(this));
		continueButton.setOnClickListener(new ProfilingCloseListener(this));
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Both flags and count are saved so that recreation restores the same picks.
		outState.putBooleanArray("select_array", selectedFlags);
		outState.putInt("countSelect", selectedCount);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		selectedFlags = savedInstanceState.getBooleanArray("select_array");
		selectedCount = savedInstanceState.getInt("countSelect");

		// A fresh copy of the unselected icons, so categoryIconIds itself stays unchanged while
		// selected slots are swapped for their selected icons.
		int[] icons = { R.drawable.action, R.drawable.casual,
				R.drawable.cinema, R.drawable.puzzle, R.drawable.casino,
				R.drawable.racing, R.drawable.kids, R.drawable.sports,
				R.drawable.misc };

		for (int i = 0; i < icons.length; i++)
		{
			if (selectedFlags[i])
			{
				icons[i] = selectedIconIds[i];
			}
		}

		if (adapter != null)
		{
			adapter.setImageIds(icons);
		}

		// Exactly three selections tick the checkbox and enable continue; any other count, fewer
		// or more, unticks and disables them.
		if (selectedCount == 3)
		{
			selectionCheckBox.setChecked(true);
			continueButton.setEnabled(true);
		}
		else
		{
			selectionCheckBox.setChecked(false);
			continueButton.setEnabled(false);
		}

		super.onRestoreInstanceState(savedInstanceState);
	}
}
