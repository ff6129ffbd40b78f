/*
 * Refreshes the shop activity on every tab change, whatever the tab id is.
 */
package unnamed;

import android.widget.TabHost;

import com.solsatra.android.gdc.GDCShopActivity;

public class ShopTabChangeListener implements TabHost.OnTabChangeListener {
	final GDCShopActivity activity;

	public ShopTabChangeListener(GDCShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabid) {
		GDCShopActivity.requestRefresh(activity);
	}
}
