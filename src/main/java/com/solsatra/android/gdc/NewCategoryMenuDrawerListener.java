/*
 * Drives ads and the menu icon for the category activity's drawer: opening sets busy, hides the
 * banner, schedules five checks, enters the "Menu" ad section and sends an interaction event;
 * closing clears busy and schedules an exit check a second later; sliding moves the icon left by
 * the drawer offset.
 */
package com.solsatra.android.gdc;

import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.solsatra.android.gdc.util.GDCUtil;

class NewCategoryMenuDrawerListener implements DrawerLayout.DrawerListener {
    final GDCNewCategoryActivity activity;
    final float density;

    NewCategoryMenuDrawerListener(final GDCNewCategoryActivity activity) {
        this.activity = activity;
        density = GDCUtil.dpToPx(10);
    }

    // drawer closed
    @Override
    public void onDrawerClosed(View view) {
        activity.busy = false;
        // The runnable re-reads busy when it fires, so reopening within the second keeps the
        // section.
        new Handler().postDelayed(new NewCategoryMenuCloseRunnable(this), 1000);
    }

    // drawer opened
    @Override
    public void onDrawerOpened(View view) {
        activity.busy = true;
        GladsAdManager.setBannerParentView(
                (ViewGroup) activity.findViewById(
                        R.id.glads_banner
                )
        );
        GladsAdManager.hideGladsBanner2();
        final int openActivityThreshold = 5;
        // Runs fire at 0, 500, 1000, 1500 and 2000 ms, and each does nothing once busy is cleared.
        for (int i = 0; i < openActivityThreshold; ++i) {
            new Handler().postDelayed(new NewCategoryMenuOpenRunnable(this), i * 500);
        }
        GladsAdManager.enterSection("Menu",
                (ViewGroup) activity.findViewById(
                        R.id.glads_banner_menu
                ), null, GDCNewCategoryActivity.activity
        );
        GDCUtil.sendInteractionEvent(new String[]{
                "0",
                GDCUtil.formatIntParam(0),
                GDCUtil.formatIntParam(0),
                GDCUtil.formatIntParam(0),
                GDCUtil.formatIntParam(228898)
        });
    }

    // drawer slide: shifts the menu icon with the drawer offset
    @Override
    public void onDrawerSlide(View view, float offset) {
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) activity.menuIcon.getLayoutParams();

        // If 10 dp is 20 px, offsets 0, 0.5 and 1 give margins of -20, -30 and -40.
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
