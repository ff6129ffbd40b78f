/*
 * Starts payment for the billing screen's game, taking one of three paths. PayTypeWO is launched
 * directly when GdcUtil.skipVariantChecks is set. The HTTPBilling activity is used when the
 * operator billing type is "HTTP", and the SMSSender activity otherwise. The HTTP and SMS
 * activities start from GDCDetailBilling.returnActivity with request codes 222 and 111, so their
 * results return there. The pressed button is ignored, and the dialog's activity finishes at the
 * end.
 */
package unnamed;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.solsatra.android.gdc.GDCDetailBilling;
import com.solsatra.android.gdc.HTTPBilling;
import com.solsatra.android.gdc.PayTypeWO;
import com.solsatra.android.gdc.R;
import com.solsatra.android.gdc.SMSSender;

public class BillingTypeClickListener implements DialogInterface.OnClickListener {
	final GDCDetailBilling activity;

	public BillingTypeClickListener(GDCDetailBilling activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// CountryConfirmTouchListener turns this on after a manual country choice; the operator
		// billing type is then not consulted.
		if (GdcUtil.skipVariantChecks) {
			GdcUtil.logInfo("************ CC billing ************");
			PayTypeWO.billingActive = true;
			PayTypeWO.launchBilling(GDCDetailBilling.returnActivity, GameDataManager.getOperatorInfo().getChannelId(),GDCDetailBilling.getGameProfile(activity).getPublisher());
		} else if (GameDataManager.getOperatorInfo().getBillingType().equalsIgnoreCase("HTTP")) {
			if (GdcUtil.isNetworkConnected()) {
				GdcUtil.logInfo("************ HTTP billing ************");
				HTTPBilling.billingActive = true;
				ComponentName cn = new ComponentName("com.solsatra.android.gdc", "com.solsatra.android.gdc.HTTPBilling");
				
				Intent myIntent = new Intent();
				myIntent.setComponent(cn);
				GDCDetailBilling.returnActivity.startActivityForResult(myIntent, 222);
			} else {
				// Without a network, only an error dialog is shown and no billing starts.
				AppWidgetBase.showNetworkErrorDialog(R.string.gdc_string_enable_mobile_data);
			}
		} else {
			GdcUtil.logInfo("************ SMS billing ************");
			SMSSender.sendInProgress = true;
	
			ComponentName cn = new ComponentName("com.solsatra.android.gdc", "com.solsatra.android.gdc.SMSSender");
			Intent myIntent = new Intent();
			myIntent.setComponent(cn);
			GDCDetailBilling.returnActivity.startActivityForResult(myIntent, 111);
		}
		
		activity.finish();
	}
}
