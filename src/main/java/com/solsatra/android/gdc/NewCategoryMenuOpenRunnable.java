/*
 * While busy stays set, points ads at the category activity and cancels any interstitial; once the
 * drawer closes, the pending runs do nothing.
 */
package com.solsatra.android.gdc;

class NewCategoryMenuOpenRunnable implements Runnable {
    final NewCategoryMenuDrawerListener menuListener;

    NewCategoryMenuOpenRunnable(NewCategoryMenuDrawerListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void run() {
        if (menuListener.activity.busy) {
            GladsAdManager.setParentActivityWithoutOrientation(GDCNewCategoryActivity.activity);
            GladsAdManager.cancelGladsInterstitial2();
        }
    }
}
