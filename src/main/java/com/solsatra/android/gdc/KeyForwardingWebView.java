/*
 * A WebView that forwards twelve listed key codes to the activity's onKeyDown or onKeyUp before
 * the input method sees them. It then lets the WebView dispatch the event as usual.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

class KeyForwardingWebView extends WebView {

    final InGameBrowserActivity activity;

    public KeyForwardingWebView(InGameBrowserActivity activity, Context c) {
        super(c);
        this.activity = activity;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        switch (event.getKeyCode()) {
            case 19:
            case 20:
            case 21:
            case 22:
            case 96:
            case 97:
            case 99:
            case 100:
            case 102:
            case 103:
            case 108:
            case 109:
                // Action 0 goes to onKeyDown and action 1 to onKeyUp; any other action, and any
                // unlisted key, is not forwarded.
                if (event.getAction() == 0) {
                    this.activity.onKeyDown(event.getKeyCode(), event);
                    break;
                } else if (event.getAction() == 1) {
                    this.activity.onKeyUp(event.getKeyCode(), event);
                    break;
                }
        }
        // The event is passed on even after forwarding, so the activity and the WebView both
        // receive it.
        return super.dispatchKeyEventPreIme(event);
    }
}
