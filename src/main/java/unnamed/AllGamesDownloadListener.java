/*
 * Download callback that stores the returned string as the last game name, then posts
 * AllGamesDownloadRunnable to the current all-games activity's UI thread to show the dialog.
 * Cancel is ignored.
 */
package unnamed;

import com.solsatra.android.gdc.GDCCategoryAllGamesActivity;

public class AllGamesDownloadListener implements UpdateCallback {
	final GDCCategoryAllGamesActivity activity;

	public AllGamesDownloadListener(GDCCategoryAllGamesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String resultValue) {
		// This must come before posting, because the runnable reads the name back from this static
		// field.
		GDCCategoryAllGamesActivity.setLastGameName(resultValue);
		try {
			GDCCategoryAllGamesActivity.currentActivity.runOnUiThread(new AllGamesDownloadRunnable(this));
		} catch (Exception ex) {
			GdcUtil.logInfo("showDownloadingDialog : Exception : " + ex);
		}
	}

	@Override
	public void onCancel() {
	}
}
