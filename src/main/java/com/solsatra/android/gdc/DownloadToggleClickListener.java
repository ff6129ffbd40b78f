/*
 * Toggles the left menu: when drawerLayout.isDrawerOpen reports true for leftMenuLayout it calls closeDrawer on it, and
 * otherwise calls openDrawer.
 */
package com.solsatra.android.gdc;

import android.view.View;

class DownloadToggleClickListener implements View.OnClickListener {
    final GDCMyDownloadActivity activity;

    DownloadToggleClickListener(GDCMyDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.drawerLayout.isDrawerOpen(activity.leftMenuLayout)) {
            activity.drawerLayout.closeDrawer(activity.leftMenuLayout);
        } else {
            activity.drawerLayout.openDrawer(activity.leftMenuLayout);
        }
    }
}
