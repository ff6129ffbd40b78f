/*
 * Reacts to the shop's left drawer: opening sets isMenuOpen, moves the ad banner into the menu's
 * container, enters the "Menu" ad section and logs an event; closing clears the flag and schedules
 * ShopMenuExitRunnable one second later. Sliding shifts the menu button left in step with the
 * drawer. isMenuOpen is the shared state that the delayed runnables read to learn whether the
 * drawer is still open when they fire.
 */
package com.solsatra.android.gdc;

import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import com.solsatra.android.gdc.util.GDCUtil;

class ShopDrawerListener
    implements DrawerLayout.DrawerListener
{
    final GDCShopActivity activity;
    /**
     * Ten dp converted to pixels once, used as the slide distance for the menu button.
     */
    final float offset;

    ShopDrawerListener(GDCShopActivity gdcshopactivity)
    {
        activity = gdcshopactivity;
        offset = GDCUtil.dpToPx(10);
    }

    @Override
    public void onDrawerStateChanged(int i)
    {
    }

    @Override
    public void onDrawerOpened(View view)
    {
        activity.isMenuOpen = true;
        GladsAdManager.setBannerParentView((ViewGroup)activity.findViewById(R.id.glads_banner_menu));
        GladsAdManager.hideGladsBanner2();
        // Posts five ShopBannerRunnable checks at 0, 500, 1000, 1500 and 2000 ms; each cancels the
        // interstitial only if the menu is still open at that moment.
        for (int i = 0; i < 5; i++)
            (new Handler()).postDelayed(new ShopBannerRunnable(this), i * 500);

        GladsAdManager.enterSection("Menu", (ViewGroup)activity.findViewById(R.id.glads_banner_menu), null, GDCShopActivity.currentActivity);
        GDCUtil.sendInteractionEvent(new String[] {
            "0", GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0x37e22)
        });
    }

    @Override
    public void onDrawerSlide(View view, float f)
    {
        android.widget.FrameLayout.LayoutParams layoutparams = (android.widget.FrameLayout.LayoutParams)activity.menuIcon.getLayoutParams();
        // The left margin runs from -offset at f = 0 to -2 times offset at f = 1; with offset 30
        // px and f = 0.5 it is -15 - 30 = -45.
        layoutparams.setMargins((int)((-1F * f) * offset - offset), 0, 0, 0);
        activity.menuIcon.setLayoutParams(layoutparams);
    }

    @Override
    public void onDrawerClosed(View view)
    {
        activity.isMenuOpen = false;
        (new Handler()).postDelayed(new ShopMenuExitRunnable(this), 1000L);
    }
}
