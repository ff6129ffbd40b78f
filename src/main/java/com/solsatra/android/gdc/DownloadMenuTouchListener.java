/*
 * On touch release, handles the menu entry named by the view's id, then calls closeDrawer on the drawer
 * layout for leftMenuLayout, the same call the toggle makes when isDrawerOpen reports true.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class DownloadMenuTouchListener implements View.OnTouchListener {
    final GDCMyDownloadActivity activity;

    DownloadMenuTouchListener(GDCMyDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                int itemId = v.getId();
                activity.handleMenuItem(itemId);
                activity.drawerLayout.closeDrawer(activity.leftMenuLayout);
                return false;
        }

        return false;
    }
}
