/*
 * Handles a tap on the seventh widget slot (index 6). If banners[6] is empty it asks the layout to open
 * the game in that slot (openGameDetail); otherwise it opens the stored banner through GDCUtil.onBannerClick.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class SeventhIconLoadTask implements Runnable {
    
    final WidgetUpdater loader;
    final Context context;
    
    SeventhIconLoadTask(WidgetUpdater loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (WidgetUpdater.banners[6] == null) {
            
            loader.openGameDetail(context, 6);
        }
        else
            GDCUtil.onBannerClick(context, WidgetUpdater.banners[6]);
    }
}
