/*
 * Runs one second after the category drawer closes. It acts only if the ad section is still Menu
 * and the menu is neither open again nor the activity exiting. It then moves the ad banner to the
 * menu container and hides it, and records an exit_section for Menu unless
 * GDCShopActivity.isSettingsOpen is set.
 */
package com.solsatra.android.gdc;

import android.view.ViewGroup;

import com.solsatra.android.gdc.util.GDCUtil;

class MenuClosedRunnable
  implements Runnable
{
  final MenuDrawerListener2 owner;

  MenuClosedRunnable(MenuDrawerListener2 parent)
  {
    owner = parent;
  }

  @Override
public void run()
  {
    if (("Menu".equals(GladsAdManager.getSection())) && (!owner.activity.bannerInMenu) && (!owner.activity.refreshRequested))
    {
      GDCUtil.logDebug("****************** nvc ******************");
      GladsAdManager.setBannerParentView(
        (ViewGroup)owner.activity.findViewById(R.id.glads_banner_menu));
      GladsAdManager.hideGladsBanner2();
      GDCUtil.logDebug("****************** nvc onDrawerClosed******************");

      if (!GDCShopActivity.isSettingsOpen)
        GladsAdManager.enterSectionTracked(
          "Menu", "exit_section", null, 
          GDCGridCatalogiesActivity.currentActivity, 
          GDCGridCatalogiesActivity.currentActivity);
    }
  }
}
