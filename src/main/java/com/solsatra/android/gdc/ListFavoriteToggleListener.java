/*
 * Click handler that flips the slide menu panel of the category list screen: when drawerLayout.j
 * returns true for slideMenuLayout it calls drawerLayout.i, otherwise drawerLayout.h.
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
