/*
 * Handles the load-failure dialog's positive button: any press sets
 * InGameBrowserActivity.resultStatus to LoadPageFailed and closes the browser, reached through the
 * parent runnable's web client.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;

class LoadFailureClickListener implements DialogInterface.OnClickListener {

    final ErrorDialogRunnable parent;

    LoadFailureClickListener(ErrorDialogRunnable r) {
        this.parent = r;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InGameBrowserActivity.resultStatus = "LoadPageFailed";
        this.parent.webClient.activity.closeBrowser();
    }
}
