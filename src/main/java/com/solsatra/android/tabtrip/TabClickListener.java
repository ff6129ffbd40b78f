/*
 * Per-tab click handler. It first notifies the strip's optional OnTabClickListener and then
 * selects that tab's page in the strip's pager, so the callback runs while the previous page is
 * still current.
 */
package com.solsatra.android.tabtrip;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final int position;
    final View tabView;
    final PagerSlidingTabStrip tabStrip;

    TabClickListener(PagerSlidingTabStrip tabStrip, int position, View tabView) {
        this.tabStrip = tabStrip;
        this.position = position;
        this.tabView = tabView;
    }

    @Override
    public void onClick(View v) {
        if (tabStrip.onTabClickListener != null) {
            tabStrip.onTabClickListener.onTabClick(position, tabView);
        }
        tabStrip.pager.setCurrentItem(position);
    }
}
