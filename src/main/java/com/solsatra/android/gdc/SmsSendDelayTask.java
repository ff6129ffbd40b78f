/*
 * Started by SMSSender.onCreate on its own thread: waits a second so the sending dialog is up,
 * then has the activity send the billing SMS.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.GDCUtil;

class SmsSendDelayTask implements Runnable {

    final SMSSender sender;

    SmsSendDelayTask(SMSSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            GDCUtil.logDebug("SmsSendDelayTask: " + e);
        }
        sender.sendSms();
    }
}
