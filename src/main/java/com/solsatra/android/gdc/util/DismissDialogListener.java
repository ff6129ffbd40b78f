/*
 * Button handler that only closes its dialog, whichever button index is passed; it holds no state,
 * so one instance can serve several buttons.
 */
package com.solsatra.android.gdc.util;

import android.content.DialogInterface;

/**
 * Simple dialog listener that just dismisses the dialog.
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

    DismissDialogListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
