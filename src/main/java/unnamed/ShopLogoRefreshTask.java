package unnamed;

import com.solsatra.android.gdc.GDCShopActivity;

/**
 * Task for refreshing the shop logo
 */
public class ShopLogoRefreshTask implements Runnable {

	final GDCShopActivity activity;


	public ShopLogoRefreshTask(GDCShopActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Downloads the logos, then sets the shop logo on the UI thread.
	 */
	public void run() {
		LoaderUtil.downloadLogoWidgetImage("GL_LOGO_WIDGET");
		LoaderUtil.downloadLogoWidgetImage("GL_LOGO_SHOP");

		// Views may only be touched on the UI thread, so the logo is set from there after the
		// downloads complete.
		GDCShopActivity.instance.runOnUiThread(new ShopLogoUpdater(this));
		// The flag is cleared before the UI update has necessarily run.
		GDCShopActivity.logoLoading = false;
	}


}
