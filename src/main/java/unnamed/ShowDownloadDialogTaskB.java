package unnamed;

import com.solsatra.android.gdc.GDCShopOfflineActivity;

class ShowDownloadDialogTaskB implements Runnable {
    final ShopDownloadListenerB listener;

    ShowDownloadDialogTaskB(final ShopDownloadListenerB listener) {
        super();
        this.listener = listener;
    }

    public void run() {
        // Any dialog already held as current is dismissed and replaced by a new one built from the stored
        // pending request.
        if (GDCShopOfflineActivity.getCurrentGame() != null && GDCShopOfflineActivity.getCurrentGame().isShowing()) {
            GDCShopOfflineActivity.getCurrentGame().dismiss();
        }
        GDCShopOfflineActivity.setCurrentGame(new DownloadDialog(GDCShopOfflineActivity.activity, GDCShopOfflineActivity.getPendingRequest()));
        if (!GDCShopOfflineActivity.getCurrentGame().isShowing()) {
            GDCShopOfflineActivity.getCurrentGame().show();
        }
    }
}
