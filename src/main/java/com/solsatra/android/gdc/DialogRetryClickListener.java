/*
 * Retry button: cancels the dialog before calling startProcessing again, so the dialog is gone
 * before processing restarts.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;

class DialogRetryClickListener implements DialogInterface.OnClickListener {
    final GDCDetailBilling billing;
    DialogRetryClickListener(GDCDetailBilling billing) { this.billing = billing; }

    public void onClick(DialogInterface dialog, int arg1) {
        dialog.cancel();
        billing.startProcessing();
    }
}
