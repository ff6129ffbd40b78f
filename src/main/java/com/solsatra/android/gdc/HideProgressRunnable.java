/*
 * Hides the billing progress bar for paid games only, using INVISIBLE so the bar keeps its layout
 * space.
 */
package com.solsatra.android.gdc;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final BillingCheckRunnable owner;
    HideProgressRunnable(BillingCheckRunnable owner) { this.owner = owner; }

    public void run() {
        if (!owner.billing.isFreeGame) {
            owner.billing.progressBarLayout.setVisibility(View.INVISIBLE);
        }
    }
}
