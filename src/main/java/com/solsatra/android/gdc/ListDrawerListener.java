/*
 * Listener on the category list screen's drawer layout that shifts the menu icon with the slide
 * offset and moves the ad banner into and out of the menu section. onDrawerOpened sets isLoaded and
 * schedules ListShowMenuRunnable checks. onDrawerClosed clears it and schedules ListCloseMenuRunnable,
 * which acts only if isLoaded is still false.
 */
package com.solsatra.android.gdc;

import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solsatra.android.gdc.util.GDCUtil;

class ListDrawerListener implements DrawerLayout.DrawerListener
{
    final GDCCategoryListActivity activity;
    final float marginStep;

    ListDrawerListener(GDCCategoryListActivity gdcCategoryListActivity)
    {
        activity = gdcCategoryListActivity;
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

        // Same formula as the all-games screen: -marginStep at offset 0 and -2 * marginStep at
        // offset 1.
        params.setMargins((int) ((-1) * slideOffset * marginStep - marginStep), 0, 0, 0);
        activity.menuIcon.setLayoutParams(params);
    }

    @Override
    public void onDrawerOpened(View drawerView)
    {
        activity.isLoaded = true;

        // Here the banner parent is glads_banner, while the menu section is entered with
        // glads_banner_menu.
        GladsAdManager.setBannerParentView((ViewGroup) activity.findViewById(R.id.glads_banner));
        GladsAdManager.hideGladsBanner2();

        // Checks at 0, 500, 1000, 1500 and 2000 ms keep cancelling the interstitial while isLoaded
        // stays true.
        for (int i = 0; i < 5; i++)
        {
            Handler handler = new Handler();
            handler.postDelayed(new ListShowMenuRunnable(this), i * 500);

        }

        GladsAdManager.enterSection("Menu",
                (ViewGroup) activity.findViewById(R.id.glads_banner_menu), null, GDCCategoryListActivity.currentActivity);
    }

    @Override
    public void onDrawerClosed(View drawerView)
    {
        activity.isLoaded = false;
        Handler handler = new Handler();
        // The one-second delay lets a call to onDrawerOpened in that window set isLoaded and cancel the
        // exit handling.
        handler.postDelayed(new ListCloseMenuRunnable(this), 1000L);
    }
}
