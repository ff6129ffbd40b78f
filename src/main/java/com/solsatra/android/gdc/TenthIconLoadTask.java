/*
 * Handles a tap on the tenth widget slot (index 9). If banners[9] is empty it asks the layout to open
 * the game in that slot (openGameDetail); otherwise it opens the stored banner through GDCUtil.onBannerClick.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class TenthIconLoadTask implements Runnable {
    
    final WidgetUpdater loader;
    final Context context;
    
    TenthIconLoadTask(WidgetUpdater loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (WidgetUpdater.banners[9] == null) {
            
            loader.openGameDetail(context, 9);
        }
        else
            GDCUtil.onBannerClick(context, WidgetUpdater.banners[9]);
    }
}
