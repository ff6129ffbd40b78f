/*
 * Touch handler for slide menu items on the category list screen. On finger lift it runs
 * onSlideMenuItemClick with the view id, then calls drawerLayout.closeDrawer on slideMenuLayout. Returning
 * false leaves the event unconsumed.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements View.OnTouchListener
{
    final GDCCategoryListActivity activity;

    ListTouchListener(GDCCategoryListActivity gdcCategoryListActivity)
    {
        activity = gdcCategoryListActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_UP:
                int id = v.getId();

                activity.onSlideMenuItemClick(id);

                activity.drawerLayout.closeDrawer(activity.slideMenuLayout);
                break;
        }
        return false;
    }
}
