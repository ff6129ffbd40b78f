/*
 * Dialog button handler that cancels the dialog on any click, whatever button index it receives;
 * the settings activity is kept for reference.
 */
package unnamed;

import android.content.DialogInterface;

import com.solsatra.android.gdc.GDCSettingsActivity;

public class SettingsDialogCancelListener implements DialogInterface.OnClickListener {
	final GDCSettingsActivity activity;

	public SettingsDialogCancelListener(GDCSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
