/*
 * Handles a tap on the first widget slot. If banners[0] is empty it asks the layout to load a
 * banner into slot 0; otherwise it opens the stored banner through GDCUtil.onBannerClick.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class FirstIconLoadTask implements Runnable {
    
    final GDCWidgetFullViewLayout loader;
    final Context context;
    
    FirstIconLoadTask(GDCWidgetFullViewLayout loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (GDCWidgetFullViewLayout.banners[0] == null) {
            
            loader.loadBanner(context, 0);
        }
        else
            GDCUtil.onBannerClick(context, GDCWidgetFullViewLayout.banners[0]);
    }
}
