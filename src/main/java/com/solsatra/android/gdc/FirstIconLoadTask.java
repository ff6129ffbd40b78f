/*
 * Handles a tap on the first widget slot (index 0). If banners[0] is empty it asks the layout to open
 * the game in that slot (openGameDetail); otherwise it opens the stored banner through GDCUtil.onBannerClick.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class FirstIconLoadTask implements Runnable {
    
    final WidgetUpdater loader;
    final Context context;
    
    FirstIconLoadTask(WidgetUpdater loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (WidgetUpdater.banners[0] == null) {
            
            loader.openGameDetail(context, 0);
        }
        else
            GDCUtil.onBannerClick(context, WidgetUpdater.banners[0]);
    }
}
