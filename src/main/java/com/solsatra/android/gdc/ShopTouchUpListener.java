/*
 * On a finger lift over a menu entry, passes the view's id to the shop activity's handleMenuItem
 * and then calls drawerLayout.closeDrawer on the left menu layout.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class ShopTouchUpListener implements View.OnTouchListener
{
    final GDCShopActivity activity;

    ShopTouchUpListener(GDCShopActivity gdcshopactivity)
    {
        activity = gdcshopactivity;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        // The 0xff mask keeps only the action code, so case 1 (ACTION_UP) matches for any pointer;
        // returning false lets the view still run its own touch handling.
        switch (motionevent.getAction() & 0xff)
        {
        default:
            break;

        case 1: // ACTION_UP
            int i = view.getId();
            activity.handleMenuItem(i);
            activity.drawerLayout.closeDrawer(activity.leftMenuLayout);
            break;
        }
        return false;
    }
}
