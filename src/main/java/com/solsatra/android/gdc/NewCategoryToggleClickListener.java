/*
 * Toggles the slide menu: if drawerLayout.j reports true for slideMenu it calls i on it, otherwise
 * it calls h.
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
        if (activity.drawerLayout.j(activity.slideMenu)) {
            activity.drawerLayout.i(activity.slideMenu);
        } else {
            activity.drawerLayout.h(activity.slideMenu);
        }
    }

}
