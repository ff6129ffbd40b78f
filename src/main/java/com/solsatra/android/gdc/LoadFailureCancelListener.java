/*
 * When the load-failure dialog is cancelled, sets the browser result to LoadPageFailed and closes
 * the in-game browser, the same as pressing the dialog's button.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;

class LoadFailureCancelListener implements DialogInterface.OnCancelListener {

    final ErrorDialogRunnable parent;

    LoadFailureCancelListener(ErrorDialogRunnable r) {
        this.parent = r;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        InGameBrowserActivity.resultStatus = "LoadPageFailed";
        this.parent.webClient.activity.closeBrowser();
    }
}
