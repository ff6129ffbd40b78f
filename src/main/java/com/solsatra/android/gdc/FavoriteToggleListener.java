/*
 * Click handler that flips the leftMenu panel of the all-games activity: when drawerLayout.isDrawerOpen
 * returns true for it, drawerLayout.closeDrawer is called, otherwise drawerLayout.openDrawer.
 */
package com.solsatra.android.gdc;

import android.view.View;

class FavoriteToggleListener implements View.OnClickListener
{
    final GDCCategoryAllGamesActivity activity;

    FavoriteToggleListener(GDCCategoryAllGamesActivity gdcCategoryAllGamesActivity)
    {
        activity = gdcCategoryAllGamesActivity;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.drawerLayout.isDrawerOpen(activity.leftMenu))
        {
            activity.drawerLayout.closeDrawer(activity.leftMenu);
        } else {
            activity.drawerLayout.openDrawer(activity.leftMenu);
        }

    }

}
