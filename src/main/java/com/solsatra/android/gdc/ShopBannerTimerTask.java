/*
 * Fires on the timer's thread and hands each tick to the UI thread, where the banner advance works
 * on the views.
 */
package com.solsatra.android.gdc;

import java.util.TimerTask;

class ShopBannerTimerTask extends TimerTask {

    final GDCShopActivity activity;

    ShopBannerTimerTask(GDCShopActivity shopActivity) {
        this.activity = shopActivity;
    }

    public void run() {
        GDCShopActivity.currentActivity.runOnUiThread(new ShopBannerAdvanceRunnable(this));
    }
}
