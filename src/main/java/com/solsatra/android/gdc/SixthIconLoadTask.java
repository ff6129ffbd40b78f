/*
 * Handles a tap on the sixth widget slot (index 5). If banners[5] is empty it asks the layout to open
 * the game in that slot (openGameDetail); otherwise it opens the stored banner through GDCUtil.onBannerClick.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class SixthIconLoadTask implements Runnable {
    
    final WidgetUpdater loader;
    final Context context;
    
    SixthIconLoadTask(WidgetUpdater loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (WidgetUpdater.banners[5] == null) {
            
            loader.openGameDetail(context, 5);
        }
        else
            GDCUtil.onBannerClick(context, WidgetUpdater.banners[5]);
    }
}
