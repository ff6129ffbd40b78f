/*
 * Listens for broadcasts whose "message" extra is "finished", "pending" or "cancel" and, for any
 * of these, schedules a ShopFinishRunnable through the shop activity's runOnUiThread so the
 * activity work happens on its UI thread.
 */
package com.solsatra.android.gdc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShopMessageReceiver extends BroadcastReceiver
{
    final GDCShopActivity activity;

    ShopMessageReceiver(GDCShopActivity gdcshopactivity)
    {
        activity = gdcshopactivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getStringExtra("message");
        // Any other message value leaves the activity untouched.
        if (s.equals("finished") || s.equals("pending") || s.equals("cancel"))
            activity.runOnUiThread(new ShopFinishRunnable(this));
    }
}
