/*
 * Runs on the UI thread after the in-game browser fails to load a page. It shows an alert whose
 * message and button label are resource ids picked from the activity's arrays by the static
 * language index.
 */
package com.solsatra.android.gdc;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

class ErrorDialogRunnable implements Runnable {

    final InGameBrowserWebViewClient webClient;
    final WebView view;

    ErrorDialogRunnable(InGameBrowserWebViewClient webClient, WebView view) {
        this.webClient = webClient;
        this.view = view;
    }

    @Override
    public void run() {
        // Hides the WebView holding the failed page before the dialog appears.
        this.view.setVisibility(View.INVISIBLE);
        try {
            // The button and a cancel both lead to listeners that set resultStatus to
            // LoadPageFailed and close the browser; any exception while building or showing the
            // dialog is ignored.
            AlertDialog alert = new AlertDialog.Builder(this.webClient.activity).setPositiveButton(this.webClient.activity.getString(this.webClient.activity.buttonLabelIds[InGameBrowserActivity.language]), new LoadFailureClickListener(this)).setOnCancelListener(new LoadFailureCancelListener(this)).setMessage(this.webClient.activity.getString(this.webClient.activity.errorMessageIds[InGameBrowserActivity.language])).create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        } catch (Exception e) {
        }
    }
}
