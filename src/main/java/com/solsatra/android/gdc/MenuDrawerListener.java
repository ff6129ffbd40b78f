/*
 * Tracks the menu drawer of the game detail screen. onDrawerOpened sets bannerInMenu and moves the ad
 * banner into the menu, and onDrawerSlide slides menuIcon. onDrawerClosed clears bannerInMenu and
 * schedules MenuCloseTask, which, like MenuAutoHideTask, checks that flag when it runs.
 */
package com.solsatra.android.gdc;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.solsatra.android.gdc.util.GDCUtil;

class MenuDrawerListener implements android.support.v4.widget.DrawerLayout.DrawerListener {

    final GDCGameItemDetailAcitivity activity;
    final float density;

    MenuDrawerListener(GDCGameItemDetailAcitivity activity) {
        this.activity = activity;
        // Holds GDCUtil.dpToPx(10), the base offset that onDrawerSlide uses.
        this.density =GDCUtil.dpToPx(10);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.bannerInMenu = true;
        GladsAdManager.setBannerParentView((ViewGroup)activity.findViewById(R.id.glads_banner));
        GladsAdManager.hideGladsBanner2();
        // Posts five MenuAutoHideTask runs at 0, 500, 1000, 1500 and 2000 ms; each one acts only
        // while bannerInMenu is still true.
        for (int i = 0; i < 5; i++) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(new MenuAutoHideTask(this), i *500);
        }
        GladsAdManager.enterSection("Menu", (ViewGroup)activity.findViewById(R.id.glads_banner_menu), null, GDCGameItemDetailAcitivity.activity);
        GDCUtil.sendInteractionEvent(new String[]{"0", GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(228898)});
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)activity.menuIcon.getLayoutParams();
        // The left margin is -(slideOffset + 1) * density: with density 20, offset 0 gives -20 and
        // offset 0.5 gives -30.
        params.setMargins((int)(-1 * slideOffset * density - density), 0, 0, 0);
        activity.menuIcon.setLayoutParams(params);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        activity.bannerInMenu = false;
        Handler mHandler = new Handler();
        // Delayed one second so MenuCloseTask can see whether the drawer was reopened in the
        // meantime.
        mHandler.postDelayed(new MenuCloseTask(this), 1000L);
    }
}
