/*
 * Handles the menu button of the category screen by calling one of two drawerLayout methods with
 * the activity's categoryZone.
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
    // The result of j for categoryZone chooses the call: i when it is true, h when it is false.
    if (activity.drawerLayout.isDrawerOpen(activity.categoryZone))
    {
      activity.drawerLayout.closeDrawer(activity.categoryZone);
    }
    else
    {
      activity.drawerLayout.openDrawer(activity.categoryZone);
    }
  }
}
