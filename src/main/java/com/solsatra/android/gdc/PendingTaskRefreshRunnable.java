/*
 * Calls refresh on each adapter in the activity's adapters list, reached through the owning
 * receiver; a null or empty list does nothing.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.adapter.GameListAdapter;

class PendingTaskRefreshRunnable implements Runnable {
    final DownloadStatusReceiver2 owner;
    PendingTaskRefreshRunnable(DownloadStatusReceiver2 owner) { this.owner = owner; }

    public void run() {
        if (owner.activity.adapters != null && owner.activity.adapters.size() > 0) {
            for (GameListAdapter gameListAdapter : owner.activity.adapters) {
                gameListAdapter.refresh();
            }
        }
    }
}
