/*
 * UI-thread task that creates and shows the all-games download dialog for the stored last game
 * name, unless one is already visible.
 */
package unnamed;

import com.solsatra.android.gdc.GDCCategoryAllGamesActivity;

class AllGamesDownloadRunnable implements Runnable {
	final AllGamesDownloadListener owner;

	AllGamesDownloadRunnable(AllGamesDownloadListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// If a stored dialog is still showing, the run does nothing, so repeated download
		// callbacks reuse that visible dialog.
		if (GDCCategoryAllGamesActivity.getInstallDialog() == null || !GDCCategoryAllGamesActivity.getInstallDialog().isShowing()) {
			GDCCategoryAllGamesActivity.setInstallDialog(new DownloadDialog(GDCCategoryAllGamesActivity.currentActivity, GDCCategoryAllGamesActivity.getLastGameName()));
			GDCCategoryAllGamesActivity.getInstallDialog().show();
		}
	}
}
