/*
 * Subclass of cb whose a(i) returns layoutManager.b() when the offline adapter reports position i
 * as a header, and 1 for every other position.
 */
package com.solsatra.android.gdc;

class OfflineListSpanLookup extends android.support.v7.widget.cb
{
    final GDCShopOfflineActivity activity;
    final android.support.v7.widget.by layoutManager;

    OfflineListSpanLookup(GDCShopOfflineActivity gdcshopofflineactivity, android.support.v7.widget.by by1)
    {
        activity = gdcshopofflineactivity;
        layoutManager = by1;
    }

    @Override
    public int a(int i)
    {
        return activity.gameListAdapter.isHeaderPosition(i) ? layoutManager.b() : 1;
    }
}
