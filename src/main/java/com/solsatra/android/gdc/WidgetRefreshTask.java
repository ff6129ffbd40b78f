/*
 * When run, opens the main shop through GDCUtil.openMainShopWidget using the context passed at
 * construction.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class WidgetRefreshTask implements Runnable {

    final WidgetUpdater loader;
    final Context context;
    
    WidgetRefreshTask(WidgetUpdater loader, Context context) {
        this.loader = loader;
        this.context = context;
    }
    
    @Override
    public void run() {
        GDCUtil.openMainShopWidget(context);
    }
}
