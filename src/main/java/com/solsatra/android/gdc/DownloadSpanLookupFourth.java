/*
 * Yields layoutManager.getSpanCount() for positions the adapter reports as full span and 1 for all the
 * others.
 */
package com.solsatra.android.gdc;

import android.support.v7.widget.GridLayoutManager;

class DownloadSpanLookupFourth extends GridLayoutManager.SpanSizeLookup {
    final GDCMyDownloadActivity activity;
    final GridLayoutManager layoutManager;

    DownloadSpanLookupFourth(GDCMyDownloadActivity activity, GridLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // Say getSpanCount() returns 3: a full-span position then yields 3, any other 1.
        return activity.gameListAdapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
    }
}
