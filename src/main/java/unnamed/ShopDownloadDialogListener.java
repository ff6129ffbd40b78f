package unnamed;

import com.solsatra.android.gdc.GDCShopActivity;

/**
 * Shows the downloading dialog for the given game on the UI thread.
 */
public class ShopDownloadDialogListener implements UpdateCallback {

	final GDCShopActivity activity;

	public ShopDownloadDialogListener(GDCShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		// Nothing
	}

	@Override
	public void onSuccess(final String gameName) {
		// The game name goes through static state because the runnable reads it later; a second
		// call before it runs overwrites the name.
		GDCShopActivity.setInstallGameName(gameName);
		try {
			// Any exception while posting, such as a missing shop instance, is logged and
			// swallowed.
			GDCShopActivity.instance.runOnUiThread(new ShopDownloadDialogRunnable(this));
		} catch (Exception e) {
			LoaderUtil.logInfo("showDownloadingDialog : Exception : " + e);
		}
	}
}
