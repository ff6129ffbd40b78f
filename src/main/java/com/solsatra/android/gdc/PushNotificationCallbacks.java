/*
 * Static push-notification entry points. The client id comes from the CLIENTID config value, and
 * every callback logs its call. Receiving a notification also calls
 * PushNotificationReceiver.resetLaunch.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.PushNotification.PushNotificationReceiver;
import com.solsatra.android.gdc.util.GDCUtil;

import java.util.Hashtable;

public class PushNotificationCallbacks {

	public static String getClientId() {
		return GDCUtil.getConfigValue("CLIENTID");
	}

	public static void onPushNotificationCallback(int code, int result,
			Hashtable outputState) {

		GDCUtil.logPushNotification("********* GameInstances: OnPushNotificationCallBack *********");
	}

	public static void onReceivePushNotification(Hashtable notification) {
		GDCUtil.logPushNotification("********* GameInstances: OnReceivePushNotification *********");
		PushNotificationReceiver.resetLaunch();
	}

	public static void onHavePushNotification(Hashtable notification) {
		GDCUtil.logPushNotification("********* GameInstances: OnHavePushNotification *********");
	}

}
