/*
 * On a finger lift, hands the touched view's id and its String tag to the shop activity's
 * handleCategoryItem; other actions are ignored and false is returned so the view still gets the
 * event.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class ShopTagTouchListener implements View.OnTouchListener
{
    final GDCShopActivity activity;

    ShopTagTouchListener(GDCShopActivity gdcshopactivity)
    {
        activity = gdcshopactivity;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        // The tag must be a String or null, because this cast runs on every touch action and not
        // only on the lift.
        String s = (String)view.getTag();
        switch (motionevent.getAction() & 0xff)
        {
        default:
            break;

        case 1: // ACTION_UP
            int i = view.getId();
            activity.handleCategoryItem(i, s);
            break;
        }
        return false;
    }
}
