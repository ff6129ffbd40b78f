package com.solsatra.android.gdc;

import android.content.DialogInterface;

class SettingsDismissClickListener implements DialogInterface.OnClickListener {
    final SettingsTouchListener owner;

    SettingsDismissClickListener(SettingsTouchListener listener) {
        this.owner = listener;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        // Only dismisses the dialog it is attached to, so acknowledging the auth-info message on
        // the settings screen changes no setting.
        dialog.dismiss();
    }
}
