/*
 * Downloads the widget logo and then the shop logo, and resets
 * WidgetUpdater.imageLoadersRunning to false once both calls have returned.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.GDCUtil;

class LogoCleanupTask implements Runnable {

    final WidgetUpdater loader;
    public int index;
    
    LogoCleanupTask(WidgetUpdater loader) {
        this.loader = loader;
        this.index = WidgetUpdater.loaderIndex; 
    }
    
    @Override
    public void run() {
        
        GDCUtil.downloadGlLogo("GL_LOGO_WIDGET");
        GDCUtil.downloadGlLogo("GL_LOGO_SHOP");
        
        WidgetUpdater.imageLoadersRunning = false;
    }
}
