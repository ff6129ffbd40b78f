/*
 * Answers each position with layoutManager.b() when the adapter reports it full span, otherwise
 * with 1.
 */
package com.solsatra.android.gdc;

import android.support.v7.widget.by;
import android.support.v7.widget.cb;

class DownloadSpanLookupSecond extends cb {
    final GDCMyDownloadActivity activity;
    final by layoutManager;

    DownloadSpanLookupSecond(GDCMyDownloadActivity activity, by layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public int a(int position) {
        // For example, with b() at 2, a full-span position gives 2 and an ordinary one 1.
        return activity.adapter.isFullSpan(position) ? layoutManager.b() : 1;
    }
}
