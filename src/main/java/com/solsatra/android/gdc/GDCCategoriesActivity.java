/*
 * Shows a shop screen whose two tabs, free and paid, both take their content from one
 * CategoryTabFactory built over the list of category keys. onCreate has to call initTabHost, then
 * loadCategories, then create the factory, and only then setupTabs, because addTab passes the
 * factory to the TabHost. The public static activity and activityState fields give other code the
 * live instance and its pause/resume flag, which GDCUtil updates. A back press goes to
 * GladsAdManager instead of closing the screen while its full-screen ad state is 1.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.solsatra.android.gdc.model.GameList;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

import java.util.ArrayList;

public class GDCCategoriesActivity extends Activity implements GameCategories {
	public static Activity			activity		= null;
	public static MutableFlag		activityState	= new MutableFlag(false);
	TabHost							tabHost;
	int								selectedTab		= 0;

	View.OnTouchListener			touchListener	= new BottomBarTouchListener(this);
	TabHost.OnTabChangeListener		tabChangeListener	= new TabChangeListener(this);
	private CategoryTabFactory		tabFactory;
	private ImageView				titleBackground;
	private ArrayList categoryNames;

	/**
	 * Inflates the shared tab button layout and puts the title on a single marquee-scrolling line;
	 * addTab uses the returned view as the tab indicator.
	 */
	private View createTabIndicator(String title) {
		View v = LayoutInflater.from(this).inflate(R.layout.gdc_layout_button_tab, null);
		if (v != null) {
			TextView label = (TextView)v.findViewById(R.id.gdc_tv_button_tab_name);
			label.setSingleLine(true);
			label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			if (label != null) {
				label.setText(title); // set the text
			}
		}
		return v;
	}

	private void setupTabs() {

		// The localized lookup is used unless it yields an empty string, in which case the app's
		// own string resource supplies the tab name.
		String tabNameFree = GameDataManager.getLocalizedString("gdc_string_tabname_free");
		if ("".equals(tabNameFree)) {
			tabNameFree = getResources().getString(R.string.gdc_string_tabname_free);
		}
		// Both tabs use the same factory, and the tab tag is the visible name, so two tabs given
		// the same name would share a tag.
		addTab(tabFactory, tabNameFree);

		String tabNamePaid = GameDataManager.getLocalizedString("gdc_string_tabname_paid");
		if ("".equals(tabNamePaid)) {
			tabNamePaid = getResources().getString(R.string.gdc_string_tabname_paid);
		}		
		addTab(tabFactory, tabNamePaid);

		// The listener is attached only after both tabs exist, so adding the first tab, which
		// selects it, does not trigger a tab-change callback.
		tabHost.setOnTabChangedListener(tabChangeListener);
	}

	private void addTab(CategoryTabFactory factory, String name) {
		tabHost.addTab(tabHost.newTabSpec(name).setIndicator(createTabIndicator(name)).setContent(factory));
	}

	/**
	 * Keeps category keys in the order getCategories returns them and appends the all-games label
	 * last; for example, categories A and B give [A, B, all]. When getCategories returns null, the
	 * list stays empty and no all-games entry is added.
	 */
	private void loadCategories() {
		categoryNames = new ArrayList();
		ArrayList categories = GameDataManager.getCategories();
		if ( categories != null ) {
			int size = categories.size();
			for (int i=0; i < size; i++) {				
				GameList g = (GameList) categories.get(i);
				String key = g.getKey();
				categoryNames.add(key);				
			}
			
			String allGamesKey = getResources().getString(R.string.gdc_string_shop_categories_all_game);			
			categoryNames.add(allGamesKey);
		}
	}

	/**
	 * setup() must run before any addTab on a TabHost that is found by id. The separate menu tab
	 * strip is hidden.
	 */
	private void initTabHost() {
		tabHost = (TabHost)findViewById(android.R.id.tabhost);
		tabHost.setup();
		((LinearLayout)findViewById(R.id.gdc_linear_menu_tabs)).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// With the ad state at 1, the back press only cancels the interstitial and the activity
		// stays open.
		if (GladsAdManager.getFullScreenAdState() == 1) {
			GladsAdManager.setParentActivityWithoutOrientation(this);
			GladsAdManager.cancelGladsInterstitial2();
		}
		else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    GDCUtil.onActivityCreate();
		// The handler is process-wide and replaces the default for every thread, not only this
		// screen.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, this.getClass().getName()));

		setContentView(R.layout.gdc_layout_shop);
		activity = this;
		initTabHost();
		loadCategories();

		// Tabs render through the TabHost content area, so the pager is hidden.
		final View tabContent = findViewById(android.R.id.tabcontent);
	    final View tabPager = findViewById(R.id.gdc_view_pager);
	    tabContent.setVisibility(View.VISIBLE);
        tabPager.setVisibility(View.GONE);
		
		// categoryNames must already be filled by loadCategories, and setupTabs needs this
		// factory.
		tabFactory = new CategoryTabFactory(this, tabHost, categoryNames);
		setupTabs();
		// set the title background image.
		Bitmap logoBmp = GDCUtil.loadCachedBitmap("GL_LOGO_SHOP");
		// The title image is replaced only when the cached logo bitmap exists; otherwise the
		// layout default stays.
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
	protected void onResume() {
		super.onResume();
		GDCUtil.onActivityResume(this, activityState);
	}

}
