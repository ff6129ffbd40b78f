/*
 * Started by TaskActivity for an "ACTION_AUTO_DOWNLOAD" handed over by GCMIntentService after the
 * app state was rebuilt. Off the UI thread, it starts the push's auto download for the product,
 * with cellular use disabled as in GCMIntentService's own branch.
 */
package com.solsatra.android.gdc;

class TaskLaunchRunnable implements Runnable {

    final TaskActivity activity;
    final String productId;

    TaskLaunchRunnable(TaskActivity activity, String productId) {
        this.activity = activity;
        this.productId = productId;
    }

    @Override
    public void run() {
        GCMIntentService.startAutoDownload(productId, false);
    }
}
