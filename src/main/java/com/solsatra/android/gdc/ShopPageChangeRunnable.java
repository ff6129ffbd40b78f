/*
 * Loads whichever page is current when it runs, not the page that was current when it was posted.
 */
package com.solsatra.android.gdc;

class ShopPageChangeRunnable implements Runnable {

    final ShopPageChangeListener listener;

    ShopPageChangeRunnable(ShopPageChangeListener pageListener) {
        this.listener = pageListener;
    }

    public void run() {
        this.listener.activity.onMenuItemAction(GDCShopActivity.currentPage);
    }
}
