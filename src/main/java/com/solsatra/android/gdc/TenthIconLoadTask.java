/*
 * Handles a tap on the tenth widget slot (index 9). It starts a banner load when banners[9] is
 * null, otherwise it treats the tap as a click on the banner already held there.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class TenthIconLoadTask implements Runnable {
    
    final GDCWidgetFullViewLayout loader;
    final Context context;
    
    TenthIconLoadTask(GDCWidgetFullViewLayout loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (GDCWidgetFullViewLayout.banners[9] == null) {
            
            loader.loadBanner(context, 9);
        }
        else
            GDCUtil.onBannerClick(context, GDCWidgetFullViewLayout.banners[9]);
    }
}
