/*
 * Loads the payment query URL with the activity's headers into the shared payment web view. It
 * then attaches a PaymentWebViewClient, which watches the following page loads and errors, and
 * moves focus to the view.
 */
package unnamed;

import android.view.View;

import com.solsatra.android.gdc.PayTypeWO;

/**
 * From PayTypeWO. Loads the payment query page into the web view.
 */
public class LoadPayPageTask implements Runnable
{
	final PayTypeWO payActivity;

	public LoadPayPageTask(PayTypeWO parent)
	{
		payActivity = parent;
	}

	public void run()
	{
		GdcUtil.logTagged("GDC", "============= query command=============" + PayTypeWO.getQueryUrl());
	
		PayTypeWO.getWebView().loadUrl(PayTypeWO.getQueryUrl(), PayTypeWO.getHeaders());
		// The same activity is passed as both constructor arguments of the client.
		PayTypeWO.getWebView().setWebViewClient(new PaymentWebViewClient(payActivity, payActivity));
		PayTypeWO.getWebView().requestFocus(View.FOCUS_DOWN);
	}
}
