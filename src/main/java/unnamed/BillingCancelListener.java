package unnamed;

import android.content.DialogInterface;

import com.solsatra.android.gdc.HTTPBilling;

/**
 * From HTTPBilling. Closes the dialog and finishes the billing activity.
 */
public class BillingCancelListener implements DialogInterface.OnClickListener
{
	final HTTPBilling billing;

	public BillingCancelListener(HTTPBilling parent)
	{
		billing = parent;
	}
	
	public void onClick(DialogInterface d, int whichButton)
	{
		d.cancel();
		billing.finish();
	}
}
