/*
 * Handles a tap on the ninth widget slot. If banners[8] is null it loads a banner there; otherwise
 * it opens the existing banner as a click.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class NinthIconLoadTask implements Runnable {
    
    final GDCWidgetFullViewLayout loader;
    final Context context;
    
    NinthIconLoadTask(GDCWidgetFullViewLayout loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (GDCWidgetFullViewLayout.banners[8] == null) {
            
            loader.loadBanner(context, 8);
        }
        else
            GDCUtil.onBannerClick(context, GDCWidgetFullViewLayout.banners[8]);
    }
}
