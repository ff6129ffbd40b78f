/*
 * Handles a tap on the fifth widget slot. If banners[4] is null it calls loadBanner for index 4;
 * otherwise it opens that banner through GDCUtil.onBannerClick.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class FifthIconLoadTask implements Runnable {
    
    final GDCWidgetFullViewLayout loader;
    final Context context;
    
    FifthIconLoadTask(GDCWidgetFullViewLayout loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (GDCWidgetFullViewLayout.banners[4] == null) {
            
            loader.loadBanner(context, 4);
        }
        else
            GDCUtil.onBannerClick(context, GDCWidgetFullViewLayout.banners[4]);
    }
}
