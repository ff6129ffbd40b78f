/*
 * Enters the ad manager's "Welcome_Screen" section with no banner parent, passing the shop's
 * static instance as both of the last two arguments.
 */
package com.solsatra.android.gdc;

class ShopWelcomeRunnable implements Runnable
{
    final GDCShopActivity activity;

    ShopWelcomeRunnable(GDCShopActivity gdcshopactivity)
    {
        activity = gdcshopactivity;
    }

    public void run()
    {
        GladsAdManager.enterSection("Welcome_Screen", null, GDCShopActivity.currentActivity, GDCShopActivity.currentActivity);
    }
}
