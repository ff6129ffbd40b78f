/*
 * Builds the notification through Notification.Builder for API levels 11 to 15. A stack of pushes
 * shows its count; sound, vibration and lights are left off during don't-disturb hours.
 */
package com.solsatra.android.gdc.PushNotification;

import android.app.Notification;
import android.content.Context;

public class HoneycombNotificationBuilder extends NotificationBuilder {
    public HoneycombNotificationBuilder(Context c) {
	super(c);
    }

    @Override
    public Notification build() {
	Notification.Builder builder = new Notification.Builder(context);
	builder.setSmallIcon(NotificationResources.getIconId()).setTicker(title).setContentTitle(title).setContentText(contentText)
	    .setWhen(timestamp).setAutoCancel(autoCancel).setContentIntent(contentIntent).setDeleteIntent(deleteIntent);
	// createNotification hands the stack count in through setIcon.
	if (icon > 1)
	    builder.setNumber(icon);
	if (!DoNotDisturbHelper.isQuietHours(context))
	    builder.setDefaults(Notification.DEFAULT_ALL);
	return builder.getNotification();
    }
}
