/*
 * Handles the OK button of the payment error dialog by setting the client's activity to state 1.
 */
package unnamed;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener
{
	final PaymentWebViewClient client;

	RetryClickListener(PaymentWebViewClient parent)
	{
		client = parent;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{		
		client.activity.setState(1);
	}
}
