package unnamed;

import com.solsatra.android.gdc.GDCShopActivity;

class DownloadListenerImpl implements UpdateCallback
{
    final DownloadRunnable task;
    
    DownloadListenerImpl(final DownloadRunnable task) {
        super();
        this.task = task;
    }
    
    @Override
    public void onCancel() {
    }
    
    @Override
    public void onSuccess(final String progressText) {
        SmsSendingDialog.progressText = progressText;
        try {
            GDCShopActivity.instance.runOnUiThread(new DialogShowRunnable(this));
        }
        catch (Exception ex) {
            GdcUtil.logInfo((Object)("showDownloadingDialog : Exception : " + ex));
        }
    }
}
