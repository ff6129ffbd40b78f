package com.solsatra.android.gdc;

import android.content.DialogInterface;

import com.solsatra.android.gdc.HTTPBilling;

/**
 * From HTTPBilling. Closes the dialog and finishes the billing activity.
 */
public class BillingResultClickListener implements DialogInterface.OnClickListener
{
	final HTTPBilling billing;

	public BillingResultClickListener(HTTPBilling parent)
	{
		billing = parent;
	}
	
	public void onClick(DialogInterface d, int whichButton)
	{
		d.cancel();
		billing.finish();
	}
}
