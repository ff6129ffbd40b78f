/*
 * Finishes the billing activity when the back key (keyCode 4) is released; returns false so the
 * dialog still handles the key.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    final GDCDetailBilling billing;
    DialogBackKeyListener(GDCDetailBilling billing) { this.billing = billing; }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == 4 && event.getAction() == 1) {
            billing.finish();
        }
        return false;
    }
}
