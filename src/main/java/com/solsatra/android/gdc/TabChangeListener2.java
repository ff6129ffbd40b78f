/*
 * On every tab switch, stores the new current tab index in the activity and reloads its images;
 * the tab id string is ignored.
 */
package com.solsatra.android.gdc;

import android.widget.TabHost;

class TabChangeListener2 implements TabHost.OnTabChangeListener
{
    final GDCCategoryActivity activity;

    TabChangeListener2(GDCCategoryActivity categoryActivity)
    {
        activity = categoryActivity;
    }

    @Override
    public void onTabChanged(String tabId)
    {
        activity.tabIndex  = activity.tabHost.getCurrentTab();
        activity.loadImages();
    }
}
