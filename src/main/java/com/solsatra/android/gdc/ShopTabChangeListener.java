/*
 * Keeps the tab pager in step with the tab host: on each tab change, the host's current index is
 * passed to viewPager.setCurrentItem with true.
 */
package com.solsatra.android.gdc;

import android.widget.TabHost;

class ShopTabChangeListener implements TabHost.OnTabChangeListener {

    final GDCShopActivity activity;

    ShopTabChangeListener(GDCShopActivity shopActivity) {
        this.activity = shopActivity;
    }

    @Override // android.widget.TabHost.OnTabChangeListener
    public void onTabChanged(String tabId) {
        int pos = this.activity.tabHost.getCurrentTab();
        this.activity.viewPager.setCurrentItem(pos, true);
    }
}
