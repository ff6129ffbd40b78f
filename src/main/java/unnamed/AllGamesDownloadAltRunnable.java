package unnamed;

import com.solsatra.android.gdc.GDCCategoryAllGamesActivity;

/**
 * Builds a fresh download dialog for the last game name and shows it.
 */
class AllGamesDownloadAltRunnable implements Runnable {
	final AllGamesDownloadListenerAlt owner;

	AllGamesDownloadAltRunnable(AllGamesDownloadListenerAlt owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		GDCCategoryAllGamesActivity.setInstallDialog(new DownloadDialog(GDCCategoryAllGamesActivity.currentActivity, GDCCategoryAllGamesActivity.getLastGameName()));
		// Shows the dialog only when not already visible.
		if (!GDCCategoryAllGamesActivity.getInstallDialog().isShowing()) {
			GDCCategoryAllGamesActivity.getInstallDialog().show();
		}
	}
}
