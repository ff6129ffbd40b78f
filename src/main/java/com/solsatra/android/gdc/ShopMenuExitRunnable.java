/*
 * Runs one second after the shop drawer closes and, only if the ad section is still "Menu", the
 * drawer has not reopened and refreshRequested is false, hides the banner in the menu container
 * and re-enters the "Menu" section tagged "exit_section" unless isSettingsOpen is set.
 */
package com.solsatra.android.gdc;

import android.view.ViewGroup;
import com.solsatra.android.gdc.util.GDCUtil;

class ShopMenuExitRunnable
    implements Runnable
{
    final ShopDrawerListener drawer;

    ShopMenuExitRunnable(ShopDrawerListener shopdrawerlistener)
    {
        drawer = shopdrawerlistener;
    }

    public void run()
    {
        // Reading isMenuOpen at run time means a reopen within the delay cancels this exit work.
        if ("Menu".equals(GladsAdManager.getSection()) && !drawer.activity.isMenuOpen && !drawer.activity.refreshRequested)
        {
            GDCUtil.logDebug("****************** nvc ******************");
            GladsAdManager.setBannerParentView((ViewGroup)drawer.activity.findViewById(R.id.glads_banner_menu));
            GladsAdManager.hideGladsBanner2();
            if (!GDCShopActivity.isSettingsOpen)
                GladsAdManager.enterSectionTracked("Menu", "exit_section", null, GDCShopActivity.currentActivity, GDCShopActivity.currentActivity);
        }
    }
}
