/*
 * Run on the UI thread by ShopMessageReceiver, it calls refreshAllTabs(true) on
 * the shop activity the receiver holds.
 */
package com.solsatra.android.gdc;

class ShopFinishRunnable implements Runnable
{
    final ShopMessageReceiver receiver;

    ShopFinishRunnable(ShopMessageReceiver shopmessagereceiver)
    {
        receiver = shopmessagereceiver;
    }

    public void run()
    {
        receiver.activity.refreshAllTabs(true);
    }
}
