/*
 * Leaves the game detail screen for the shop, choosing the offline shop for new installs and the
 * regular shop otherwise.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.View;
import com.solsatra.android.gdc.util.GDCUtil;

class ShopClickListener implements View.OnClickListener {

    final GDCGameItemDetailAcitivity activity;

    ShopClickListener(GDCGameItemDetailAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent shopActivity;
        if (GDCUtil.isNewInstall) {
            shopActivity = new Intent(activity.getApplicationContext(), GDCShopOfflineActivity.class);
        } else {
            shopActivity = new Intent(activity.getApplicationContext(), GDCShopActivity.class);
        }
        activity.startActivity(shopActivity);
        // Finishing the detail activity keeps it off the back stack, so pressing back from the
        // shop does not return here.
        activity.finish();
    }
}
