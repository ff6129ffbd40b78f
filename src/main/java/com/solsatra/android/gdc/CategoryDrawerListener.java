/*
 * Listener on the all-games screen's drawer layout that moves the menu icon with the slide offset
 * and switches the ad banner into and out of the menu section. onDrawerOpened sets isActive and schedules
 * ShowMenuRunnable checks, and onDrawerClosed clears it and schedules a CloseMenuRunnable. Both runnables
 * read isActive when they fire, so a delayed check can tell whether the state changed in the
 * meantime.
 */
package com.solsatra.android.gdc;

import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solsatra.android.gdc.util.GDCUtil;

class CategoryDrawerListener implements DrawerLayout.DrawerListener
{
    final GDCCategoryAllGamesActivity activity;
    /**
     * Ten dp converted to pixels; this is the unit of the icon's left-margin shift.
     */
    final float marginStep;

    CategoryDrawerListener(GDCCategoryAllGamesActivity gdcCategoryAllGamesActivity)
    {
        activity = gdcCategoryAllGamesActivity;
        marginStep = GDCUtil.dpToPx(10);
    }

    @Override
    public void onDrawerStateChanged(int newState)
    {

    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset)
    {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.menuIcon.getLayoutParams();
        
        // The left margin goes from -marginStep at offset 0 to -2 * marginStep at offset 1. With
        // marginStep 30 px and offset 0.5, it is -45.
        params.setMargins((int)((-1) * slideOffset * marginStep - marginStep), 0, 0, 0);
        activity.menuIcon.setLayoutParams(params);
    }

    @Override
    public void onDrawerOpened(View drawerView)
    {
        activity.isActive = true;

        GladsAdManager.setBannerParentView((ViewGroup) activity.findViewById(R.id.glads_banner_menu));
        GladsAdManager.hideGladsBanner2();

        // Five checks fire at 0, 500, 1000, 1500 and 2000 ms, and each reruns the interstitial
        // cancel while isActive is still true.
        for (int i = 0; i < 5; i++)
        {
            // Each Handler binds to the calling thread's looper, so the runnables run on that
            // thread.
            Handler handler = new Handler();
            handler.postDelayed(new ShowMenuRunnable(this), i * 500);

        }
        
        GladsAdManager.enterSection("Menu", (ViewGroup) activity.findViewById(R.id.glads_banner_menu), null, GDCCategoryAllGamesActivity.currentActivity);
        // An interaction event with fixed formatted parameters is sent each time onDrawerOpened runs.
        GDCUtil.sendInteractionEvent(new String[] 
                {
                    "0", 
                    GDCUtil.formatIntParam(0), 
                    GDCUtil.formatIntParam(0), 
                    GDCUtil.formatIntParam(0), 
                    GDCUtil.formatIntParam(228898) 
                });
    }

    @Override
    public void onDrawerClosed(View drawerView)
    {
        activity.isActive = false;
        // The one-second wait lets a quick call to onDrawerOpened, which sets isActive again, suppress
        // the exit report.
        Handler handler = new Handler();
        handler.postDelayed(new CloseMenuRunnable(this), 1000L);
    }
}
