/*
 * On finger release in the drawer, selects the section whose index is the touched view's id, then
 * closes the drawer.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchListener implements View.OnTouchListener {
    final GDCCollectionsActivity activity;
    ItemTouchListener(GDCCollectionsActivity activity) { this.activity = activity; }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & 255) {
            case 1:
                // View ids must therefore equal section indices; returning false leaves the event
                // unconsumed.
                int sectionIndex = v.getId();
                activity.handleMenuItem(sectionIndex);
                activity.drawerLayout.closeDrawer(activity.leftMenuLayout);
                return false;
            default:
                return false;
        }
    }
}
