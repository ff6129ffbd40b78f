/*
 * Same success path as ShopDownloadListener, but it posts ShowDownloadDialogTaskB to the shop
 * activity's UI thread; onCancel is empty.
 */
package unnamed;

import com.solsatra.android.gdc.GDCShopOfflineActivity;

public class ShopDownloadListenerB implements UpdateCallback {
    final GDCShopOfflineActivity activity;

    public ShopDownloadListenerB(final GDCShopOfflineActivity activity) {
        super();
        this.activity = activity;
    }

    public void onCancel() {
    }

    public void onSuccess(String request) {
        // The request is stored first because the posted task reads it back through
        // getPendingRequest.
        GDCShopOfflineActivity.setPendingRequest(request);
        try {
            GDCShopOfflineActivity.activity.runOnUiThread(new ShowDownloadDialogTaskB(this));
        } catch (Exception e) {
            GdcUtil.logInfo((Object) ("showDownloadingDialog : Exception : " + e));
        }
    }
}
