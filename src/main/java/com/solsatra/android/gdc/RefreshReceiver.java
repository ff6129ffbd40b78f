/*
 * Listens for installer broadcasts on the detail screen and refreshes its download state when a
 * download finishes, is pending or is cancelled.
 */
package com.solsatra.android.gdc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Download State Receiver, Listen Service Broadcaster - Detail Activity
 ***/

class RefreshReceiver extends BroadcastReceiver {

    final GDCGameItemDetailAcitivity activity;

    RefreshReceiver(GDCGameItemDetailAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent data) {
        String message = data.getStringExtra("message");
        if (message.equals("finished")
                || message.equals("pending")
                || (message.equals("cancel"))) {
            // Posted through runOnUiThread so refreshDownloadState runs on the activity's UI
            // thread; other messages, such as "process", are ignored.
            activity.runOnUiThread(new RefreshTask(this));
        }
    }
}
