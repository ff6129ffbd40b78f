/*
 * Rebinds the ad manager to the collections activity and cancels its interstitial, but only while
 * the menu is still open.
 */
package com.solsatra.android.gdc;

class MenuRefreshRunnable implements Runnable {
    final DrawerSlideListener owner;
    MenuRefreshRunnable(DrawerSlideListener owner) { this.owner = owner; }

    public void run() {
        if (owner.activity.bannerInMenu) {
            GladsAdManager.setParentActivityWithoutOrientation(GDCCollectionsActivity.currentActivity);
            GladsAdManager.cancelGladsInterstitial2();
        }
    }
}
