/*
 * Answers each position with layoutManager.getSpanCount() when the adapter reports it full span, otherwise
 * with 1.
 */
package com.solsatra.android.gdc;

import android.support.v7.widget.GridLayoutManager;

class DownloadSpanLookupSecond extends GridLayoutManager.SpanSizeLookup {
    final GDCMyDownloadActivity activity;
    final GridLayoutManager layoutManager;

    DownloadSpanLookupSecond(GDCMyDownloadActivity activity, GridLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // For example, with getSpanCount() at 2, a full-span position gives 2 and an ordinary one 1.
        return activity.gameListAdapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
    }
}
