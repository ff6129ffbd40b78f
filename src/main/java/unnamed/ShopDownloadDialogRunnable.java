package unnamed;

import com.solsatra.android.gdc.GDCShopActivity;

class ShopDownloadDialogRunnable implements Runnable {

	final ShopDownloadDialogListener listener;

	ShopDownloadDialogRunnable(ShopDownloadDialogListener listener) {
		this.listener = listener;
	}

	public void run() {
		// A new dialog replaces the stored one each time, so the isShowing check always sees the
		// fresh dialog.
		GDCShopActivity.setInstallDialog(new DownloadDialog(GDCShopActivity.instance, GDCShopActivity.getInstallGameName()));
		if (!GDCShopActivity.getInstallDialog().isShowing()) {
			GDCShopActivity.getInstallDialog().show();
		}
	}
}
