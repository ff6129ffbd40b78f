package unnamed;

import com.solsatra.android.gdc.GDCShopActivity;

class ShopDownloadProgressRunnable implements Runnable {
	final ShopDownloadProgressListener listener;

	ShopDownloadProgressRunnable(ShopDownloadProgressListener listener) {
		this.listener = listener;
	}

	public void run() {
		// Creates a new dialog only when none is showing, so a dialog shown earlier stays
		// the stored one.
		if (GDCShopActivity.getInstallDialog() == null || !GDCShopActivity.getInstallDialog().isShowing()) {
			GDCShopActivity.setInstallDialog(new DownloadDialog(GDCShopActivity.instance, GDCShopActivity.getInstallGameName()));
			GDCShopActivity.getInstallDialog().show();
		}
	}
}
