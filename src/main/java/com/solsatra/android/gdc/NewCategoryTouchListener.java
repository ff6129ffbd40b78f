/*
 * On touch release, handles the menu entry whose id is the view's id, then calls closeDrawer on the drawer
 * layout for the slide menu; false leaves the event unconsumed.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class NewCategoryTouchListener implements View.OnTouchListener {
    final GDCNewCategoryActivity activity;

    NewCategoryTouchListener(GDCNewCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                int itemId = v.getId();
                activity.handleMenuItem(itemId);
                activity.drawerLayout.closeDrawer(activity.slideMenu);
                return false;
        }

        return false;
    }
}
