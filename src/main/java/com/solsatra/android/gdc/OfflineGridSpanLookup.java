/*
 * Subclass of SpanSizeLookup whose getSpanSize(i) returns layoutManager.getSpanCount() when the offline adapter reports position i
 * as a header, and 1 for every other position.
 */
package com.solsatra.android.gdc;

class OfflineGridSpanLookup extends android.support.v7.widget.GridLayoutManager.SpanSizeLookup
{
    final GDCShopOfflineActivity activity;
    final android.support.v7.widget.GridLayoutManager layoutManager;

    OfflineGridSpanLookup(GDCShopOfflineActivity gdcshopofflineactivity, android.support.v7.widget.GridLayoutManager by1)
    {
        activity = gdcshopofflineactivity;
        layoutManager = by1;
    }

    @Override
    public int getSpanSize(int i)
    {
        return activity.gameListAdapter.isHeaderPosition(i) ? layoutManager.getSpanCount() : 1;
    }
}
