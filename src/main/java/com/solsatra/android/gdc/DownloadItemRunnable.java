/*
 * Carries a position captured at construction and hands it to the activity's handleMenuItem when
 * run, so the call can be deferred.
 */
package com.solsatra.android.gdc;

class DownloadItemRunnable implements Runnable {
    final GDCMyDownloadActivity activity;
    final int position;

    DownloadItemRunnable(GDCMyDownloadActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.handleMenuItem(position);
    }
}
