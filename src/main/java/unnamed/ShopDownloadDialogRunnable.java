package unnamed;

import com.solsatra.android.gdc.GDCShopActivity;

class ShopDownloadDialogRunnable implements Runnable {

	final ShopDownloadDialogListener listener;

	ShopDownloadDialogRunnable(ShopDownloadDialogListener listener) {
		this.listener = listener;
	}

	public void run() {
		// A new dialog replaces the stored one only when no stored dialog is currently showing.
		if (GDCShopActivity.getInstallDialog() == null || !GDCShopActivity.getInstallDialog().isShowing()) {
			GDCShopActivity.setInstallDialog(new DownloadDialog(GDCShopActivity.instance, GDCShopActivity.getInstallGameName()));
			GDCShopActivity.getInstallDialog().show();
		}
	}
}
