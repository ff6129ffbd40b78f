/*
 * Handles a tap on the fourth widget slot (index 3). A missing banner is loaded by the layout, and
 * a banner that is already present is passed to GDCUtil.onBannerClick.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class FourthIconLoadTask implements Runnable {
    
    final GDCWidgetFullViewLayout loader;
    final Context context;
    
    FourthIconLoadTask(GDCWidgetFullViewLayout loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (GDCWidgetFullViewLayout.banners[3] == null) {
            
            loader.loadBanner(context, 3);
        }
        else
            GDCUtil.onBannerClick(context, GDCWidgetFullViewLayout.banners[3]);
    }
}
