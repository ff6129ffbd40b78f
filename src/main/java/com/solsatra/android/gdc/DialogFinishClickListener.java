/*
 * Dialog button that finishes the billing activity and then cancels the dialog, which fires its
 * cancel listener if one is set.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;

class DialogFinishClickListener implements DialogInterface.OnClickListener {
    final GDCDetailBilling billing;
    DialogFinishClickListener(GDCDetailBilling billing) { this.billing = billing; }

    public void onClick(DialogInterface dialog, int which) {
        billing.finish();
        dialog.cancel();
    }
}
