package unnamed;

import com.solsatra.android.gdc.GDCCategoryAllGamesActivity;

/**
 * Builds a fresh download dialog for the last game name and shows it.
 */
class AllGamesDownloadRunnable implements Runnable {
	final AllGamesDownloadListener owner;

	AllGamesDownloadRunnable(AllGamesDownloadListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		GDCCategoryAllGamesActivity.setInstallDialog(new DownloadDialog(GDCCategoryAllGamesActivity.currentActivity, GDCCategoryAllGamesActivity.getLastGameName()));
		// Shows the dialog only when not already visible, so repeated posts do not show it twice.
		if (!GDCCategoryAllGamesActivity.getInstallDialog().isShowing()) {
			GDCCategoryAllGamesActivity.getInstallDialog().show();
		}
	}
}
