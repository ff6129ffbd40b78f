/*
 * Download status receiver for the category list screen. "finished", "pending" and "cancel"
 * messages trigger ListRefreshRunnable on the UI thread, and other messages are ignored.
 */
package com.solsatra.android.gdc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ListDownloadStatusReceiver extends BroadcastReceiver
{
    final GDCCategoryListActivity activity;

    ListDownloadStatusReceiver(GDCCategoryListActivity gdcCategoryListActivity)
    {
        activity = gdcCategoryListActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String message = intent.getStringExtra("message");
        if (message.equals("finished") || message.equals("pending") || message.equals("cancel"))
        {
            activity.runOnUiThread(new ListRefreshRunnable(this));
        }
    }

}
