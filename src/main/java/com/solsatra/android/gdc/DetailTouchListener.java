/*
 * On a finger lift over a drawer entry or the download button of the game detail screen, passes
 * the view's id to the activity's handleMenuItem and closes the drawer; returning false lets the
 * view still run its own touch handling.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class DetailTouchListener implements View.OnTouchListener {
    final GDCGameItemDetailAcitivity activity;

    DetailTouchListener(GDCGameItemDetailAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            activity.handleMenuItem(v.getId());
            activity.drawerLayout.closeDrawer(activity.leftMenuLayout);
        }
        return false;
    }
}
