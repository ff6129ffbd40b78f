/*
 * Reports a finished tap on a shop item to the activity, passing the view's id and its tag as the
 * game code.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class ShopItemTouchListener implements View.OnTouchListener {

    final GDCShopActivity activity;

    ShopItemTouchListener(GDCShopActivity shopActivity) {
        this.activity = shopActivity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // The tag is cast to String on every event, so each view using this listener must carry a
        // String tag or none.
        String gameCode = (String) v.getTag();
        switch (event.getAction() & 255) {
            case 1:
                int id = v.getId();
                this.activity.handleItemAction(id, gameCode);
                break;
        }
        // Returns false so the view's own touch handling still runs.
        return false;
    }
}
