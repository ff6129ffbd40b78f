package unnamed;

import com.solsatra.android.gdc.GDCShopActivity;

// Shows the download dialog on the UI thread.
class DialogShowRunnable implements Runnable
{
    final DownloadListenerImpl callback;
    
    DialogShowRunnable(final DownloadListenerImpl callback) {
        super();
        this.callback = callback;
    }
    
    @Override
    public void run() {
        if (SmsSendingDialog.downloadDialog == null || !SmsSendingDialog.downloadDialog.isShowing()) {
            SmsSendingDialog.downloadDialog = new DownloadDialog(GDCShopActivity.instance, SmsSendingDialog.progressText);
            SmsSendingDialog.downloadDialog.show();
        }
    }
}
