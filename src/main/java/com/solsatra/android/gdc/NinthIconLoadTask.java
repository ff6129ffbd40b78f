/*
 * Handles a tap on the ninth widget slot (index 8). If banners[8] is empty it asks the layout to open
 * the game in that slot (openGameDetail); otherwise it opens the stored banner through GDCUtil.onBannerClick.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class NinthIconLoadTask implements Runnable {
    
    final WidgetUpdater loader;
    final Context context;
    
    NinthIconLoadTask(WidgetUpdater loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (WidgetUpdater.banners[8] == null) {
            
            loader.openGameDetail(context, 8);
        }
        else
            GDCUtil.onBannerClick(context, WidgetUpdater.banners[8]);
    }
}
