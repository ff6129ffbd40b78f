/*
 * Forwards a finger release on a collections item to the activity, passing the view's id and its
 * String tag.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class CollectionsItemTouchListener implements View.OnTouchListener {
    final GDCCollectionsActivity activity;
    CollectionsItemTouchListener(GDCCollectionsActivity activity) { this.activity = activity; }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The cast runs for every touch event, so any tag set on these views must be a String or
        // null.
        String str = (String) v.getTag();
        switch (event.getAction() & 255) {
            case 1:
                int id = v.getId();
                activity.handleItemAction(id, str);
                return false;
            default:
                return false;
        }
    }
}
