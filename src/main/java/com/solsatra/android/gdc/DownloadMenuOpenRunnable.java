/*
 * Fires several times after the drawer opens and, while hasPendingInstall stays set, points ads at
 * the activity and cancels any interstitial; after a close it does nothing.
 */
package com.solsatra.android.gdc;

class DownloadMenuOpenRunnable implements Runnable {
    final DownloadMenuDrawerListener menuListener;

    DownloadMenuOpenRunnable(DownloadMenuDrawerListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void run() {
        if (menuListener.activity.hasPendingInstall) {
            GladsAdManager.setParentActivityWithoutOrientation(
                    GDCMyDownloadActivity.activity
            );
            GladsAdManager.cancelGladsInterstitial2();
        }
    }
}
