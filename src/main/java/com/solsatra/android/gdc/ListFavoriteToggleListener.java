/*
 * Click handler that flips the slide menu panel of the category list screen: when drawerLayout.isDrawerOpen
 * returns true for slideMenuLayout it calls drawerLayout.closeDrawer, otherwise drawerLayout.openDrawer.
 */
package com.solsatra.android.gdc;

import android.view.View;

class ListFavoriteToggleListener implements View.OnClickListener
{
    final GDCCategoryListActivity activity;

    ListFavoriteToggleListener(GDCCategoryListActivity gdcCategoryListActivity)
    {
        activity = gdcCategoryListActivity;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.drawerLayout.isDrawerOpen(activity.slideMenuLayout))
        {
            activity.drawerLayout.closeDrawer(activity.slideMenuLayout);
        } else {
            activity.drawerLayout.openDrawer(activity.slideMenuLayout);
        }

    }

}
