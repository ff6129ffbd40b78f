/*
 * Downloads the widget and shop logos through GDCUtil, then queues ShopLogoBitmapRunnable on the
 * UI thread to show the shop one, and finally clears the shared isLogoLoading flag.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.GDCUtil;

class ShopLogoRunnable implements Runnable
{
    final GDCShopActivity activity;

    ShopLogoRunnable(GDCShopActivity gdcshopactivity)
    {
        activity = gdcshopactivity;
    }

    public void run()
    {
        GDCUtil.downloadGlLogo("GL_LOGO_WIDGET");
        GDCUtil.downloadGlLogo("GL_LOGO_SHOP");
        GDCShopActivity.currentActivity.runOnUiThread(new ShopLogoBitmapRunnable(this));
        // Cleared once the UI update is posted, not once it has run.
        GDCShopActivity.logoLoading = false;
    }
}
