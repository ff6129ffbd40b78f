/*
 * Receives status broadcasts and, for the messages "finished", "pending" and "cancel", posts a
 * grid refresh through runOnUiThread; any other message is ignored.
 */
package com.solsatra.android.gdc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NewCategoryStatusReceiver extends BroadcastReceiver {
    final GDCNewCategoryActivity activity;

    NewCategoryStatusReceiver(GDCNewCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Get extra data included in the Intent
        String message = intent.getStringExtra("message");
        // These three values are the only ones that trigger a refresh.
        if (message.equals("finished") ||
                message.equals("pending") ||
                message.equals("cancel")) {
            activity.runOnUiThread(new NewCategoryRefreshRunnable(this));
        }
    }

}
