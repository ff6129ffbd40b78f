/*
 * Keeps GDCCategoriesActivity.selectedTab equal to its TabHost's current tab index each time the
 * tab changes; the tabId argument is not used.
 */
package com.solsatra.android.gdc;

import android.widget.TabHost;

class TabChangeListener implements TabHost.OnTabChangeListener 
{
    final GDCCategoriesActivity activity;
    
    TabChangeListener(final GDCCategoriesActivity activity)
    {
        this.activity = activity;
    }
    
    public void onTabChanged(String tabId) {
        activity.selectedTab = activity.tabHost.getCurrentTab();
    }
}
