/*
 * Handles the menu button of the category screen by calling one of two drawerLayout methods with
 * the activity's leftMenuLayout.
 */
package com.solsatra.android.gdc;

import android.view.View;

class MenuToggleClickListener
  implements android.view.View.OnClickListener
{
  final GDCGridCatalogiesActivity activity;

  MenuToggleClickListener(GDCGridCatalogiesActivity gdcgridcatalogiesactivity)
  {
    activity = gdcgridcatalogiesactivity;
  }

  @Override
public void onClick(View v)
  {
    // The result of isDrawerOpen for leftMenuLayout chooses the call: closeDrawer when true, openDrawer when false.
    if (activity.drawerLayout.isDrawerOpen(activity.leftMenuLayout))
    {
      activity.drawerLayout.closeDrawer(activity.leftMenuLayout);
    }
    else
    {
      activity.drawerLayout.openDrawer(activity.leftMenuLayout);
    }
  }
}
