/*
 * Moves the banner one page per timer tick, but only while auto-scroll is on.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.GDCUtil;

class ShopBannerAdvanceRunnable implements Runnable {

    final ShopBannerTimerTask task;

    ShopBannerAdvanceRunnable(ShopBannerTimerTask timerTask) {
        this.task = timerTask;
    }

    public void run() {
        if (this.task.activity.refreshOnResume) {
            // For Arabic the target is the previous page instead of the next, so the banner runs
            // the other way; either way setCurrentItem gets true as its second argument.
            if (GDCUtil.getLanguage2().equalsIgnoreCase("ar")) {
                this.task.activity.bannerPager.setCurrentItem(this.task.activity.bannerPager.getCurrentItem() - 1, true);
            } else {
                this.task.activity.bannerPager.setCurrentItem(this.task.activity.bannerPager.getCurrentItem() + 1, true);
            }
        }
    }
}
