/*
 * Click handler for the acceptance screen: it saves that the acceptance was shown, then finishes
 * the screen's current static instance.
 */
package com.solsatra.android.gdc;

import android.view.View;

import com.solsatra.android.gdc.util.GDCUtil;

final class AcceptanceClickListener implements View.OnClickListener {
    AcceptanceClickListener() {
	}

    @Override
    public void onClick(View view) {
        GDCUtil.saveData("GDC_CONS_SAVE_DATA_SHOWED_ACCEPTANCE", Boolean.valueOf(true));
        GDC_acceptance.instance.finish();
    }
}
