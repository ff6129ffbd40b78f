/*
 * Starts the category activity's image downloads again whenever the selected tab changes; the tab
 * id is not used.
 */
package com.solsatra.android.gdc;

import android.widget.TabHost;

class NewCategoryTabChangeListener implements TabHost.OnTabChangeListener {
    final GDCNewCategoryActivity activity;

    NewCategoryTabChangeListener(GDCNewCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        activity.startImageDownloads();
    }
}
