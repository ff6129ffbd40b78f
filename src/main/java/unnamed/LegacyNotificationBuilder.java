package unnamed;

import android.app.Notification;
import android.content.Context;

public class LegacyNotificationBuilder extends NotificationBuilderBase {
	public LegacyNotificationBuilder(Context context) {
		super(context);
		GdcUtil.logPush((Object) "Using Notification builder v10");
	}

	@Override
	public Notification build() {
		GdcUtil.logPush((Object) "Using default layout");
		// The title doubles as the ticker text.
		Notification notification = new Notification(
				NotificationIconResolver.getNotificationIcon(), contentTitle,
				when);
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);

		if (autoCancel) {
			// This flag is only ever added, so an earlier auto-cancel is never cleared by this
			// method.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}

		// Sound, vibration and lights are enabled only outside quiet hours; during quiet hours the
		// defaults are left unset.
		if (!DoNotDisturbHelper.isQuietHours(context)) {
			GdcUtil.logPush((Object) "set all defaults");
			notification.defaults |= Notification.DEFAULT_ALL;
		} else {
			GdcUtil.logPush((Object) "using dont disturb");
		}

		return notification;
	}

}
