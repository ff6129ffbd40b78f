/*
 * Handles a tap on the third widget slot. When banners[2] is null the layout loads a banner into
 * index 2; otherwise the existing banner is opened as a click.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class ThirdIconLoadTask implements Runnable {
    
    final GDCWidgetFullViewLayout loader;
    final Context context;
    
    ThirdIconLoadTask(GDCWidgetFullViewLayout loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        if (GDCWidgetFullViewLayout.banners[2] == null) {
            
            loader.loadBanner(context, 2);
        }
        else
            GDCUtil.onBannerClick(context, GDCWidgetFullViewLayout.banners[2]);
    }
}
