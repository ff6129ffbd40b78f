/*
 * Toggles the activity's navigation drawer on each click, checking its current state so repeated
 * clicks alternate between open and closed.
 */
package com.solsatra.android.gdc;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final GDCCollectionsActivity activity;
    ToggleClickListener(GDCCollectionsActivity activity) { this.activity = activity; }

    public void onClick(View v) {
        if (activity.drawerLayout.isDrawerOpen(activity.leftMenuLayout)) {
            activity.drawerLayout.closeDrawer(activity.leftMenuLayout);
        } else {
            activity.drawerLayout.openDrawer(activity.leftMenuLayout);
        }
    }
}
