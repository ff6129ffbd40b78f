/*
 * Touch handler for the billing screen that does nothing and always returns false, so events pass
 * through.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class BillingTouchListener implements View.OnTouchListener {
    final GDCDetailBilling billing;
    BillingTouchListener(GDCDetailBilling billing) { this.billing = billing; }

    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
