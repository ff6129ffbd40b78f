/*
 * Runnable that shows the download dialog's cancelDialog, and does nothing while that field is
 * null.
 */
package com.solsatra.android.gdc;

class ShowDialogTask implements Runnable {
    private final DownloadingDialog dialog;

    ShowDialogTask(DownloadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.cancelDialog != null) {
            dialog.cancelDialog.show();
        }
    }
}
