/*
 * Leaves the download screen for a shop screen, choosing the offline shop when
 * GDCUtil.isNewInstall is set and the regular shop otherwise.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.View;
import com.solsatra.android.gdc.util.GDCUtil;

class DownloadShopClickListener implements View.OnClickListener {
    final GDCMyDownloadActivity activity;

    DownloadShopClickListener(GDCMyDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i;
        if (GDCUtil.isNewInstall) {
            i = new Intent(activity.getApplicationContext(), GDCShopOfflineActivity.class);
        } else {
            i = new Intent(activity.getApplicationContext(), GDCShopActivity.class);
        }
        activity.startActivity(i);
        // Finishing this activity removes it from the back stack, so back from the shop does not
        // return here.
        activity.finish();
    }
}
