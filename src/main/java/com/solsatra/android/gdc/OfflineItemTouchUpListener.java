/*
 * On a finger lift over a menu item, runs the offline activity's handleMenuItem with the view id
 * and then calls drawerLayout.closeDrawer on the left menu layout; false is returned so the view keeps
 * processing the event.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class OfflineItemTouchUpListener
    implements android.view.View.OnTouchListener
{
    final GDCShopOfflineActivity activity;

    OfflineItemTouchUpListener(GDCShopOfflineActivity gdcshopofflineactivity)
    {
        activity = gdcshopofflineactivity;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        switch (motionevent.getAction() & 0xff)
        {
        default:
            break;

        case 1: // ACTION_UP
            int i = view.getId();
            activity.handleMenuItem(i);
            // Runs after the item is handled, so handleMenuItem sees the drawer as it was before
            // this call.
            activity.drawerLayout.closeDrawer(activity.leftMenuLayout);
            break;
        }
        return false;
    }
}
