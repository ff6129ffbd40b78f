/*
 * Shows the games of the current widget's category, split into free and paid tabs. loadGames fills
 * three static lists, which are shared by every instance and cleared and refilled on each
 * onCreate, and each CategoryTabFactory2 is built over one of them. The tab index from the
 * launching intent picks both the first tab shown and the list that loadImages fetches icons for.
 * The current tab is refreshed on resume, when the window regains focus, and after results for
 * three request codes. onCreate sets GDCDetailBilling.sourceType to 3 and a back press sets it to
 * 1 and resets the widget id.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

import java.util.ArrayList;

public class GDCCategoryActivity extends Activity implements GameCategories

{
	public static Activity			activity			= null;
	/**
	 * Static, so the lists outlive any one activity instance; loadGames clears them before
	 * refilling so repeated launches do not stack duplicates.
	 */
	private static ArrayList		visibleGames		= new ArrayList();
	private static ArrayList		freeGames			= new ArrayList();
	private static ArrayList		paidGames			= new ArrayList();

	public static MutableFlag		activityState	= new MutableFlag(false);

	TabHost							tabHost;
	private CategoryTabFactory2	freeTabContent;
	private CategoryTabFactory2	allTabContent;
	private CategoryTabFactory2	paidTabContent;
	private ImageView					titleBackground;
	int								tabIndex			= 0;
	private Context					appContext;

	TabHost.OnTabChangeListener	tabChangeListener	= new TabChangeListener2(this);
	View.OnTouchListener			touchListener		= new CategoryBottomBarTouchListener(this);

	/**
	 * Builds the indicator view for a tab: the tab button layout with its title on one
	 * marquee-scrolling line.
	 */
	private View createTabIndicator(String title) {
		View tabView = LayoutInflater.from(this).inflate(R.layout.gdc_layout_button_tab, null);
		if (tabView != null) {
			TextView tv = (TextView)tabView.findViewById(R.id.gdc_tv_button_tab_name);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			if (tv != null) {
				tv.setText(title); // set the text
			}
		}
		return tabView;
	}

	private void initTabHost() {
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		tabHost.setup();
	}

	private void addTab(CategoryTabFactory2 factory, String name) {
		tabHost.addTab(tabHost.newTabSpec(name).setIndicator(createTabIndicator(name)).setContent(factory));
	}

	/**
	 * Tabs are added free first, then paid, so index 0 is free and index 1 is paid;
	 * refreshCurrentTab relies on index 1 being the paid tab.
	 */
	private void setupTabs() {

		String tabNameFree = GameDataManager.getLocalizedString("gdc_string_tabname_free");
		if ("".equals(tabNameFree)) {
			tabNameFree = getResources().getString(R.string.gdc_string_tabname_free);
		}
		addTab(freeTabContent, tabNameFree);

		String tabNamePaid = GameDataManager.getLocalizedString("gdc_string_tabname_paid");
		if ("".equals(tabNamePaid)) {
			tabNamePaid = getResources().getString(R.string.gdc_string_tabname_paid);
		}
		addTab(paidTabContent, tabNamePaid);

		// getIntExtra returns 0 when the extra is absent, which opens the free tab. The current tab is
		// set before the listener is attached, so this initial selection fires no callback.
		tabIndex = getIntent().getIntExtra("INTENT_EXTRA_TAB_INDEX", 0);

		tabHost.setCurrentTab(tabIndex);
		
		tabHost.setOnTabChangedListener(tabChangeListener);
	}

	/**
	 * Category type is fixed at 0. Each entry is tested twice, independently: it joins
	 * visibleGames if its product id counts as new, and it joins exactly one of freeGames (state
	 * "0") or paidGames (any other state). For example, states "0", "1", "0" give two free games
	 * and one paid game.
	 */
	private void loadGames() {
		int widgetId = GameDataManager.getWidgetId();
		int catType = 0;
		ArrayList categoryGames = GameDataManager.getCategoryGames(widgetId, catType);
		visibleGames.clear();
		freeGames.clear();
		paidGames.clear();
		if (categoryGames != null) {
			int size = categoryGames.size();
			for (int i = 0; i < size; i++) {
				GameEntry g = (GameEntry) categoryGames.get(i);
				String key = g.getProductId();
				if ( GameDataManager.isNewGame(key)) {
					visibleGames.add(g);
				}
				if ( g.getPrice().equals("0") ){
					freeGames.add(g);
				}
				else {
					paidGames.add(g);
				}
			}
		}
	}

	/**
	 * Chooses the list from tabIndex: the free index gives freeGames, the paid index gives
	 * paidGames, and anything else gives visibleGames. The local name shadows the static
	 * visibleGames field.
	 */
	final void loadImages() {
		GameEntry gEntry;
		ArrayList visibleGames = null;
		if ((tabIndex == GDCUtil.TAB_FREE_APPS_INDEX)) {
			visibleGames = GDCCategoryActivity.freeGames;
		} else if ( tabIndex == GDCUtil.TAB_PAID_APPS_INDEX ){
			visibleGames = GDCCategoryActivity.paidGames;
		} else {
			visibleGames = GDCCategoryActivity.visibleGames;
		}
		if (visibleGames != null) {
			int size = visibleGames.size();
			for (int i = 0; i < size; i++) {
				gEntry = (GameEntry) visibleGames.get(i);
				// load the images
				if (GDCUtil.isNetworkConnected()) {
					try {
						CategoryIconLoadTask loadTask = new CategoryIconLoadTask(this, appContext, gEntry, i);
						loadTask.execute(gEntry);
					} catch (Exception e) {
						GDCUtil.logDebug("****************** GDCCategoryActivity: ImgDownload: Exception: " + e);
					}
				}
			}
		}
	}

	/**
	 * Index 1 refreshes the paid tab. Any other index, or a paid factory that is still null, falls
	 * back to refreshing the free tab when that factory exists.
	 */
	final void refreshCurrentTab() {		
		if (tabHost.getCurrentTab() == 1 && paidTabContent != null) {
			paidTabContent.refresh();
		} else if (freeTabContent != null) {
			freeTabContent.refresh();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		GDCUtil.logDebug("GDCCategoryActivity: ***** onActivityResult()  requestCode " + requestCode + " resultCode " + resultCode);
		// Only these three request codes refresh the tab, whatever the result code; super is
		// called for every request.
		switch (requestCode) {
		case 444:
		case 555:
		case 666:
			refreshCurrentTab();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Runs after the default back handling, resetting the widget id to -1 and putting the
		// billing source type back to 1 from the 3 set in onCreate.
		super.onBackPressed();
		GameDataManager.setWidgetId(-1); // reset widgetId
		GDCDetailBilling.sourceType = 1; 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GDCUtil.onActivityCreate();
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, this.getClass().getName()));

		// Marks billing as coming from this screen before the content is built.
		GDCDetailBilling.sourceType = 3;
		setContentView(R.layout.gdc_layout_shop);
		appContext = getApplicationContext();
		activity = this;
		initTabHost();
		// The games must be loaded before the factories are created, because each factory receives
		// one of the filled lists.
		loadGames();
		freeTabContent = new CategoryTabFactory2(this, tabHost, freeGames);
		allTabContent = new CategoryTabFactory2(this, tabHost, visibleGames);
		paidTabContent = new CategoryTabFactory2(this, tabHost, paidGames);

		setupTabs();
		// set the title background image.
		Bitmap logoBmp = GDCUtil.loadCachedBitmap("GL_LOGO_SHOP");
		if (logoBmp != null) {
			titleBackground = (ImageView)findViewById(R.id.gdc_imgview_shop_title_background);
			titleBackground.setImageBitmap(logoBmp);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		GDCUtil.onActivityPause(this, activityState);
	}

	@Override
	public void onResume() {
		GDCUtil.logError("GDCCategoryActivity", "onResume: ");
		super.onResume();
		// Refreshes before GDCUtil records the resumed state in activityState.
		refreshCurrentTab();
		GDCUtil.onActivityResume(this, activityState);
	}

	// When the window gains focus
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Focus loss is ignored; regaining focus, such as after an overlay closes, refreshes the
		// visible tab again.
		if (hasFocus) {
			refreshCurrentTab();
		}
	}

}
