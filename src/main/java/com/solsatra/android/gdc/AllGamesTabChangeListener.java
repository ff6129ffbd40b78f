/*
 * Restarts the activity's image downloads whenever the selected tab changes; the tab id is not
 * used.
 */
package com.solsatra.android.gdc;

import android.widget.TabHost;

class AllGamesTabChangeListener implements TabHost.OnTabChangeListener
{
    final GDCCategoryAllGamesActivity activity;

    AllGamesTabChangeListener(GDCCategoryAllGamesActivity gdcCategoryAllGamesActivity)
    {
        activity = gdcCategoryAllGamesActivity;
    }

    @Override
    public void onTabChanged(String tabId)
    {
    	activity.startImageDownloads();
    }
}
