/*
 * Gives a position the value of layoutManager.b() if the activity's adapter calls it full span,
 * else 1.
 */
package com.solsatra.android.gdc;

import android.support.v7.widget.by;
import android.support.v7.widget.cb;

class DownloadSpanLookupThird extends cb {
    final GDCMyDownloadActivity activity;
    final by layoutManager;

    DownloadSpanLookupThird(GDCMyDownloadActivity activity, by layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public int a(int position) {
        // With b() returning 4, full-span positions get 4 while the rest get 1.
        return activity.adapter.isFullSpan(position) ? layoutManager.b() : 1;
    }
}
