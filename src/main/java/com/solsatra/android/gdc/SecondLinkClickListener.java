/*
 * On click, it opens the terms-of-use URL built by GDCUtil in a new task.
 */
package com.solsatra.android.gdc;

import android.view.View;

import com.solsatra.android.gdc.util.GDCUtil;

final class SecondLinkClickListener implements View.OnClickListener {
    SecondLinkClickListener() {
	}

    @Override
    public void onClick(View view) {
        GDCUtil.openUrlInNewTask(GDCUtil.buildTermsOfUseUrl());
	}
}
