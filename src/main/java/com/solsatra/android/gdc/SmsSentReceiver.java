/*
 * Receives the "SMS_SENT" broadcast of one send made by SMSSender.sendSms. It unregisters itself,
 * closes the sending dialog and finishes the activity with result 1 when the platform reports the
 * message as sent and 0 otherwise, the codes the hosts read for request 111.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsatra.android.gdc.util.GDCUtil;

class SmsSentReceiver extends BroadcastReceiver {

    final SMSSender sender;

    SmsSentReceiver(SMSSender sender) {
        this.sender = sender;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean sent = getResultCode() == Activity.RESULT_OK;
        GDCUtil.logDebug("SMSSender: SMS_SENT result: " + getResultCode());
        sender.unregisterReceiver(this);
        if (SMSSender.progressDialog != null && SMSSender.progressDialog.isShowing()) {
            SMSSender.progressDialog.cancel();
        }
        sender.setResult(sent ? 1 : 0);
        sender.finish();
    }
}
