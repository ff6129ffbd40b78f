/*
 * Collects a notification's fields through setters and leaves building the Notification to a
 * subclass chosen by API level. A caller gets an instance from create, sets the fields in any
 * order, then calls build. A field keeps its constructor default until its setter runs:
 * auto-cancel starts on, and the other fields start null or zero.
 */
package com.solsatra.android.gdc.PushNotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public abstract class NotificationBuilder {
    Context context;
    String title;
    String[] tags;
    String contentText;
    PendingIntent contentIntent;
    PendingIntent deleteIntent;
    int notificationId;

    long timestamp;
    boolean autoCancel;

    int icon;

    public NotificationBuilder(Context c) {
	context = c;
	title = null;
	contentText = null;
	contentIntent = null;
	deleteIntent = null;
	notificationId = 0;
	timestamp = 0;
	autoCancel = true;
	icon = 0;
	tags = null;
    }

    public void setIcon(int iconId) {
	icon = iconId;
    }

    public void setTimestamp(long t) {
	timestamp = t;
    }

    public void setContentIntent(PendingIntent intent) {
	this.contentIntent = intent;
    }

    public void setTitle(String title) {
	this.title = title;
    }

    public void setAutoCancel(boolean val) {
	autoCancel = val;
    }

    public void setTags(String[] tags) {
	this.tags = tags;
    }

    public void setDeleteIntent(PendingIntent intent) {
	deleteIntent = intent;
    }

    public void setContentText(String text) {
	contentText = text;
    }

    // Picks the builder implementation matching the running API level
    public static NotificationBuilder create(Context c) {
	// Below API 11 the legacy builder is used, from 11 through 15 the Honeycomb one, and from 16
	// up the Jelly Bean one.
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
	    return new LegacyNotificationBuilder(c);
	} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    return new HoneycombNotificationBuilder(c);
	} else {
	    return new JellyBeanNotificationBuilder(c);
	}
    }

    public abstract Notification build();
}
