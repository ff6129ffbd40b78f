/*
 * Follows the category drawer. While it slides, the menuIcon view is shifted left. On open,
 * bannerInMenu is set, the ad banner is moved and the Menu ad section is entered. On close, the flag
 * is cleared and MenuClosedRunnable is scheduled one second later. The delayed runnables check
 * bannerInMenu before acting.
 */
package com.solsatra.android.gdc;

import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solsatra.android.gdc.util.GDCUtil;

class MenuDrawerListener2
  implements DrawerLayout.DrawerListener
{
  final GDCGridCatalogiesActivity activity;
  final float marginPx;

  MenuDrawerListener2(GDCGridCatalogiesActivity gdcgridcatalogiesactivity)
  {
    activity = gdcgridcatalogiesactivity;
    // 10 dp, converted to pixels once when the listener is built.
    marginPx = GDCUtil.dpToPx(10);
  }

  @Override
public void onDrawerSlide(View drawerView, float slideOffset)
  {
    FrameLayout.LayoutParams lp = 
      (FrameLayout.LayoutParams)activity.menuIcon.getLayoutParams();
    // The left margin runs from -marginPx when closed to -2*marginPx when fully open. For example,
    // with marginPx 20 and slideOffset 0.5, the margin is -(0.5*20)-20 = -30.
    lp.setMargins(
      (int)(-1F * slideOffset * marginPx - marginPx), 0, 0, 0);
    activity.menuIcon.setLayoutParams(lp);
  }

  @Override
public void onDrawerStateChanged(int newState)
  {
  }

  @Override
public void onDrawerOpened(View drawerView)
  {
    activity.bannerInMenu = true;
    GladsAdManager.setBannerParentView((ViewGroup)activity.findViewById(R.id.glads_banner));
    GladsAdManager.hideGladsBanner2();
    // Posts at 0, 500, 1000, 1500 and 2000 ms; each run does something only if the menu is still
    // open then.
    for (int i = 0; i < 5; i++) {
      new Handler().postDelayed(
        new BannerRefreshRunnable(this), i * 500);
    }

    GladsAdManager.enterSection(
      "Menu", (ViewGroup)
      activity.findViewById(R.id.glads_banner_menu), 
      null, 
      GDCGridCatalogiesActivity.currentActivity);
    GDCUtil.sendInteractionEvent(new String[] { "0", 
      GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), 
      GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(228898) });
  }

  @Override
public void onDrawerClosed(View drawerView)
  {
    activity.bannerInMenu = false;
    // If the drawer reopens within the second, bannerInMenu is true again and the delayed run does
    // nothing.
    new Handler().postDelayed(
      new MenuClosedRunnable(this), 1000L);
  }
}
