/*
 * Runs the detail activity's refreshDownloadButton for a RefreshReceiver, printing any exception
 * instead of letting it escape run.
 */
package com.solsatra.android.gdc;

class RefreshTask implements Runnable {

    final RefreshReceiver receiver;

    RefreshTask(RefreshReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        try {
            receiver.activity.refreshDownloadButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
