/*
 * Opens the regular shop screen and finishes the category activity; unlike the download screen, it
 * never picks the offline shop.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.View;

class NewCategoryShopClickListener implements View.OnClickListener {
    final GDCNewCategoryActivity activity;

    NewCategoryShopClickListener(GDCNewCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity.getApplicationContext(), GDCShopActivity.class);
        activity.startActivity(i);
        activity.finish();
    }
}
