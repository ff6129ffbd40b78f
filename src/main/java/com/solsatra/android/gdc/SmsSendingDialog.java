/*
 * Non-cancelable dialog whose mode, 3 or 4, picks its message. Messages are localized through
 * GameDataManager, with string resources as the fallback. In mode 4, onCreate clears
 * SmsReceiver.downloadStarted and schedules SmsFinishTimerTask. handleSmsSent marks the download
 * as started, shows a success toast, cuts the download URL out of the SMS text into pendingUrl and
 * runs SmsDownloadRunnable on a new thread. ownerActivity and showing are static, so they follow
 * the latest dialog created or shown.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Window;
import android.widget.TextView;

import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

public class SmsSendingDialog extends Dialog implements GameCategories {
	private TextView messageView;
	private int mode = 3;
	private static boolean showing = false;
	private Handler handler = new Handler();

	static Activity ownerActivity;

	private SmsFinishTimerTask finishTask = null;
	
	public static String pendingUrl = "";
	private static DownloadFinishDialog pendingGame = null;
	
	private static String pendingMessage = "";

	public SmsSendingDialog(Activity activity, int mode) {
		super(activity);
		ownerActivity = activity;
		this.mode = mode;
	}

	public static void handleSmsSent(String downloadUrl) {

		SmsReceiver.downloadStarted = true;
		pendingUrl = downloadUrl;
		
		String message = GameDataManager.getLocalizedString("gdc_string_notify_dialog_sms_sent_success");
		
		if(message.equals("")){
			message = ownerActivity.getResources().getString(R.string.gdc_string_notify_dialog_sms_sent_success);
		} else {
			message = message.replace("<br>", "\n");
		}
		
		GDCUtil.showToast(ownerActivity.getApplicationContext(), message);

		// The URL starts at the first "http:". If ".apk" occurs, the URL ends just after it;
		// otherwise it ends at the next space or at the end of the text. For example, with "http:"
		// at index 4 and ".apk" at 20, substring(4, 24) keeps the ".apk".
		int start = pendingUrl.indexOf("http:");
		int end = pendingUrl.indexOf(".apk");
		if (end >= 0) {
			pendingUrl = pendingUrl.substring(start, end + 4).trim();
		} else {
			end = pendingUrl.indexOf(" ", start);
			if (end == -1){
				end = pendingUrl.length();
			}
			
			pendingUrl = pendingUrl.substring(start, end).trim();
		}

		new Thread(new SmsDownloadRunnable()).start();
	}

	/**
	 * An empty localized string falls back to the resource; any mode other than 3 or 4 leaves the
	 * text from the layout unchanged.
	 */
	private void updateMessage() {
		String message = "";
		
		switch (mode) {
		case 3:
			message = GameDataManager
					.getLocalizedString("gdc_string_notify_sms_sending");
			
			if(message.equals("")){
				message = ownerActivity.getResources().getString(R.string.gdc_string_notify_sms_sending);
			}
			break;
		case 4:
			message = GameDataManager.getLocalizedString("gdc_enter_proccess");
			
			if(message.equals("")){
				message = ownerActivity.getResources().getString(R.string.gdc_enter_proccess);
			}
			break;
		}


		if (!message.equals("")) {
			messageView.setText(Html.fromHtml(message));
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		showing = false;
	}

	/**
	 * Reports the static flag set by show and cleared by cancel, so every instance gives the same
	 * answer.
	 */
	@Override
	public boolean isShowing() {
		return showing;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gdc_sms_sending);

		// get the text view
		messageView = (TextView) findViewById(R.id.gdc_tv_sms_sending_notify);

		// set the message
		updateMessage();

		// set the finish task
		if (mode == 4) {
			SmsReceiver.downloadStarted = false;
			// Removing the earlier callback first keeps one finish timer per dialog; 1000 * 35 ms
			// is 35 seconds.
			this.handler.removeCallbacks(finishTask);
			finishTask = new SmsFinishTimerTask(this);
			handler.postDelayed(finishTask, 1000 * 35);
		}
	}

	@Override
	public void show() {
		super.show();
		showing = true;
	}

}
