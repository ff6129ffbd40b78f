/*
 * Toggles the slide menu: if drawerLayout.isDrawerOpen reports true for slideMenu it calls closeDrawer on it, otherwise
 * it calls openDrawer.
 */
package com.solsatra.android.gdc;

import android.view.View;

class NewCategoryToggleClickListener implements View.OnClickListener {
    final GDCNewCategoryActivity activity;

    NewCategoryToggleClickListener(GDCNewCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.drawerLayout.isDrawerOpen(activity.slideMenu)) {
            activity.drawerLayout.closeDrawer(activity.slideMenu);
        } else {
            activity.drawerLayout.openDrawer(activity.slideMenu);
        }
    }

}
