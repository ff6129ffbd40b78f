/*
 * Runs when the mobile-data warning for auto-install is accepted: it checks the auto-install data
 * toggle on the settings activity, then closes the dialog.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;

class SettingsAutoinstallConfirmListener implements DialogInterface.OnClickListener {
    final SettingsTouchListener owner;

    SettingsAutoinstallConfirmListener(SettingsTouchListener listener) {
        this.owner = listener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The toggle is set to checked rather than flipped, so a repeated confirm still leaves it
        // on.
        this.owner.activity.autoInstallDataToggle.setChecked(true);
        dialog.dismiss();
    }
}
