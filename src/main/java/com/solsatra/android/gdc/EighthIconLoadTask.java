/*
 * Handles a tap on the eighth widget slot (index 7). If banners[7] is empty it asks the layout to open
 * the game in that slot (openGameDetail); otherwise it opens the stored banner through GDCUtil.onBannerClick.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class EighthIconLoadTask implements Runnable {
    
    final WidgetUpdater loader;
    final Context context;
    
    EighthIconLoadTask(WidgetUpdater loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (WidgetUpdater.banners[7] == null) {
            
            loader.openGameDetail(context, 7);
        }
        else
            GDCUtil.onBannerClick(context, WidgetUpdater.banners[7]);
    }
}
