/*
 * Opens the age input when pressed, first clearing the flag that would reopen it when focus
 * returns.
 */
package com.solsatra.android.gdc;

import android.view.View;

final class AgeGateButtonListener implements View.OnClickListener {
	
	AgeGateButtonListener() {}
	
	public void onClick(View v) {
		if(AgeGate.reopenOnFocus) AgeGate.reopenOnFocus = false;
		AgeGate.showAgeInput();
	}
}
