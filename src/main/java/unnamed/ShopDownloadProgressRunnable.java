package unnamed;

import com.solsatra.android.gdc.GDCShopActivity;

class ShopDownloadProgressRunnable implements Runnable {
	final ShopDownloadProgressListener listener;

	ShopDownloadProgressRunnable(ShopDownloadProgressListener listener) {
		this.listener = listener;
	}

	public void run() {
		// Creates a new dialog and replaces the stored one, so a dialog shown earlier stays
		// referenced nowhere here.
		GDCShopActivity.setInstallDialog(new DownloadDialog(GDCShopActivity.instance, GDCShopActivity.getInstallGameName()));
		if (!GDCShopActivity.getInstallDialog().isShowing()) {
			GDCShopActivity.getInstallDialog().show();
		}
	}
}
