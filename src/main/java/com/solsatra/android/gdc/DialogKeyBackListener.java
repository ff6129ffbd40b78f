/*
 * Back key release (keyCode 4 with action 1) finishes the billing activity; false is returned so
 * the dialog processes the key too.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyBackListener implements DialogInterface.OnKeyListener {
    final GDCDetailBilling billing;
    DialogKeyBackListener(GDCDetailBilling billing) { this.billing = billing; }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == 4 && event.getAction() == 1) {
            billing.finish();
        }
        return false;
    }
}
