/*
 * Watches PayTypeWO's payment WebView. A progress dialog is shown when a page starts and dismissed
 * when it finishes, after which the owner's loading screen is shown. A load error blanks the page
 * and dismisses the progress dialog. If the owner has a dialog builder, it also shows a connection
 * message whose OK button sets the owner's state to 1. Every navigation is reloaded in the same
 * view with PayTypeWO's extra headers.
 */
package com.solsatra.android.gdc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.solsatra.android.gdc.util.GDCUtil;

class PayWebViewClient extends WebViewClient {

    final PayTypeWO activity;
    /**
     * The progress dialog and error dialog use activity, while the loading screen call uses
     * activityRef; LoadQueryRunnable passes the same object for both.
     */
    PayTypeWO activityRef = null;

    public PayWebViewClient(PayTypeWO owner, PayTypeWO target) {
        this.activity = owner;
        this.activityRef = target;
        GDCUtil.logDebug((Object) "MyWebViewClientWO");
    }

    /**
     * The field is nulled after dismissing, so the next onPageStarted builds a new dialog.
     */
    private void dismissProgress() {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        GDCUtil.logDebug((Object) ("onPageFinished " + url));
        GDCUtil.logDebug((Object) ("successs:" + view.getUrl()));
        try {
            dismissProgress();
            this.activityRef.showLoadingScreen();
        } catch (Exception e) {
            GDCUtil.logDebug(e);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        GDCUtil.logDebug((Object) ("onPageStarted " + url));
        // An existing dialog is reused; any exception from show is logged and ignored.
        if (this.activity.progressDialog == null) {
            this.activity.progressDialog = new ProgressDialog(this.activity);
        }
        this.activity.progressDialog.setProgressStyle(0);
        this.activity.progressDialog.setMessage(this.activity.getString(R.string.gdc_enter_proccess));
        try {
            this.activity.progressDialog.show();
        } catch (Exception ex) {
            GDCUtil.logDebug(ex);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // about:blank replaces the failed page before the error dialog is shown.
        view.loadUrl("about:blank");
        GDCUtil.logDebug((Object) ("onReceivedError " + failingUrl));
        GDCUtil.logDebug((Object) ("onReceivedError code:" + errorCode));
        GDCUtil.logDebug((Object) ("onReceivedError description:" + description));
        dismissProgress();
        // The shared builder is configured again on every error; with no builder, only the blank
        // page and the dismissal happen.
        if (this.activity.billingDialogBuilder != null) {
            this.activity.billingDialogBuilder.setCancelable(false).setPositiveButton(this.activity.getString(R.string.SKB_OK), new RetryClickListener(this));
            AlertDialog alertDialog = this.activity.billingDialogBuilder.create();
            alertDialog.setMessage(this.activity.getString(R.string.gdc_active_wifi));
            alertDialog.setIcon(R.drawable.gdc_icon);
            alertDialog.show();
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        GDCUtil.logDebug((Object) ("onReceivedSslError error:" + error.toString()));
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        GDCUtil.logDebug((Object) ("shouldOverrideUrlLoading " + url));
        // Loading the URL here and returning true makes every navigation carry
        // PayTypeWO.extraHeaders.
        view.loadUrl(url, PayTypeWO.extraHeaders);
        return true;
    }
}
