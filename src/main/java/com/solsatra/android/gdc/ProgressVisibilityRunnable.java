/*
 * Shows or hides the billing dialog layout; hiding uses INVISIBLE (4), which keeps its layout
 * space, and showing uses VISIBLE (0).
 */
package com.solsatra.android.gdc;

import android.view.View;

class ProgressVisibilityRunnable implements Runnable {
    final GDCDetailBilling billing;
    final boolean hidden;
    ProgressVisibilityRunnable(GDCDetailBilling billing, boolean hidden) {
        this.billing = billing;
        this.hidden = hidden;
    }

    public void run() {
        if (this.hidden) {
            billing.dialogLayout.setVisibility(View.INVISIBLE);
        } else {
            billing.dialogLayout.setVisibility(View.VISIBLE);
        }
    }
}
