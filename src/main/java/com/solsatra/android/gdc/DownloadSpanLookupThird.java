/*
 * Gives a position the value of layoutManager.getSpanCount() if the activity's adapter calls it full span,
 * else 1.
 */
package com.solsatra.android.gdc;

import android.support.v7.widget.GridLayoutManager;

class DownloadSpanLookupThird extends GridLayoutManager.SpanSizeLookup {
    final GDCMyDownloadActivity activity;
    final GridLayoutManager layoutManager;

    DownloadSpanLookupThird(GDCMyDownloadActivity activity, GridLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // With getSpanCount() returning 4, full-span positions get 4 while the rest get 1.
        return activity.gameListAdapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
    }
}
