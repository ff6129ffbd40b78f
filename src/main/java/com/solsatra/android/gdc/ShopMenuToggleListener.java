/*
 * Click handler for the menu button that checks drawerLayout.isDrawerOpen on the left menu layout and calls closeDrawer
 * when it is true, openDrawer otherwise.
 */
package com.solsatra.android.gdc;

import android.view.View;

class ShopMenuToggleListener implements View.OnClickListener
{
    final GDCShopActivity activity;

    ShopMenuToggleListener(GDCShopActivity gdcshopactivity)
    {
        activity = gdcshopactivity;
    }

    public void onClick(View view)
    {
        if (activity.drawerLayout.isDrawerOpen(activity.leftMenuLayout))
            activity.drawerLayout.closeDrawer(activity.leftMenuLayout);
        else
            activity.drawerLayout.openDrawer(activity.leftMenuLayout);
    }
}
