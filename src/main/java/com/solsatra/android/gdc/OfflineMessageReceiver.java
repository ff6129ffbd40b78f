/*
 * Receives broadcasts and, when the "message" extra is "finished", "pending" or "cancel", posts
 * OfflineFinishRunnable to the offline activity's UI thread so the slide menu is rebuilt there.
 */
package com.solsatra.android.gdc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OfflineMessageReceiver extends BroadcastReceiver
{
    final GDCShopOfflineActivity activity;

    OfflineMessageReceiver(GDCShopOfflineActivity gdcshopofflineactivity)
    {
        activity = gdcshopofflineactivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        String s = intent.getStringExtra("message");
        // Other message values are ignored.
        if (s.equals("finished") || s.equals("pending") || s.equals("cancel"))
            activity.runOnUiThread(new OfflineFinishRunnable(this));
    }
}
