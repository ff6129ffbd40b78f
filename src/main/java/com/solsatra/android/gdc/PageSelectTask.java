/*
 * Wraps a call to activity.handleMenuItem with a fixed page position so it can be posted and run
 * later.
 */
package com.solsatra.android.gdc;

/**
 * Page Selection Task
 */
class PageSelectTask implements Runnable {
    final GDCGameItemDetailAcitivity activity;
    final int position;

    PageSelectTask(GDCGameItemDetailAcitivity activity, int imagePosition) {
        this.activity = activity;
        this.position = imagePosition;
    }

    @Override
    public void run() {
        activity.handleMenuItem(position);
    }
}
