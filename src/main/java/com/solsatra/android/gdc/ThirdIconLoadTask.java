/*
 * Handles a tap on the third widget slot (index 2). If banners[2] is empty it asks the layout to open
 * the game in that slot (openGameDetail); otherwise it opens the stored banner through GDCUtil.onBannerClick.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class ThirdIconLoadTask implements Runnable {
    
    final WidgetUpdater loader;
    final Context context;
    
    ThirdIconLoadTask(WidgetUpdater loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (WidgetUpdater.banners[2] == null) {
            
            loader.openGameDetail(context, 2);
        }
        else
            GDCUtil.onBannerClick(context, WidgetUpdater.banners[2]);
    }
}
