/*
 * OK button handler for PayWebViewClient's connection-error dialog; each press sets the payment
 * activity's state to 1, the same state PaymentResultChecker sets before finishing.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final PayWebViewClient client;

    RetryClickListener(PayWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.client.activity.setState(1);
    }
}
