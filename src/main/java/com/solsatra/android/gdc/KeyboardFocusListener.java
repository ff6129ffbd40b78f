/*
 * Shows the soft keyboard when a view gains focus and hides it when focus is lost, working through
 * AgeGate's static activity and age input. On gaining focus it also clears a lone "_" placeholder
 * and stops the input's animation.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardFocusListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) AgeGate.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } else {
            // Only the exact text "_" is cleared, so anything the user has typed is kept.
            if (AgeGate.ageInput.getText().toString().equals("_")) {
                AgeGate.ageInput.setText("");
            }
            InputMethodManager imm = (InputMethodManager) AgeGate.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
            AgeGate.ageInput.clearAnimation();
        }
    }
}
