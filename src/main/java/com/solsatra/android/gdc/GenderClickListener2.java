/*
 * Forwards every click, with the clicked view, to the static AgeGate.onGenderClicked; it holds no
 * state.
 */
package com.solsatra.android.gdc;

import android.view.View;

/**
 * OnClickListener class
 *
 * A listener to be used when a gender option is clicked in the AgeGate class
 */
final class GenderClickListener2 implements View.OnClickListener
{
	@Override
	public void onClick(View v) 
	{
		AgeGate.onGenderClicked(v);
	}
};
