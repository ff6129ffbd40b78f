/*
 * Confirm button: starts the billing flow, then finishes the billing activity, so the flow is
 * launched before the screen closes.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;

class DialogConfirmClickListener implements DialogInterface.OnClickListener {
    final GDCDetailBilling billing;
    DialogConfirmClickListener(GDCDetailBilling billing) { this.billing = billing; }

    public void onClick(DialogInterface dialog, int which) {
        billing.startBillingFlow();
        billing.finish();
    }
}
