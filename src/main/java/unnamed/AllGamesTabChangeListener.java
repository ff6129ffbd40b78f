/*
 * On every tab switch of the all-games screen, asks the activity that created this listener to
 * refresh its game icons.
 */
package unnamed;

import android.widget.TabHost;

import com.solsatra.android.gdc.GDCCategoryAllGamesActivity;

public class AllGamesTabChangeListener implements TabHost.OnTabChangeListener {
	final GDCCategoryAllGamesActivity activity;

	public AllGamesTabChangeListener(GDCCategoryAllGamesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		GDCCategoryAllGamesActivity.refreshGameIcons(activity);
	}
}
