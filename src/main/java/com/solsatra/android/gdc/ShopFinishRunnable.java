/*
 * Run on the UI thread by ShopMessageReceiver, it calls GDCShopActivity.access$1800 with true for
 * the activity the receiver holds.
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
        GDCShopActivity.access$1800(receiver.activity, true);
    }
}
