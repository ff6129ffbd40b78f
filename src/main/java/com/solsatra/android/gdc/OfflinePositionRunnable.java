/*
 * Holds a fixed menu position and, when run, passes it to the offline activity's handleMenuItem,
 * deferring the selection to whoever executes it.
 */
package com.solsatra.android.gdc;

class OfflinePositionRunnable
    implements Runnable
{
    final GDCShopOfflineActivity activity;
    final int position;

    OfflinePositionRunnable(GDCShopOfflineActivity gdcshopofflineactivity, int i)
    {
        activity = gdcshopofflineactivity;
        position = i;
    }

    public void run()
    {
        activity.handleMenuItem(position);
    }
}
