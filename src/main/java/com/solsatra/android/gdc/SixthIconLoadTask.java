/*
 * Handles a tap on the sixth widget slot (index 5). It either asks the layout to load that slot's
 * banner or, if one is already stored, opens it as a click.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class SixthIconLoadTask implements Runnable {
    
    final GDCWidgetFullViewLayout loader;
    final Context context;
    
    SixthIconLoadTask(GDCWidgetFullViewLayout loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (GDCWidgetFullViewLayout.banners[5] == null) {
            
            loader.loadBanner(context, 5);
        }
        else
            GDCUtil.onBannerClick(context, GDCWidgetFullViewLayout.banners[5]);
    }
}
