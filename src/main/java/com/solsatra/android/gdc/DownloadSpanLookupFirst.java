/*
 * Returns layoutManager.b() for a position the activity's adapter marks as full span, and 1 for
 * any other position.
 */
package com.solsatra.android.gdc;

import android.support.v7.widget.by;
import android.support.v7.widget.cb;

class DownloadSpanLookupFirst extends cb {
    final GDCMyDownloadActivity activity;
    final by layoutManager;

    DownloadSpanLookupFirst(GDCMyDownloadActivity activity, by layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public int a(int position) {
        // If b() returns 3, a full-span position yields 3 and every other yields 1.
        return activity.adapter.isFullSpan(position) ? layoutManager.b() : 1;
    }
}
