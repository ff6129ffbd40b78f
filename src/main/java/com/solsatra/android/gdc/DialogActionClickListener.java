/*
 * Dialog button that runs billing.checkStorageAndDownload; it neither cancels the dialog nor
 * finishes the activity itself.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;

class DialogActionClickListener implements DialogInterface.OnClickListener {
    final GDCDetailBilling billing;
    DialogActionClickListener(GDCDetailBilling billing) { this.billing = billing; }

    public void onClick(DialogInterface dialog, int which) {
        billing.checkStorageAndDownload();
    }
}
