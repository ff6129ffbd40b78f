/*
 * Offline-shop counterpart of the tag touch handler: on a finger lift it passes the view id and
 * String tag to the activity's handleItemAction; other actions do nothing and false is
 * returned.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class OfflineTagTouchListener
    implements android.view.View.OnTouchListener
{
    final GDCShopOfflineActivity activity;

    OfflineTagTouchListener(GDCShopOfflineActivity gdcshopofflineactivity)
    {
        activity = gdcshopofflineactivity;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        String s = (String)view.getTag();
        // Masking with 0xff keeps just the action code, so pointer bits do not hide ACTION_UP.
        switch (motionevent.getAction() & 0xff)
        {
        default:
            break;

        case 1: // ACTION_UP
            int i = view.getId();
            activity.handleItemAction(i, s);
            break;
        }
        return false;
    }
}
