/*
 * Download callback that, on success, stores the request as pending on GDCShopOfflineActivity and
 * posts ShowDownloadDialogTask to its UI thread; cancelling does nothing.
 */
package unnamed;

import com.solsatra.android.gdc.GDCShopOfflineActivity;

public class ShopDownloadListener implements UpdateCallback {
    final GDCShopOfflineActivity activity;

    public ShopDownloadListener(GDCShopOfflineActivity activity) {
        super();
        this.activity = activity;
    }

    public void onCancel() {
    }

    public void onSuccess(String request) {
        GDCShopOfflineActivity.setPendingRequest(request);
        // Any exception while posting is only logged, and no dialog is shown.
        try {
            GDCShopOfflineActivity.activity.runOnUiThread(new ShowDownloadDialogTask(this));
        } catch (Exception e) {
            GdcUtil.logInfo((Object) ("showDownloadingDialog : Exception : " + e));
        }
    }
}
