/*
 * Cancels the dialog and then finishes the billing activity, the reverse order of
 * DialogDismissFinishListener.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;

class DialogCancelClickListener implements DialogInterface.OnClickListener {
    final GDCDetailBilling billing;
    DialogCancelClickListener(GDCDetailBilling billing) { this.billing = billing; }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        billing.finish();
    }
}
