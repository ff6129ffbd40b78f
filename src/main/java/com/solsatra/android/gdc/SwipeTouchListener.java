/*
 * Watches touches on the detail screen. Once a gesture is clearly horizontal, it stops the scroll
 * container from intercepting the rest of it.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class SwipeTouchListener implements View.OnTouchListener {

    final GDCGameItemDetailAcitivity activity;
    int startX;
    int startY;
    int touchSlop = 15;

    SwipeTouchListener(GDCGameItemDetailAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getRawX();
                startY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) event.getRawX() - startX;
                int deltaY = (int) event.getRawY() - startY;
                // A move counts as horizontal when x exceeds y and x exceeds touchSlop pixels. So
                // 20 right and 5 down qualifies, but 10 right and 2 down does not.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    if (Math.abs(deltaX) > touchSlop) {
                        //horizontal sliding
                        activity.detailScrollView.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
        }
        // Returning false never consumes the event, so normal handling continues.
        return false;
    }
}
