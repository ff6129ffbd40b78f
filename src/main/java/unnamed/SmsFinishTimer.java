/*
 * Runs when the SMS sending timer ends. It cancels the dialog, then returns early for HTTP or CC
 * billing or when a download has already started. Otherwise it scans the SMS inbox for a game
 * download message received after the last SMS was sent and passes the first match to
 * SmsSendingDialog.onSmsSent.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import com.solsatra.android.gdc.GDCShopActivity;
import com.solsatra.android.gdc.SMSSender;

final class SmsFinishTimer implements Runnable {

	final SmsSendingDialog timer;

	SmsFinishTimer(SmsSendingDialog parent) {
		this.timer = parent;
	}

	public void run()
	{
		GdcUtil.logInfo("********* FinishTimer *********");
		timer.cancel();
		if (GameDataManager.getOperatorInfo().getBillingType().equalsIgnoreCase("HTTP"))
			return;
		if (GameDataManager.getOperatorInfo().getBillingType().equalsIgnoreCase("CC"))
			return;
		
		if (SmsReceiver.downloadStarted)
			return;
		
		Uri inboxURI = Uri.parse("content://sms/inbox");
		// The projection order fixes the column indexes read below: 0 id, 1 address, 2 date, 3
		// body.
		Cursor cur = GDCShopActivity.instance.getContentResolver().query(inboxURI, new String[] { "_id", "address", "date", "body" }, null, null, null);
		try {
		
		while (cur.moveToNext()) 
		{
			String id = cur.getString(0);
			String from = cur.getString(1);
			String sDate = cur.getString(2);
			sDate = sDate.trim();
			// The date column is trimmed and parsed as a long so that it can be compared with
			// SMSSender.lastSentTime.
			long date = Long.parseLong(sDate);
			String body = cur.getString(3);
			GdcUtil.logInfo("From:" + from + " date: " + date + " ID: " + id + " Body: " + body);
			GdcUtil.logInfo("SMSSender.sendSMSTime:" + SMSSender.lastSentTime);
			
			// Only messages newer than the last send are considered, so older download messages in
			// the inbox are ignored.
			if(body != null && date > SMSSender.lastSentTime)
			{
				if (SmsReceiver.isGameDownloadSms(body))
				{
					try
					{
						GdcUtil.logInfo("********* GDCsmsSendingDialog: FinishTimer: downloadGame!");
						SmsSendingDialog.onSmsSent(body);
					}
					catch (Exception e)
					{
						GdcUtil.logInfo("********* GDCsmsSendingDialog: FinishTimer: e: " + e);
					}
					// Scanning stops after the first matching message, even if handling it threw.
					return;
				}		
			}
		}
		} finally {
			// The cursor is closed in finally on every exit, including the early return inside the
			// loop.
			cur.close();
		}
	}
}
