/*
 * Closes the error dialog and finishes GDCErrorActivity when the back key is released.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final GDCErrorActivity activity;

    BackKeyListener(GDCErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release acts, so one back press closes the screen once; returning false leaves
        // the event unconsumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_UP)) {
            dialog.dismiss();
            this.activity.finish();
        }
        return false;
    }
}
