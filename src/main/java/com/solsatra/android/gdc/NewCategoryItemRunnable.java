/*
 * Holds a position and passes it to the activity's handleMenuItem when run, so the call can be
 * posted for later.
 */
package com.solsatra.android.gdc;

class NewCategoryItemRunnable implements Runnable {
    final GDCNewCategoryActivity activity;
    final int position;

    NewCategoryItemRunnable(GDCNewCategoryActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.handleMenuItem(position);
    }
}
