/*
 * Keeps the activity's bannerInMenu flag in step with the drawer, moves ad banners into and out of
 * the Menu section, and shifts the menu icon as the drawer slides.
 */
package com.solsatra.android.gdc;

import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.solsatra.android.gdc.util.GDCUtil;

class DrawerSlideListener implements DrawerLayout.DrawerListener {
    final GDCCollectionsActivity activity;
    /**
     * Pixel size of one shift unit, fixed once at construction.
     */
    final float offsetScale = GDCUtil.dpToPx(10);

    DrawerSlideListener(GDCCollectionsActivity activity) { this.activity = activity; }

    @Override
    public void onDrawerOpened(View drawer) {
        activity.bannerInMenu = true;
        GladsAdManager.setBannerParentView((ViewGroup) activity.findViewById(R.id.glads_banner));
        GladsAdManager.hideGladsBanner2();
        // Schedules five refreshes at 0, 500, 1000, 1500 and 2000 ms; each one does nothing once
        // the menu has closed.
        for (int i = 0; i < 5; i++) {
            new Handler().postDelayed(new MenuRefreshRunnable(this), i * 500);
        }
        GladsAdManager.enterSection("Menu", (ViewGroup) activity.findViewById(R.id.glads_banner_menu), null, GDCCollectionsActivity.currentActivity);
        GDCUtil.sendInteractionEvent(new String[]{"0", GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(228898)});
    }

    @Override
    public void onDrawerClosed(View drawer) {
        activity.bannerInMenu = false;
        // The delayed MenuExitRunnable rechecks the flag, so reopening within a second skips the
        // exit.
        new Handler().postDelayed(new MenuExitRunnable(this), 1000);
    }

    @Override
    public void onDrawerSlide(View drawer, float slideOffset) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.menuIcon.getLayoutParams();
        // The margin runs from -offsetScale when closed to -2*offsetScale when open; if
        // offsetScale were 20, an offset of 0.5 gives -30.
        params.setMargins((int) ((-1.0f * slideOffset) * offsetScale - offsetScale), 0, 0, 0);
        activity.menuIcon.setLayoutParams(params);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
