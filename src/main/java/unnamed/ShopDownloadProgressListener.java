package unnamed;

import com.solsatra.android.gdc.GDCShopActivity;

/**
 * Shows the downloading dialog for the given game on the UI thread.
 */
public class ShopDownloadProgressListener implements UpdateCallback {

	final GDCShopActivity activity;

	public ShopDownloadProgressListener(GDCShopActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		// Nothing
	}

	@Override
	public void onSuccess(final String gameName) {
		// The name is stored statically and read when the runnable runs; a newer call before then
		// replaces it.
		GDCShopActivity.setInstallGameName(gameName);
		try {
			// Posting failures, such as a missing shop instance, are logged and not rethrown.
			GDCShopActivity.instance.runOnUiThread(new ShopDownloadProgressRunnable(this));
		} catch (Exception e) {
			LoaderUtil.logInfo("showDownloadingDialog : Exception : " + e);
		}
	}
}
