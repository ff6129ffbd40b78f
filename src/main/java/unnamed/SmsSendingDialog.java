package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.TextView;

import com.solsatra.android.gdc.R;

public class SmsSendingDialog extends Dialog
{
    private static Activity activity;
    private static boolean showing;
    public static String downloadUrl;
    static DownloadDialog downloadDialog;
    static String progressText;
    private Handler handler;
    private int messageType;
    private TextView notifyText;
    private SmsFinishTimer timeoutTask;
    
    static {
        SmsSendingDialog.showing = false;
        SmsSendingDialog.downloadUrl = "";
        SmsSendingDialog.downloadDialog = null;
        SmsSendingDialog.progressText = "";
    }
    
    public SmsSendingDialog(final Activity activity, final int messageType) {
        super(activity);
        this.messageType = 3;
        this.handler = new Handler();
        this.timeoutTask = null;
        SmsSendingDialog.activity = activity;
        this.messageType = messageType;
    }
    
    private void setNotifyText() {
        String resource = "";
        switch (this.messageType) {
            case 3: {
                resource = GameDataManager.getPlainText(81);
                if (resource.equals("")) {
                    resource = SmsSendingDialog.activity.getResources().getString(R.string.gdc_string_notify_sms_sending);
                    break;
                }
                break;
            }
            case 4: {
                resource = GameDataManager.getPlainText(88);
                if (resource.equals("")) {
                    resource = SmsSendingDialog.activity.getResources().getString(R.string.gdc_enter_proccess);
                    break;
                }
                break;
            }
        }
        if (!resource.equals("")) {
            this.notifyText.setText((CharSequence)Html.fromHtml(resource));
        }
    }
    
    public static void onSmsSent(final String smsText) {
        SmsReceiver.downloadStarted = true;
        SmsSendingDialog.downloadUrl = smsText;
        final String plainText = GameDataManager.getPlainText(79);
        final String toastText;
        if (plainText.equals("")) {
            toastText = SmsSendingDialog.activity.getResources().getString(R.string.gdc_string_notify_dialog_sms_sent_success);
        }
        else {
            toastText = plainText.replace("<br>", "\n");
        }
        GdcUtil.showToast(SmsSendingDialog.activity.getApplicationContext(), toastText);
        // cut the download link out of the message text
        final int urlStart = SmsSendingDialog.downloadUrl.indexOf("http:");
        final int apkIndex = SmsSendingDialog.downloadUrl.indexOf(".apk");
        if (apkIndex >= 0) {
            SmsSendingDialog.downloadUrl = SmsSendingDialog.downloadUrl.substring(urlStart, apkIndex + 4).trim();
        }
        else {
            int urlEnd;
            if ((urlEnd = SmsSendingDialog.downloadUrl.indexOf(" ", urlStart)) == -1) {
                urlEnd = SmsSendingDialog.downloadUrl.length();
            }
            SmsSendingDialog.downloadUrl = SmsSendingDialog.downloadUrl.substring(urlStart, urlEnd).trim();
        }
        new Thread(new DownloadRunnable()).start();
    }
    
    @Override
    public void cancel() {
        super.cancel();
        SmsSendingDialog.showing = false;
    }
    
    @Override
    public boolean isShowing() {
        return SmsSendingDialog.showing;
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.requestWindowFeature(1);
        this.setContentView(R.layout.gdc_sms_sending);
        this.notifyText = (TextView)this.findViewById(R.id.gdc_tv_sms_sending_notify);
        this.setNotifyText();
        SmsReceiver.downloadStarted = false;
        this.handler.removeCallbacks((Runnable)this.timeoutTask);
        this.timeoutTask = new SmsFinishTimer(this);
        this.handler.postDelayed((Runnable)this.timeoutTask, 35000L);
    }
    
    @Override
    public void show() {
        super.show();
        SmsSendingDialog.showing = true;
    }
}
