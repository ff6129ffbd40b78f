/*
 * Opens the URL from GDCUtil.buildEulaUrl in a new task on every click; the listener keeps no
 * state.
 */
package com.solsatra.android.gdc;

import android.view.View;
import com.solsatra.android.gdc.util.GDCUtil;

final class ShareClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        final String emailUrl = GDCUtil.buildEulaUrl();
        GDCUtil.openUrlInNewTask(emailUrl);
    }
}
