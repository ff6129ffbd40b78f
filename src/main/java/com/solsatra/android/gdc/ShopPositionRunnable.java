/*
 * Captures a menu position so that handleMenuItem(position) runs later, when the runnable is
 * executed, rather than at creation.
 */
package com.solsatra.android.gdc;

class ShopPositionRunnable
    implements Runnable
{
    final GDCShopActivity activity;
    final int position;

    ShopPositionRunnable(GDCShopActivity gdcshopactivity, int i)
    {
        activity = gdcshopactivity;
        position = i;
    }

    public void run()
    {
        activity.handleMenuItem(position);
    }
}
