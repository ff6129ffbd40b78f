/*
 * Runs when the mobile-data warning for downloads is accepted: it checks wifi3gToggle on the
 * settings activity, then closes the dialog.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;

class SettingsWifi3gConfirmListener implements DialogInterface.OnClickListener {
    final SettingsTouchListener owner;

    SettingsWifi3gConfirmListener(SettingsTouchListener listener) {
        this.owner = listener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // The toggle is set to checked rather than flipped, so a repeated confirm still leaves it
        // on.
        this.owner.activity.wifi3gToggle.setChecked(true);
        dialog.dismiss();
    }
}
