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
        SmsSendingDialog.downloadDialog = new DownloadDialog(GDCShopActivity.instance, SmsSendingDialog.progressText);
        if (!SmsSendingDialog.downloadDialog.isShowing()) {
            SmsSendingDialog.downloadDialog.show();
        }
    }
}
