/*
 * Runnable whose only work is GLAds.init(); the activity reference is held but not read here.
 */
package com.solsatra.android.gdc;

import com.solsatra.glads.GLAds;

class ShopAdsInitRunnable implements Runnable
{
    final GDCShopActivity activity;

    ShopAdsInitRunnable(GDCShopActivity gdcshopactivity)
    {
        activity = gdcshopactivity;
    }

    public void run()
    {
        GLAds.init();
    }
}
