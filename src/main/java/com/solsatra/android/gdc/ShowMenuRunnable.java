/*
 * One of five staggered checks scheduled by onDrawerOpened. While isActive holds, it reattaches the ad
 * manager to the current activity and cancels its interstitial; otherwise it does nothing.
 */
package com.solsatra.android.gdc;

class ShowMenuRunnable implements Runnable
{
    
    final CategoryDrawerListener owner;

    ShowMenuRunnable(CategoryDrawerListener gdcCategoryDrawerListener)
    {
        owner = gdcCategoryDrawerListener;
    }
    
    @Override
    public void run()
    {
        if (owner.activity.isActive) 
        {
            GladsAdManager.setParentActivityWithoutOrientation(GDCCategoryAllGamesActivity.currentActivity);
            GladsAdManager.cancelGladsInterstitial2();
        }
    }

}
