/*
 * Posted several times after the drawer opens. While the menu is still open, it points the ad
 * manager at the current catalog activity and cancels the interstitial.
 */
package com.solsatra.android.gdc;

class BannerRefreshRunnable
  implements Runnable
{
  final MenuDrawerListener2 owner;

  BannerRefreshRunnable(MenuDrawerListener2 parent)
  {
    owner = parent;
  }

  @Override
public void run()
  {
    if (owner.activity.bannerInMenu)
    {
      GladsAdManager.setParentActivityWithoutOrientation(GDCGridCatalogiesActivity.currentActivity);
      GladsAdManager.cancelGladsInterstitial2();
    }
  }
}
