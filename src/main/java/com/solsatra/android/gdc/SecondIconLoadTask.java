/*
 * Handles a tap on the second widget slot (index 1). It loads a banner into that slot when none is
 * stored, or opens the stored banner through GDCUtil.onBannerClick.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class SecondIconLoadTask implements Runnable {
    
    final GDCWidgetFullViewLayout loader;
    final Context context;
    
    SecondIconLoadTask(GDCWidgetFullViewLayout loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (GDCWidgetFullViewLayout.banners[1] == null) {
            
            loader.loadBanner(context, 1);
        }
        else
            GDCUtil.onBannerClick(context, GDCWidgetFullViewLayout.banners[1]);
    }
}
