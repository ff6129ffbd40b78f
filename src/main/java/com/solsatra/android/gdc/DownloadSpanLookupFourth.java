/*
 * Yields layoutManager.b() for positions the adapter reports as full span and 1 for all the
 * others.
 */
package com.solsatra.android.gdc;

import android.support.v7.widget.by;
import android.support.v7.widget.cb;

class DownloadSpanLookupFourth extends cb {
    final GDCMyDownloadActivity activity;
    final by layoutManager;

    DownloadSpanLookupFourth(GDCMyDownloadActivity activity, by layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public int a(int position) {
        // Say b() returns 3: a full-span position then yields 3, any other 1.
        return activity.adapter.isFullSpan(position) ? layoutManager.b() : 1;
    }
}
