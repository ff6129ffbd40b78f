/*
 * Opens the category list for one zone, passing the zone string given at construction as the zones
 * extra.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.View;

class ShopZoneClickListener implements View.OnClickListener {

    final GDCShopActivity activity;
    final String zone;

    ShopZoneClickListener(GDCShopActivity shopActivity, String zoneValue) {
        this.activity = shopActivity;
        this.zone = zoneValue;
    }

    public void onClick(View v) {
        // The static shop instance serves as both context and starter, so it must be set when the
        // click happens.
        Intent myIntent = new Intent(GDCShopActivity.currentActivity, GDCCategoryListActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myIntent.putExtra("zones", this.zone);
        GDCShopActivity.currentActivity.startActivity(myIntent);
    }
}
