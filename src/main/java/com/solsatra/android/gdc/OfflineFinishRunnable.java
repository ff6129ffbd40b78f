/*
 * Run on the UI thread by OfflineMessageReceiver; it asks the receiver's offline activity to
 * refreshSlideMenu.
 */
package com.solsatra.android.gdc;

class OfflineFinishRunnable
    implements Runnable
{
    final OfflineMessageReceiver receiver;

    OfflineFinishRunnable(OfflineMessageReceiver offlinemessagereceiver)
    {
        receiver = offlinemessagereceiver;
    }

    public void run()
    {
        receiver.activity.refreshSlideMenu();
    }
}
