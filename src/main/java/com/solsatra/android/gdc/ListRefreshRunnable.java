/*
 * Rebuilds the category list screen's game list after a download status change, but only when
 * currentGames exists and is non-empty.
 */
package com.solsatra.android.gdc;

class ListRefreshRunnable implements Runnable
{

    final ListDownloadStatusReceiver owner;

    ListRefreshRunnable(ListDownloadStatusReceiver listDownloadStatusReceiver)
    {
        owner = listDownloadStatusReceiver;
    }

    @Override
    public void run()
    {
        if (owner.activity.currentGames != null && owner.activity.currentGames.size() != 0)
        {
            owner.activity.refreshGameList();
        }
    }

}
