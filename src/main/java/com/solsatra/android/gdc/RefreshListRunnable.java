/*
 * Redraws the all-games grid after a download status change; nothing happens while the grid has
 * not been created.
 */
package com.solsatra.android.gdc;

class RefreshListRunnable implements Runnable
{
    final DownloadStatusReceiver owner;

    RefreshListRunnable(DownloadStatusReceiver downloadStatusReceiver)
    {
        owner = downloadStatusReceiver;
    }
    
    @Override
    public void run()
    {
        if(owner.activity.gameGrid != null)
        {
            owner.activity.gameGrid.invalidateViews();
        }
    }
    
}
