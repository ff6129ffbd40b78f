/*
 * Runs one second after the drawer closes and, only when the ad section is still "Menu" and
 * neither hasPendingInstall nor refreshRequested is set, moves the banner to the menu container,
 * hides it and, unless GDCShopActivity.isSettingsOpen is set, leaves the section with a tracked exit.
 */
package com.solsatra.android.gdc;

import android.view.ViewGroup;
import com.solsatra.android.gdc.util.GDCUtil;

class DownloadMenuCloseRunnable implements Runnable {
    final DownloadMenuDrawerListener menuListener;

    DownloadMenuCloseRunnable(DownloadMenuDrawerListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void run() {
        // Because the flags are read now, a drawer reopened within the second keeps the section
        // open.
        if (
                "Menu".equals(GladsAdManager.getSection())
                        && !menuListener.activity.hasPendingInstall
                        && !menuListener.activity.refreshRequested
        ) {
            GDCUtil.logDebug("****************** nvc ******************");
            GladsAdManager.setBannerParentView(
                    (ViewGroup) menuListener.activity.findViewById(
                            R.id.glads_banner_menu
                    )
            );
            GladsAdManager.hideGladsBanner2();
            GDCUtil.logDebug("****************** nvc onDrawerClosed******************");
            final boolean popupActivated = GDCShopActivity.isSettingsOpen;
            if (!popupActivated) {
                GladsAdManager.enterSectionTracked("Menu", "exit_section", null,
                        GDCMyDownloadActivity.activity, GDCMyDownloadActivity.activity
                );
            }
        }
    }
}
