/*
 * Runs on the UI thread after ShopLogoRunnable's downloads and sets the cached GL_LOGO_SHOP bitmap
 * as the image of the shop title background view.
 */
package com.solsatra.android.gdc;

import android.graphics.Bitmap;
import android.widget.ImageView;
import com.solsatra.android.gdc.util.GDCUtil;

class ShopLogoBitmapRunnable implements Runnable
{
    final ShopLogoRunnable logo;

    ShopLogoBitmapRunnable(ShopLogoRunnable shoplogorunnable)
    {
        logo = shoplogorunnable;
    }

    public void run()
    {
        Bitmap bitmap = GDCUtil.loadCachedBitmap("GL_LOGO_SHOP");
        // A null result leaves the view's current image unchanged.
        if (bitmap != null)
            ((ImageView)GDCShopActivity.currentActivity.findViewById(R.id.gdc_imgview_shop_title_background)).setImageBitmap(bitmap);
    }
}
