/*
 * Reacts to the download activity's drawer: opening sets hasPendingInstall, hides the banner,
 * schedules five checks and enters the "Menu" ad section; closing clears the flag and schedules
 * one exit check a second later; sliding moves the menu icon. The delayed runnables read
 * hasPendingInstall when they fire, so a close soon after opening turns the remaining open checks
 * into no-ops.
 */
package com.solsatra.android.gdc;

import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.solsatra.android.gdc.util.GDCUtil;

class DownloadMenuDrawerListener implements DrawerLayout.DrawerListener {
    final GDCMyDownloadActivity activity;
    final float density;

    DownloadMenuDrawerListener(final GDCMyDownloadActivity activity) {
        this.activity = activity;
        // Ten dp in pixels, computed once and used both as the scale and as the base shift of the
        // icon margin.
        density = GDCUtil.dpToPx(10);
    }

    // drawer closed
    @Override
    public void onDrawerClosed(View view) {
        GDCMyDownloadActivity activity = this.activity;
        activity.hasPendingInstall = false;
        new Handler().postDelayed(new DownloadMenuCloseRunnable(this), 1000);
    }

    // drawer opened
    @Override
    public void onDrawerOpened(View view) {
        GDCMyDownloadActivity activity = this.activity;
        activity.hasPendingInstall = true;
        GladsAdManager.setBannerParentView(
                (ViewGroup) activity.findViewById(
                        R.id.glads_banner
                )
        );
        GladsAdManager.hideGladsBanner2();
        final int openActivityThreshold = 5;
        Handler h;
        for (int i = 0; i < openActivityThreshold; ++i) {
            h = new Handler();
            // Five runs at 0, 500, 1000, 1500 and 2000 ms, each doing nothing if the drawer has
            // closed by then.
            h.postDelayed(new DownloadMenuOpenRunnable(this), i * 500);
        }
        GladsAdManager.enterSection("Menu",
                (ViewGroup) activity.findViewById(
                        R.id.glads_banner_menu
                ), null, GDCMyDownloadActivity.activity
        );
    }

    // drawer slide: shifts the menu icon with the drawer offset
    @Override
    public void onDrawerSlide(View view, float offset) {
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) activity.menuIcon.getLayoutParams();

        // If 10 dp is 30 px, offset 0 gives a margin of -30 and offset 1 gives -60, so the icon
        // slides left as the drawer opens.
        layoutParams.setMargins(
                (int) (-offset * density - density),
                0, 0, 0
        );
        activity.menuIcon.setLayoutParams(layoutParams);
    }

    // drawer state changed
    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
