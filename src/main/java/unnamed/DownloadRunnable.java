package unnamed;

import android.app.Activity;

import com.solsatra.android.gdc.GDCCategoryAllGamesActivity;
import com.solsatra.android.gdc.GDCDetailBilling;
import com.solsatra.android.gdc.GDCNewCategoryActivity;
import com.solsatra.android.gdc.GDCShopActivity;
import com.solsatra.android.gdc.R;

final class DownloadRunnable implements Runnable
{
    @Override
    public void run() {
        Activity activity = GDCShopActivity.instance;
        if (GDCDetailBilling.launchSource == 3) {
            activity = GDCNewCategoryActivity.instance;
        }
        else if (GDCDetailBilling.launchSource == 2) {
            activity = GDCCategoryAllGamesActivity.currentActivity;
        }
        final Downloader downloader = new Downloader(activity);
        if (SmsSendingDialog.downloadUrl.indexOf("http://short.example/") >= 0) {
            SmsSendingDialog.downloadUrl = GdcUtil.resolveRedirectUrl(SmsSendingDialog.downloadUrl);
        }
        if (SmsSendingDialog.downloadUrl != null && SmsSendingDialog.downloadUrl.length() > 0) {
            SmsReceiver.showBillingDialog(SmsSendingDialog.downloadUrl);
            try {
                if (!GdcUtil.checkExternalStorage(GameDataManager.getSelectedGame().getFileSizeBytes() + 1L)) {
                    AppWidgetBase.showNetworkErrorDialog(R.string.gdc_string_external_storage_error);
                }
                else {
                    downloader.download(SmsSendingDialog.downloadUrl, DeviceInfo2.getUserAgent(), new DownloadListenerImpl(this));
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
