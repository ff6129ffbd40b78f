/*
 * Starts the update flow when the ok button is touched in a type 1 or type 2 dialog; other types
 * and buttons do nothing.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class NotifyDialogTouchListener implements View.OnTouchListener {
    final NotifyDialog dialog;

    NotifyDialogTouchListener(NotifyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the up event that ends a touch on ok acts, and false lets the button's
        // own handling run.
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return false;
        }
        int id = v.getId();

        switch (dialog.type) {
            case 2:
                if ((id == R.id.gdc_btn_dialog_ok)) {
                    dialog.startUpdate();
                }
                break;

            case 1:
                if ((id == R.id.gdc_btn_dialog_ok)) {
                    dialog.startUpdate();
                }
                break;
        }

        return false;
    }
}
