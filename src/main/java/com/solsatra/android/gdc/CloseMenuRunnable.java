/*
 * Delayed check scheduled by onDrawerClosed. It reports the menu section exit only when the banner
 * section is still "Menu", isActive has not been set again and the activity has no refresh
 * requested. If any of these fails, it does nothing.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.GDCUtil;

class CloseMenuRunnable implements Runnable
{
    
    final CategoryDrawerListener owner;

    CloseMenuRunnable(CategoryDrawerListener gdcCategoryDrawerListener)
    {
        owner = gdcCategoryDrawerListener;
    }
    
    @Override
    public void run()
    { 
        if ("Menu".equals(GladsAdManager.getSection()) && !owner.activity.isActive && !owner.activity.refreshRequested)
        {
            GDCUtil.logDebug("****************** nvc ******************");
            GladsAdManager.enterSectionTracked("Menu", "exit_section", null, GDCCategoryAllGamesActivity.currentActivity, GDCCategoryAllGamesActivity.currentActivity);
        }
    }

}
