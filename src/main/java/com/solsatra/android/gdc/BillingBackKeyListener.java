/*
 * On back key release (keyCode 4, action 1), finishes the billing activity; returning false leaves
 * the key to the dialog's own handling.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BillingBackKeyListener implements DialogInterface.OnKeyListener {
    final GDCDetailBilling billing;
    BillingBackKeyListener(GDCDetailBilling billing) { this.billing = billing; }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == 4 && event.getAction() == 1) {
            billing.finish();
        }
        return false;
    }
}
