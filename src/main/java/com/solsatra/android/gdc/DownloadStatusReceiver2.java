/*
 * On finished, pending or cancel download broadcasts, refreshes every game list adapter on the UI
 * thread; other messages are ignored.
 */
package com.solsatra.android.gdc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadStatusReceiver2 extends BroadcastReceiver {
    final GDCCollectionsActivity activity;
    DownloadStatusReceiver2(GDCCollectionsActivity activity) { this.activity = activity; }

    public void onReceive(Context context, Intent intent) {
        // The message extra must be present, since equals is called on it directly.
        String message = intent.getStringExtra("message");
        if (message.equals("finished") ||
            message.equals("pending") ||
            message.equals("cancel")) {
            activity.runOnUiThread(new PendingTaskRefreshRunnable(this));
        }
    }
}
