/*
 * Watches incoming SMS while an SMS purchase waits for its reply. A screen registers it for
 * "android.provider.Telephony.SMS_RECEIVED" after the billing SMS went out. The first message
 * from the short code the purchase SMS went to that carries a download link goes to
 * SmsSendingDialog.handleSmsSent, and the receiver then
 * unregisters itself from the screen. downloadStarted tells SmsFinishTimerTask that the reply
 * already came, so it does not search the inbox.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;

public class SmsReceiver extends BroadcastReceiver {
    public static boolean downloadStarted = false;

    private final Activity activity;

    public SmsReceiver(Activity activity) {
        this.activity = activity;
    }

    /** A download SMS comes from the billing short code that the purchase SMS went to and carries the game's link. */
    public static boolean isDownloadSms(String sender, String body) {
        return sender != null && sender.equals(SMSSender.serverNumber) && body != null && body.indexOf("http:") >= 0;
    }

    /**
     * Records the current game as bought with the link from the SMS as its download URL, the
     * same way the screens do after HTTP billing, so that the download dialog opened next fetches
     * it from there.
     */
    public static void showMessageDialog(String url) {
        GDCUtil.logDebug("********* SmsReceiver: download url: " + url);
        GameEntry game = GameDataManager.getCurrentGame();
        game.setEnabled(true);
        game.setPremium(true);
        game.setSponsored(false);
        game.setImagePath(url);
        GameDataManager.saveGame(game);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder body = new StringBuilder();
        String sender = null;
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages != null) {
            for (SmsMessage message : messages) {
                if (message != null && message.getMessageBody() != null) {
                    body.append(message.getMessageBody());
                    sender = message.getOriginatingAddress();
                }
            }
        }
        GDCUtil.logDebug("********* SmsReceiver: onReceive: " + body);
        if (downloadStarted || !isDownloadSms(sender, body.toString())) {
            return;
        }
        unregister(activity, this);
        SmsSendingDialog.handleSmsSent(body.toString());
    }

    /** Unregisters the receiver from the context; one that is not registered (any more) is left alone. */
    public static void unregister(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
