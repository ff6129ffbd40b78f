/*
 * On click, it opens the EULA URL built by GDCUtil in a new task.
 */
package com.solsatra.android.gdc;

import android.view.View;

import com.solsatra.android.gdc.util.GDCUtil;

final class ThirdLinkClickListener implements View.OnClickListener {
    ThirdLinkClickListener() {
	}

    @Override
    public void onClick(View view) {
        GDCUtil.openUrlInNewTask(GDCUtil.buildEulaUrl());
	}
}
