/*
 * Handles a tap on the fourth widget slot (index 3). If banners[3] is empty it asks the layout to open
 * the game in that slot (openGameDetail); otherwise it opens the stored banner through GDCUtil.onBannerClick.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class FourthIconLoadTask implements Runnable {
    
    final WidgetUpdater loader;
    final Context context;
    
    FourthIconLoadTask(WidgetUpdater loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (WidgetUpdater.banners[3] == null) {
            
            loader.openGameDetail(context, 3);
        }
        else
            GDCUtil.onBannerClick(context, WidgetUpdater.banners[3]);
    }
}
