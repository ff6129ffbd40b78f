/*
 * Web view client for the payment page. It routes every navigation through the activity's headers
 * and shows a spinner progress dialog that is created on page start and dismissed on finish or
 * error. On a load error it shows a non-cancelable retry dialog, and it cancels any SSL error. It
 * shares the progressDialog and dialogBuilder fields owned by the PayTypeWO activity.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android.gdc.PayTypeWO;
import com.solsatra.android.gdc.R;

/**
 * From PayTypeWO. Web view client for the payment page; shows a progress dialog while pages load.
 */
public class PaymentWebViewClient extends WebViewClient 
{
	final PayTypeWO activity;
	PayTypeWO payActivity = null;
	
	public PaymentWebViewClient(PayTypeWO parent, PayTypeWO b)
	{
		this.activity = parent;
		this.payActivity = b;
		GdcUtil.logInfo("MyWebViewClientWO");
	}
	
    /**
     * Nulling the field after dismissing lets onPageStarted create a fresh dialog, and it makes
     * repeated calls harmless.
     */
    private void dismissProgressDialog() 
    {
    	if (activity.progressDialog != null)
        {
       		activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) 
    {
    	GdcUtil.logInfo("shouldOverrideUrlLoading " + url);
    	// Reloading the URL by hand and returning true stops the WebView from loading it itself,
    	// so every redirect carries the payment headers.
    	view.loadUrl(url, PayTypeWO.getHeaders());
        return true;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
    {
        // The failed page is replaced with a blank one before the error dialog appears.
        view.loadUrl("about:blank");
        GdcUtil.logInfo("onReceivedError " + failingUrl);
        GdcUtil.logInfo("onReceivedError code:" + errorCode);
        GdcUtil.logInfo("onReceivedError description:" + description);
    	dismissProgressDialog();
    	// No dialog is shown if the activity has no builder; the OK button only sets the activity
    	// state through RetryClickListener.
    	if (activity.dialogBuilder != null)
    	{
    		activity.dialogBuilder
    		.setCancelable(false)
    		.setPositiveButton(activity.getString(R.string.SKB_OK), new RetryClickListener(this));
    		
    		AlertDialog alert = activity.dialogBuilder.create();
    		alert.setMessage(activity.getString(R.string.gdc_active_wifi));
    		alert.setIcon(R.drawable.gdc_icon);
    		alert.show();
    	}
    }
    
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) 
    {
    	GdcUtil.logInfo("onReceivedSslError error:" + error.toString());
  	   	// Cancelling makes the WebView abort the load, so a page with any certificate error is
  	   	// never shown.
  	   	handler.cancel();
    }

	public void onPageStarted(WebView view, String url, Bitmap favicon) 
	{
		GdcUtil.logInfo("onPageStarted " + url);
        // An existing dialog is reused, so back-to-back page starts keep a single dialog.
        if (activity.progressDialog == null)
        	activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.setMessage(activity.getString(R.string.gdc_enter_proccess));
        // show() can throw if the activity window is no longer valid; the exception is only
        // logged.
        try
        {
        	activity.progressDialog.show();
        } catch (Exception e)
        {
        	GdcUtil.logInfo(e);
        }
	}
	
    public void onPageFinished(WebView view, String url) 
    {
    	GdcUtil.logInfo("onPageFinished " + url);
    	GdcUtil.logInfo("successs:" + view.getUrl());
    	try
    	{
    		dismissProgressDialog();
    		// After each finished page the activity is asked to refresh its UI, and the same try
    		// block covers this call too.
    		PayTypeWO.triggerUiUpdate(payActivity);
    	} catch (Exception e)
    	{
    		GdcUtil.logInfo(e);
    	}
    }
}
