/*
 * Touch handler for slide menu items on the all-games screen. On finger lift it passes the view id
 * to handleMenuItem, then calls drawerLayout.closeDrawer on leftMenu, so the item action runs before
 * the drawer call. Returning false leaves the event unconsumed.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class AllGamesTouchListener implements View.OnTouchListener
{
    final GDCCategoryAllGamesActivity activity;

    AllGamesTouchListener(GDCCategoryAllGamesActivity gdcCategoryAllGamesActivity)
    {
        activity = gdcCategoryAllGamesActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_UP:
                int id = v.getId();

                activity.handleMenuItem(id);

                activity.drawerLayout.closeDrawer(activity.leftMenu);
                break;

        }
        return false;
    }

}
