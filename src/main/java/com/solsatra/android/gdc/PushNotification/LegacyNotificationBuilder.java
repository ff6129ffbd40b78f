/*
 * Builds a platform Notification through the older constructor-plus-setLatestEventInfo path,
 * filling it from inherited title, text, timestamp and intent fields, then adding auto-cancel and
 * default alerts as the settings allow.
 */
package com.solsatra.android.gdc.PushNotification;

import android.app.Notification;
import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

public class LegacyNotificationBuilder extends NotificationBuilder {
	public LegacyNotificationBuilder(Context context) {
		super(context);
		GDCUtil.logPushNotification((Object) "Using Notification builder v10");
	}

	@Override
	public Notification build() {
		GDCUtil.logPushNotification((Object) "Using default layout");
		Notification notification = new Notification(
				NotificationResources.getIconId(), title,
				timestamp);
		notification.setLatestEventInfo(context, title, contentText,
				contentIntent);

		// The notification is dismissed on tap only when autoCancel is set.
		if (autoCancel) {
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}

		// Default sound, vibration and lights are added only outside quiet hours, so during them
		// the notification posts without those alerts.
		if (!DoNotDisturbHelper.isQuietHours(context)) {
			GDCUtil.logPushNotification((Object) "set all defaults");
			notification.defaults |= Notification.DEFAULT_ALL;
		} else {
			GDCUtil.logPushNotification((Object) "using dont disturb");
		}

		return notification;
	}

}
