/*
 * Receives download status broadcasts. For "finished", "pending" or "cancel" messages, it redraws
 * the all-games grid through RefreshListRunnable on the UI thread; any other message is ignored.
 */
package com.solsatra.android.gdc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadStatusReceiver extends BroadcastReceiver {

    final GDCCategoryAllGamesActivity activity;
    
    DownloadStatusReceiver(GDCCategoryAllGamesActivity gdcCategoryAllGamesActivity)
    {
        activity = gdcCategoryAllGamesActivity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String message = intent.getStringExtra("message");
        if (message.equals("finished") || message.equals("pending") || message.equals("cancel")) {
            // runOnUiThread runs the refresh at once when already on the UI thread and posts it
            // otherwise.
            activity.runOnUiThread(new RefreshListRunnable(this));
        }
    }
}
