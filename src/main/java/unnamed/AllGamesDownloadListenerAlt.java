/*
 * Like AllGamesDownloadListener, but posts AllGamesDownloadAltRunnable: it saves the returned
 * string as the last game name and shows the dialog on the UI thread. Cancel does nothing.
 */
package unnamed;

import com.solsatra.android.gdc.GDCCategoryAllGamesActivity;

public class AllGamesDownloadListenerAlt implements UpdateCallback {
	final GDCCategoryAllGamesActivity activity;

	public AllGamesDownloadListenerAlt(GDCCategoryAllGamesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String resultValue) {
		// This is stored before the post, since the posted runnable reads it when it builds the
		// dialog.
		GDCCategoryAllGamesActivity.setLastGameName(resultValue);
		try {
			GDCCategoryAllGamesActivity.currentActivity.runOnUiThread(new AllGamesDownloadAltRunnable(this));
		} catch (Exception ex) {
			GdcUtil.logInfo("showDownloadingDialog : Exception : " + ex);
		}
	}

	@Override
	public void onCancel() {
	}
}
