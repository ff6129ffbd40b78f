/*
 * Click listener whose onClick does nothing; the activity it keeps is never read.
 */
package com.solsatra.android.gdc;

import android.view.View;

/**
 * Empty onClick method
 */
class NoOpClickListener implements View.OnClickListener {

    final GDCGameItemDetailAcitivity activity;

    NoOpClickListener(GDCGameItemDetailAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

    }
}
