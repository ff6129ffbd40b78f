/*
 * Dialog button listener that dismisses the dialog and finishes the GDCErrorActivity behind it, so
 * the error screen closes with a single tap.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

    final GDCErrorActivity activity;

    FinishClickListener(GDCErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}
