/*
 * Opens the privacy policy URL built by GDCUtil through openUrlInNewTask whenever the view is
 * clicked.
 */
package com.solsatra.android.gdc;

import android.view.View;
import com.solsatra.android.gdc.util.GDCUtil;

final class ActionClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        GDCUtil.openUrlInNewTask(GDCUtil.buildPrivacyPolicyUrl());
    }
}
