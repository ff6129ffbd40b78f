/*
 * Delayed check scheduled by onDrawerClosed on the category list screen. When the section is still
 * "Menu", isLoaded is false and no refresh is requested, it moves the banner to the menu container
 * and hides it. It then reports the exit unless GDCShopActivity.isSettingsOpen is set. If
 * any of the first three conditions fails, it does nothing.
 */
package com.solsatra.android.gdc;

import android.view.ViewGroup;

import com.solsatra.android.gdc.util.GDCUtil;

class ListCloseMenuRunnable implements Runnable
{

    final ListDrawerListener owner;

    ListCloseMenuRunnable(ListDrawerListener listDrawerListener)
    {
        owner = listDrawerListener;
    }

    @Override
    public void run()
    {
        if ("Menu".equals(GladsAdManager.getSection()) && !owner.activity.isLoaded
                && !owner.activity.refreshRequested)
        {
            GDCUtil.logDebug("****************** nvc ******************");
            GladsAdManager.setBannerParentView((ViewGroup) owner.activity.findViewById(R.id.glads_banner_menu));
            GladsAdManager.hideGladsBanner2();
            GDCUtil.logDebug("****************** nvc onDrawerClosed******************");
            // The banner is hidden even when the exit report is suppressed.
            if (!GDCShopActivity.isSettingsOpen)
            {
                GladsAdManager.enterSectionTracked("Menu", "exit_section", null,
                        GDCCategoryListActivity.currentActivity, GDCCategoryListActivity.currentActivity);
            }
        }
    }

}
