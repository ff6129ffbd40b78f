/*
 * Opens the shop screen through an intent built on the application context, then finishes the
 * collections activity so it leaves the back stack.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.View;

class ShopNavigationClickListener implements View.OnClickListener {
    final GDCCollectionsActivity activity;
    ShopNavigationClickListener(GDCCollectionsActivity activity) { this.activity = activity; }

    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), GDCShopActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
