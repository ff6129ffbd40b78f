/*
 * Whatever button was clicked, cancels the dialog and then finishes the billing activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.solsatra.android.gdc.GDCDetailBilling;

public class DialogCancelListener implements DialogInterface.OnClickListener {
	final GDCDetailBilling activity;

	public DialogCancelListener(GDCDetailBilling activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
		activity.finish();
	}
}
