/*
 * Relays ViewPager page events to the owning PagerSlidingTabStrip. While scrolling, it records the
 * position and offset, scrolls the strip to match and redraws it. Each event is then forwarded to
 * the strip's optional delegate listener.
 */
package com.solsatra.android.tabtrip;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    final PagerSlidingTabStrip tabStrip;

    TabPageChangeListener(PagerSlidingTabStrip tabStrip) {
        this.tabStrip = tabStrip;
    }

    @Override
    public void onPageSelected(int position) {
        if (tabStrip.delegatePageListener != null) {
            tabStrip.delegatePageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabStrip.currentPosition = position;
        tabStrip.currentPositionOffset = positionOffset;
        // The pixel offset is the scroll fraction times the current tab's width; at offset 0.5 on
        // a 200-pixel tab, the strip scrolls 100 pixels past that child.
        tabStrip.scrollToChild(position, (int) (positionOffset * tabStrip.tabsContainer.getChildAt(position).getWidth()));
        tabStrip.invalidate();

        if (tabStrip.delegatePageListener != null) {
            tabStrip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager's idle state; once scrolling settles, the strip snaps to the
        // current item with no offset.
        if (state == 0) {
            tabStrip.scrollToChild(tabStrip.pager.getCurrentItem(), 0);
        }

        if (tabStrip.delegatePageListener != null) {
            tabStrip.delegatePageListener.onPageScrollStateChanged(state);
        }
    }
}
