/*
 * Loads the cached shop logo bitmap and shows it as the shop title background; ShopLogoRefreshTask
 * posts it to the UI thread after downloading.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.solsatra.android.gdc.GDCShopActivity;
import com.solsatra.android.gdc.R;

class ShopLogoUpdater implements Runnable {

	final ShopLogoRefreshTask task;

	ShopLogoUpdater(ShopLogoRefreshTask task) {
		this.task = task;
	}

	public void run() {
		// update logo
		Bitmap bmp = LoaderUtil.loadCachedImage("GL_LOGO_SHOP");
		// With no cached image, the current background is left unchanged.
		if (bmp != null) {
			((ImageView) GDCShopActivity.instance.findViewById(R.id.gdc_imgview_shop_title_background)).setImageBitmap(bmp);
		}
	}
}
