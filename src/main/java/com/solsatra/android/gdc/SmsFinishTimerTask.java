/*
 * Timer callback posted by SmsSendingDialog 35 seconds after its mode-4 dialog opens. It cancels
 * the dialog. It stops there if the operator's tip label is HTTP or CC, or if a download already
 * started. Otherwise it scans the SMS inbox for a message newer than the last sent SMS that
 * SmsReceiver accepts as a download message, and passes that message's body to
 * SmsSendingDialog.handleSmsSent.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;

final class SmsFinishTimerTask implements Runnable {
	final SmsSendingDialog dialog;

	SmsFinishTimerTask(SmsSendingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {

		GDCUtil.logDebug("********* FinishTimer *********");

		dialog.cancel();

		if (GameDataManager.getOperatorInfo().getTipLabel().equalsIgnoreCase("HTTP")
				|| GameDataManager.getOperatorInfo().getTipLabel().equalsIgnoreCase("CC")
				|| SmsReceiver.downloadStarted) {
			return;
		}

		// read the SMS inbox and look for a download message received
		// after the last SMS was sent
		Uri SMS_INBOX = Uri.parse("content://sms/inbox");

		Cursor c = GDCShopActivity.currentActivity.getContentResolver()
				.query(SMS_INBOX,
						new String[] { "_id", "address", "date", "body" },
						null, null, null);
		// Makes the update branches below run at most once per scan, on the first message that
		// does not qualify.
		boolean updateChecked = false;
		try {
		while (c.moveToNext()) {

			String msgId = c.getString(0);
			String msgNumber = c.getString(1);
			String msgTimeStr = c.getString(2);
			// The date column is read as text and parsed before being compared directly with
			// SMSSender.lastSentTime.
			long msgTime = Long.parseLong(msgTimeStr.trim());
			String msgBodyEnc = c.getString(3);

			GDCUtil.logDebug("From:" + msgNumber + " date: " + msgTime
					+ " ID: " + msgId + " Body: " + msgBodyEnc);

			GDCUtil.logDebug("SMSSender.sendSMSTime:" + SMSSender.lastSentTime);

			if (msgBodyEnc != null && msgTime > SMSSender.lastSentTime
					&& SmsReceiver.isDownloadSms(msgNumber, msgBodyEnc)) {

				try {
					GDCUtil.logDebug("********* GDCsmsSendingDialog: FinishTimer: downloadGame!");
					// The first qualifying message wins; returning leaves the loop, and the
					// finally block still closes the cursor.
					SmsSendingDialog.handleSmsSent(msgBodyEnc);
						return;
				} catch (Exception e) {
					GDCUtil.logDebug("********* GDCsmsSendingDialog: FinishTimer: e: "
							+ e);
					return;
				}

			} else if(!updateChecked && FeedManager.isNewVersionAvailable() && FeedManager.updateMandatory){

				updateChecked = true;
				Intent myintent = new Intent(SmsSendingDialog.ownerActivity, GDCAutoUpdate.class);
				myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SmsSendingDialog.ownerActivity.startActivity(myintent);
			
			} else if (!updateChecked) {
				updateChecked = true;
				FeedManager.runWithUpdateCheck(SmsSendingDialog.ownerActivity, null);
			}
		}
		} finally {
			c.close();
		}

	}
}
