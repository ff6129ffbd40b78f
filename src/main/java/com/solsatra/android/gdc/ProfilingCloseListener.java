/*
 * Closes the profiling screen: it saves the current selection, turns off the shop tutorial flag
 * and finishes the activity.
 */
package com.solsatra.android.gdc;

import android.view.View;

class ProfilingCloseListener implements View.OnClickListener {

    final GDCProfiling activity;

    ProfilingCloseListener(GDCProfiling profiling) {
        this.activity = profiling;
    }

    public void onClick(View v) {
        this.activity.saveSelection();
        GDCMainShop.tutorialEnabled = false;
        this.activity.finish();
    }
}
