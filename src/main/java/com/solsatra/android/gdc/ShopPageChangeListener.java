/*
 * Loads the content of the shop page the pager lands on, storing its index in the static
 * currentPage first.
 */
package com.solsatra.android.gdc;

import android.os.Handler;

import com.solsatra.android.gdc.util.GDCUtil;

class ShopPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

    final GDCShopActivity activity;

    ShopPageChangeListener(GDCShopActivity shopActivity) {
        this.activity = shopActivity;
    }

    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    public void onPageSelected(int position) {
        GDCUtil.logDebug("*********************setOnPageChangeListener****************" + position);
        GDCShopActivity.currentPage = position;
        // The first change only schedules a load one second later on this thread's Handler. The
        // runnable reads currentPage when it runs, so if a newer page is chosen within that
        // second, that page is the one loaded.
        if (this.activity.adapterReady) {
            new Handler().postDelayed(new ShopPageChangeRunnable(this), 1000L);
            this.activity.adapterReady = false;
        } else {
            this.activity.onMenuItemAction(GDCShopActivity.currentPage);
        }
    }

    public void onPageScrollStateChanged(int state) {
    }
}
