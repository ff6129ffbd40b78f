/*
 * Builds the notification through Notification.Builder from API level 16. A stack of pushes shows
 * its count and lists every stacked title (the tags); from API 26 the notification goes to the
 * push channel. Sound, vibration and lights are left off during don't-disturb hours.
 */
package com.solsatra.android.gdc.PushNotification;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import com.solsatra.android.gdc.R;

public class JellyBeanNotificationBuilder extends NotificationBuilder {
    public JellyBeanNotificationBuilder(Context c) {
	super(c);
    }

    @Override
    public Notification build() {
	Notification.Builder builder = Build.VERSION.SDK_INT > 25 ? new Notification.Builder(context, PushNotificationReceiver.channelId) : new Notification.Builder(context);
	// NotificationResources is loaded below API 23 only; later levels take the status-bar icon
	// that the rich pushes use.
	int smallIcon = NotificationResources.getIconId();
	if (smallIcon == 0)
	    smallIcon = R.drawable.pn_status_icon;
	builder.setSmallIcon(smallIcon).setTicker(title).setContentTitle(title).setContentText(contentText)
	    .setWhen(timestamp).setAutoCancel(autoCancel).setContentIntent(contentIntent).setDeleteIntent(deleteIntent);
	// createNotification hands the stack count in through setIcon.
	if (icon > 1)
	    builder.setNumber(icon);
	if (tags != null) {
	    Notification.InboxStyle style = new Notification.InboxStyle();
	    for (String tag : tags)
		style.addLine(tag);
	    builder.setStyle(style);
	}
	if (!DoNotDisturbHelper.isQuietHours(context))
	    builder.setDefaults(Notification.DEFAULT_ALL);
	return builder.build();
    }
}
