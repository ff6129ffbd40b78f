/*
 * Handles a tap on the second widget slot (index 1). If banners[1] is empty it asks the layout to open
 * the game in that slot (openGameDetail); otherwise it opens the stored banner through GDCUtil.onBannerClick.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class SecondIconLoadTask implements Runnable {
    
    final WidgetUpdater loader;
    final Context context;
    
    SecondIconLoadTask(WidgetUpdater loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (WidgetUpdater.banners[1] == null) {
            
            loader.openGameDetail(context, 1);
        }
        else
            GDCUtil.onBannerClick(context, WidgetUpdater.banners[1]);
    }
}
