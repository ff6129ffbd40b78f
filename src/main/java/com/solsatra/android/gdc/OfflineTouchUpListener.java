/*
 * On ACTION_UP forwards the view id to the offline activity's handleMenuItem; unlike
 * OfflineItemTouchUpListener it leaves the drawer alone. It always returns false, so the view's
 * own touch handling still runs.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class OfflineTouchUpListener
    implements android.view.View.OnTouchListener
{
    final GDCShopOfflineActivity activity;

    OfflineTouchUpListener(GDCShopOfflineActivity gdcshopofflineactivity)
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
            break;
        }
        return false;
    }
}
