/*
 * Gives the text_licence view of the acceptance screen a pressed look. On ACTION_DOWN (0) it sets
 * a solid highlight color. On ACTION_UP (1) or ACTION_CANCEL (3) it sets the background back to
 * white and then to the bordered drawable.
 */
package com.solsatra.android.gdc;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

final class ThirdButtonTouchListener implements View.OnTouchListener {
    ThirdButtonTouchListener() {
	}

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction())
        {

        default:
          break;
        case 0:
          GDC_acceptance.text_licence.setBackgroundColor(-16711681);
          break;
        case 1:
        case 3:
          GDC_acceptance.text_licence.setBackgroundColor(Color.parseColor("#ffffff"));
          GDC_acceptance.text_licence.setBackgroundResource(R.drawable.txt_border);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
	}
}
