/*
 * Broadcast receiver tied to one GDCAutoUpdate activity; it sets that activity to state 4 when the
 * broadcast's "message" extra equals "cancel".
 */
package com.solsatra.android.gdc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CancelReceiver extends BroadcastReceiver 
{
    final GDCAutoUpdate activity;

    CancelReceiver(final GDCAutoUpdate activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        // Any other message is ignored, and the comparison is case sensitive.
        if (message.equals("cancel")) {
            activity.setState(4);
        }
    }
}
