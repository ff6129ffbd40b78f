/*
 * Handles a tap on the seventh widget slot. When banners[6] is empty the layout loads a banner for
 * index 6; otherwise the stored banner is handled as a click.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class SeventhIconLoadTask implements Runnable {
    
    final GDCWidgetFullViewLayout loader;
    final Context context;
    
    SeventhIconLoadTask(GDCWidgetFullViewLayout loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (GDCWidgetFullViewLayout.banners[6] == null) {
            
            loader.loadBanner(context, 6);
        }
        else
            GDCUtil.onBannerClick(context, GDCWidgetFullViewLayout.banners[6]);
    }
}
