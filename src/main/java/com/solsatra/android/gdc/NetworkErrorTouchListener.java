/*
 * Closes the network error dialog when a finger lifts from any of its four buttons, first opening
 * Wi-Fi settings or general settings for the two settings buttons.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class NetworkErrorTouchListener implements View.OnTouchListener {
    final GDCNetworkErrorDialog dialog;

    NetworkErrorTouchListener(GDCNetworkErrorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down and move events pass through untouched; the action happens only on the lift.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // Ids other than the four buttons fall through to the final return and leave the
                // dialog open.
                final int itemId = v.getId();

                switch (itemId) {
                    case R.id.gdc_btn_dialog_wifi:
                        dialog.openWifiSettings();
                        dialog.finish();
                        return false;

                    case R.id.gdc_btn_dialog_3g:
                        dialog.openSettings();
                        dialog.finish();
                        return false;

                    // The positive and negative buttons both just close the dialog, with no other
                    // effect.
                    case R.id.gdc_btn_dialog_positive:
                        dialog.finish();
                        return false;

                    case R.id.gdc_btn_dialog_negative:
                        dialog.finish();
                        return false;
                }
        }

        return false;
    }
}
