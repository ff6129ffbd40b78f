/*
 * Handles a tap on the eighth widget slot (index 7). A null banner triggers loadBanner for that
 * index, and a stored banner is opened through GDCUtil.onBannerClick.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class EighthIconLoadTask implements Runnable {
    
    final GDCWidgetFullViewLayout loader;
    final Context context;
    
    EighthIconLoadTask(GDCWidgetFullViewLayout loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (GDCWidgetFullViewLayout.banners[7] == null) {
            
            loader.loadBanner(context, 7);
        }
        else
            GDCUtil.onBannerClick(context, GDCWidgetFullViewLayout.banners[7]);
    }
}
