/*
 * Shows a tutorial of five pages, each an icon plus a description rendered from HTML. Static
 * accessors let the touch listener, which is attached to both buttons, read and change the page
 * index, read the page count and buttons, and draw a page. onCreate binds the views and resets the
 * index to 0 but draws no page, so displayPage can only run after onCreate.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.TutorialPageListener;
import com.solsatra.android.gdc.util.GameDataManager;

public class GDCTutorialActivity extends Activity {

	// tutorial page icons and text
	private static final int[] iconResources = new int[] {
		R.drawable.gdc_icon_game1, R.drawable.gdc_icon_game2,  R.drawable.gdc_icon_game3,
		R.drawable.gdc_icon_game4, R.drawable.gdc_icon_game5
	};
	/**
	 * Parallel to iconResources by index; each key is passed to GameDataManager.getPlainText.
	 */
	private static final int[] descriptionKeys = new int[] {
		15, 16, 19, 18, 17
	};
	/**
	 * Used only when the fetched text is empty; all three arrays must keep the same length and
	 * order.
	 */
	private static final int[] fallbackDescriptionIds = new int[] { 
		R.string.gdc_string_settings_about, R.string.gdc_string_settings_about_faq, 
		R.string.gdc_string_settings_about_support, R.string.gdc_string_settings_about_version, 
		R.string.gdc_string_settings_about_term_condition
	};

	// GUI components
	private Button nextButton = null;
	private Button previousButton = null;
	private ImageView tutorialImage = null;
	private TextView descriptionView = null;

	// page state
	private int pageIndex = 0;
	private int pageCount = 0;
	
	/**
	 * One listener instance, bound to this activity, serves both buttons.
	 */
	View.OnTouchListener touchListener = new TutorialPageListener(this);
	
	public static int getPageIndex(GDCTutorialActivity tutorialActivity) {
		return tutorialActivity.pageIndex;
	}

	/**
	 * Neither increment nor decrement checks bounds; callers must keep the index within 0 to
	 * pageCount-1 before displaying it.
	 */
	public static int incrementPageIndex(GDCTutorialActivity tutorialActivity) {
		tutorialActivity.pageIndex++;
		return tutorialActivity.pageIndex;
	}

	public static int decrementPageIndex(GDCTutorialActivity tutorialActivity) {
		tutorialActivity.pageIndex--;
		return tutorialActivity.pageIndex;
	}

	public static int getPageCount(GDCTutorialActivity tutorialActivity) {
		return tutorialActivity.pageCount;
	}

	public static Button getNextButton(GDCTutorialActivity tutorialActivity) {
		return tutorialActivity.nextButton;
	}

	public static Button getPreviousButton(GDCTutorialActivity tutorialActivity) {
		return tutorialActivity.previousButton;
	}

	public static void displayPage(GDCTutorialActivity tutorialActivity, int index) {
		tutorialActivity.showPage(index);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gdc_tutorial);

		// initialize page components
		nextButton = (Button)findViewById(R.id.gdc_btn_tutorial_next);
		nextButton.setOnTouchListener(touchListener);
		previousButton = (Button)findViewById(R.id.gdc_btn_tutorial_previous);
		previousButton.setOnTouchListener(touchListener);
		tutorialImage = (ImageView)findViewById(R.id.gdc_img_tutorial);
		descriptionView = (TextView)findViewById(R.id.gdc_tv_tutorial_description);
		
		// this activity always opens first page
		pageIndex = 0;
		// pageCount is 5, taken from the icon table.
		pageCount = iconResources.length;
	}

	/**
	 * For example, index 2 shows the game3 icon, text for key 19, or else the about_support
	 * string.
	 */
	private void showPage(int index) {
		tutorialImage.setImageResource(iconResources[index]);
		String tutorialDescription = GameDataManager.getPlainText(descriptionKeys[index]);
		if(tutorialDescription.equals("")) {
			tutorialDescription = getResources().getString(fallbackDescriptionIds[index]);
		}
		// If both sources are empty, the previous page's text stays on screen.
		if(!tutorialDescription.equals("")) {
			descriptionView.setText(Html.fromHtml(tutorialDescription));
		}		
	}
}
