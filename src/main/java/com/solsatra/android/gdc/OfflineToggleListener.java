/*
 * Click handler for the offline menu button: if drawerLayout.isDrawerOpen reports true for the left menu
 * layout it calls closeDrawer, otherwise openDrawer. Both branches return straight away, so nothing follows the call.
 */
package com.solsatra.android.gdc;

import android.view.View;

class OfflineToggleListener
    implements android.view.View.OnClickListener
{
    final GDCShopOfflineActivity activity;

    OfflineToggleListener(GDCShopOfflineActivity gdcshopofflineactivity)
    {
        activity = gdcshopofflineactivity;
    }

    public void onClick(View view)
    {
        if (activity.drawerLayout.isDrawerOpen(activity.leftMenuLayout))
        {
            activity.drawerLayout.closeDrawer(activity.leftMenuLayout);
            return;
        } else
        {
            activity.drawerLayout.openDrawer(activity.leftMenuLayout);
            return;
        }
    }
}
