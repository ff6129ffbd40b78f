/*
 * Download callback that stores the returned URL on the billing screen and posts
 * FreeGameDownloadDialogRunnable to its UI thread; cancel does nothing.
 */
package unnamed;

import com.solsatra.android.gdc.GDCDetailBilling;

class FreeGameDownloadListener implements UpdateCallback {
	final FreeGameDownloadRunnable owner;

	FreeGameDownloadListener(FreeGameDownloadRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(String resultValue) {
		GDCDetailBilling.setLastUrl(resultValue);
		try {
			GDCDetailBilling.returnActivity.runOnUiThread(new FreeGameDownloadDialogRunnable(this));
		} catch (Exception ex) {
			GdcUtil.logInfo("showDownloadingDialog : Exception : " + ex);
		}
	}

	@Override
	public void onCancel() {
	}
}
