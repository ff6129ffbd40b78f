/*
 * Enlarges the tappable area of one view by giving its parent a TouchDelegate whose rectangle is
 * the view's hit rect grown on every side. As a Runnable, it reads the bounds when it runs, not
 * when it is built.
 */
package com.solsatra.android.gdc;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

class TouchDelegateExpander implements Runnable {
    final GDCSettingsActivity owner;
    final int viewId;

    TouchDelegateExpander(GDCSettingsActivity settingsActivity, int id) {
        this.owner = settingsActivity;
        this.viewId = id;
    }

    public void run() {
        Rect bounds = new Rect();
        View c = this.owner.findViewById(this.viewId);
        c.getHitRect(bounds);
        // Example: a 100 by 50 hit rect at the origin becomes -600,-600 to 700,650 in the parent's
        // coordinates.
        bounds.top -= 600;
        bounds.bottom += 600;
        bounds.left -= 600;
        bounds.right += 600;
        TouchDelegate dele = new TouchDelegate(bounds, c);
        // Only a parent that is a View can hold the delegate, and the new delegate replaces any
        // the parent already had.
        if (View.class.isInstance(c.getParent())) {
            ((View) c.getParent()).setTouchDelegate(dele);
        }
    }
}
