/*
 * On back key release, finishes the billing activity and returns false, leaving the key event to
 * the dialog's default handling.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener2 implements DialogInterface.OnKeyListener {
    final GDCDetailBilling billing;
    DialogBackKeyListener2(GDCDetailBilling billing) { this.billing = billing; }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == 4 && event.getAction() == 1) {
            billing.finish();
        }
        return false;
    }
}
