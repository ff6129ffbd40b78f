/*
 * Delayed check posted on drawer open; it calls cancelGladsInterstitial2 only while the drawer's
 * activity still reports isMenuOpen.
 */
package com.solsatra.android.gdc;

class ShopBannerRunnable
    implements Runnable
{
    final ShopDrawerListener drawer;

    ShopBannerRunnable(ShopDrawerListener shopdrawerlistener)
    {
        drawer = shopdrawerlistener;
    }

    public void run()
    {
        if (drawer.activity.isMenuOpen)
            GladsAdManager.cancelGladsInterstitial2();
    }
}
