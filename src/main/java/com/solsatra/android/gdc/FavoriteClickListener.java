/*
 * Click handler on the detail screen's menu icon that toggles the left menu drawer: an open
 * drawer is closed, a closed one is opened.
 */
package com.solsatra.android.gdc;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener {

    final GDCGameItemDetailAcitivity activity;

    FavoriteClickListener(GDCGameItemDetailAcitivity activity) {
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
