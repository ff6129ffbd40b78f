/*
 * Downloads the widget logo and then the shop logo, and resets
 * GDCWidgetFullViewLayout.loadingStarted to false once both calls have returned.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.GDCUtil;

class LogoCleanupTask implements Runnable {

    final GDCWidgetFullViewLayout loader;
    public int index;
    
    LogoCleanupTask(GDCWidgetFullViewLayout loader) {
        this.loader = loader;
        this.index = GDCWidgetFullViewLayout.loadIndex; 
    }
    
    @Override
    public void run() {
        
        GDCUtil.downloadGlLogo("GL_LOGO_WIDGET");
        GDCUtil.downloadGlLogo("GL_LOGO_SHOP");
        
        GDCWidgetFullViewLayout.loadingStarted = false;
    }
}
