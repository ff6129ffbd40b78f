/*
 * Staggered check scheduled by onDrawerOpened. While isLoaded holds, it reattaches the ad manager to the
 * current category list activity and cancels its interstitial.
 */
package com.solsatra.android.gdc;

class ListShowMenuRunnable implements Runnable
{

    final ListDrawerListener owner;

    ListShowMenuRunnable(ListDrawerListener listDrawerListener)
    {
        owner = listDrawerListener;
    }

    @Override
    public void run()
    {
        if (owner.activity.isLoaded)
        {
            GladsAdManager.setParentActivityWithoutOrientation(GDCCategoryListActivity.currentActivity);
            GladsAdManager.cancelGladsInterstitial2();
        }
    }
}
