/*
 * Forwards a finished touch on a download item to the activity, passing the view's id together
 * with its tag.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

class DownloadItemTouchListener implements View.OnTouchListener {
    final GDCMyDownloadActivity activity;

    DownloadItemTouchListener(GDCMyDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // The tag is cast to String, so item views must carry a String tag or none.
        String tag = (String) v.getTag();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                int itemId = v.getId();
                activity.handleGameAction(itemId, tag);
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
        }

        return false;
    }
}
