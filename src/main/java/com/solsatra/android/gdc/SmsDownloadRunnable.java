/*
 * Background step that runs after a download SMS. If pendingUrl contains a fixed link prefix, it
 * first resolves the URL through GDCUtil. Then, when a non-empty URL remains, it shows the message
 * dialog with that URL and opens the current game's detail on the owner activity.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;

final class SmsDownloadRunnable implements Runnable {
	@Override
	public void run() {

		if (SmsSendingDialog.pendingUrl.indexOf("http://link.example/") >= 0) {
			SmsSendingDialog.pendingUrl = GDCUtil
					.resolveRedirectUrl(SmsSendingDialog.pendingUrl);
		}

		if (SmsSendingDialog.pendingUrl != null
				&& SmsSendingDialog.pendingUrl.length() > 0) {

			SmsReceiver.showMessageDialog(SmsSendingDialog.pendingUrl);
			
			GDCUtil.showGameDetail(SmsSendingDialog.ownerActivity, GameDataManager.getCurrentGame(), false);
		}
	}
}
