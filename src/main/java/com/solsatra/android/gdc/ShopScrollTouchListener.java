/*
 * Pauses banner auto-scroll while the user touches the view and resumes it when the finger lifts;
 * the banner advance checks that flag (refreshOnResume) on each tick.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class ShopScrollTouchListener implements View.OnTouchListener {

    final GDCShopActivity activity;

    ShopScrollTouchListener(GDCShopActivity shopActivity) {
        this.activity = shopActivity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // The raw action is compared with 1, the up, so every other action, down and move
        // included, turns auto-scroll off.
        if (event.getAction() == 1) {
            this.activity.refreshOnResume = true;
        } else {
            this.activity.refreshOnResume = false;
        }
        return false;
    }
}
