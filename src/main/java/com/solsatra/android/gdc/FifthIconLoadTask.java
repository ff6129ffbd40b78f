/*
 * Handles a tap on the fifth widget slot (index 4). If banners[4] is empty it asks the layout to open
 * the game in that slot (openGameDetail); otherwise it opens the stored banner through GDCUtil.onBannerClick.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class FifthIconLoadTask implements Runnable {
    
    final WidgetUpdater loader;
    final Context context;
    
    FifthIconLoadTask(WidgetUpdater loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (WidgetUpdater.banners[4] == null) {
            
            loader.openGameDetail(context, 4);
        }
        else
            GDCUtil.onBannerClick(context, WidgetUpdater.banners[4]);
    }
}
