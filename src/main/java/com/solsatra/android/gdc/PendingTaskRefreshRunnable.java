/*
 * Calls refresh on each adapter in the activity's categoryAdapters list, reached through the owning
 * receiver; a null or empty list does nothing.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.adapter.GameListAdapter;

class PendingTaskRefreshRunnable implements Runnable {
    final DownloadStatusReceiver2 owner;
    PendingTaskRefreshRunnable(DownloadStatusReceiver2 owner) { this.owner = owner; }

    public void run() {
        if (owner.activity.categoryAdapters != null && owner.activity.categoryAdapters.size() > 0) {
            for (Object gameListAdapter : owner.activity.categoryAdapters) {
                ((GameListAdapter) gameListAdapter).refresh();
            }
        }
    }
}
