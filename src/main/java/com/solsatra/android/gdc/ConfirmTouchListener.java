/*
 * Touch listener for the billing confirmation dialog: on finger-up, the OK button starts SMS
 * billing and the cancel button acts like Back.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class ConfirmTouchListener implements View.OnTouchListener 
{
    final GDCBillingConfirm activity;
    
    ConfirmTouchListener(final GDCBillingConfirm activity)
    {
        this.activity = activity;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // The mask strips the pointer index bits; only ACTION_UP is handled, so presses and moves
        // do nothing.
        switch (action & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_UP:
                int id = v.getId();
                if(id == R.id.gdc_btn_dialog_ok) {
                    activity.startSmsBilling();
                } else if(id == R.id.gdc_btn_dialog_cancel) {
                    activity.onBackPressed();
                }
                break;

        }

        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }
}
