/*
 * Defers billing.showDialog, with a dialog id fixed at construction, until the runnable is run.
 */
package com.solsatra.android.gdc;

class ShowDialogRunnable implements Runnable {
    final GDCDetailBilling billing;
    final int dialogId;
    ShowDialogRunnable(GDCDetailBilling billing, int dialogId) {
        this.billing = billing;
        this.dialogId = dialogId;
    }

    public void run() {
        billing.showDialog(this.dialogId);
    }
}
