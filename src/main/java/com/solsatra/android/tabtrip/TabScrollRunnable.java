/*
 * Re-applies the strip's last recorded position and offset as a scroll and redraws, using the same
 * width-times-offset formula as TabPageChangeListener.
 */
package com.solsatra.android.tabtrip;

class TabScrollRunnable implements Runnable {

    final PagerSlidingTabStrip tabStrip;

    TabScrollRunnable(PagerSlidingTabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }

    @Override
    public void run() {
        tabStrip.scrollToChild(tabStrip.currentPosition, (int) (tabStrip.currentPositionOffset * tabStrip.tabsContainer.getChildAt(tabStrip.currentPosition).getWidth()));
        tabStrip.invalidate();
    }
}
