/*
 * On click, it opens the privacy policy URL built by GDCUtil in a new task.
 */
package com.solsatra.android.gdc;

import android.view.View;

import com.solsatra.android.gdc.util.GDCUtil;

final class FirstLinkClickListener implements View.OnClickListener {
    FirstLinkClickListener() {
	}

    @Override
    public void onClick(View view) {
        GDCUtil.openUrlInNewTask(GDCUtil.buildPrivacyPolicyUrl());
	}
}
