/*
 * Forwards every click to the static AgeGate.onGenderClicked, passing the clicked view.
 */
package com.solsatra.android.gdc;

import android.view.View;

final class GenderClickListener implements View.OnClickListener {
    GenderClickListener() {
    }

    public void onClick(View v) {
        AgeGate.onGenderClicked(v);
    }
}
