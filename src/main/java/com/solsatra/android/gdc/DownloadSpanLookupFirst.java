/*
 * Returns layoutManager.getSpanCount() for a position the activity's adapter marks as full span, and 1 for
 * any other position.
 */
package com.solsatra.android.gdc;

import android.support.v7.widget.GridLayoutManager;

class DownloadSpanLookupFirst extends GridLayoutManager.SpanSizeLookup {
    final GDCMyDownloadActivity activity;
    final GridLayoutManager layoutManager;

    DownloadSpanLookupFirst(GDCMyDownloadActivity activity, GridLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // If getSpanCount() returns 3, a full-span position yields 3 and every other yields 1.
        return activity.gameListAdapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
    }
}
