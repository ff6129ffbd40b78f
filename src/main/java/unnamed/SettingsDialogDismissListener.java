/*
 * Dialog button handler that cancels the dialog on every click, whichever button was pressed; it
 * only holds the settings activity it was built with.
 */
package unnamed;

import android.content.DialogInterface;

import com.solsatra.android.gdc.GDCSettingsActivity;

public class SettingsDialogDismissListener implements DialogInterface.OnClickListener {

	final GDCSettingsActivity activity;

	public SettingsDialogDismissListener(GDCSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
