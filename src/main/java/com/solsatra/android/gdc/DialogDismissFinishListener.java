/*
 * Dialog button that finishes the billing activity first and then cancels the dialog, the same
 * steps as DialogFinishClickListener.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;

class DialogDismissFinishListener implements DialogInterface.OnClickListener {
    final GDCDetailBilling billing;
    DialogDismissFinishListener(GDCDetailBilling billing) { this.billing = billing; }

    public void onClick(DialogInterface dialog, int which) {
        billing.finish();
        dialog.cancel();
    }
}
