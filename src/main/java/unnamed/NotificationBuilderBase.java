package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

public abstract class NotificationBuilderBase {

    Context context;
    String contentTitle;
    String contentText;
    String subText;
    PendingIntent contentIntent;
    /**
     * The number field is reset in the constructor but has no setter here.
     */
    int number;
    long when;
    boolean autoCancel;

    /**
     * Creates a new builder object, with default values. Includes a
     * reference to the context for later use.
     *
     * @param context
     *            The application context.
     */
    public NotificationBuilderBase(Context context) {
        this.context = context;

        // Title, text and intent stay null until their setters are called, and build() passes them
        // on as they are.
        contentTitle = null;
        contentText = null;
        contentIntent = null;
        number = 0;
        // A zero "when" stays zero unless setWhen is called; the builder does not fill in the
        // current time.
        when = 0;
        // Auto-cancel starts on, so a built notification goes away once tapped unless
        // setAutoCancel(false) is called first.
        autoCancel = true;
    }

    /**
     * Provides implementation as necessary.
     *
     * @param context
     *            The application context
     * @return a builder suited to the platform level and device maker.
     */
    public static NotificationBuilderBase create(Context context) {
        // Motorola devices always get the legacy builder, whatever their API level. Levels 13 to
        // 15 get the Honeycomb builder and 16 and up the Jelly Bean one, so API 15 maps to
        // Honeycomb and API 16 to Jelly Bean.
        if (Build.VERSION.SDK_INT >= 13 && !Build.MANUFACTURER.equalsIgnoreCase("motorola")) {
            if (Build.VERSION.SDK_INT < 16) {
                return new HoneycombNotificationBuilder(context);
            } else {
                return new JellyBeanNotificationBuilder(context);
            }
        } else {
            return new LegacyNotificationBuilder(context);
        }
    }

    /**
     * Builds the Notification object that will be shown to the user for the
     * notification. Calling build multiple times will return separate
     * notification instances, even for the identical inputs.
     *
     * @return A Notification object populated based on the builder set
     *         commands.
     */
    public abstract Notification build();

    /**
     * Sets the "when" flag for the generated notification.
     *
     * @param when
     *            The time for the notification.
     */
    public void setWhen(long when) {
        this.when = when;
    }

    /**
     * Sets the intent that should be run when the user taps the generated
     * notification.
     *
     * @param contentIntent
     *            The details of the intent to run.
     */

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    /**
     * Sets the main content text of the Notification
     */
    public void setContentText(String text) {
        contentText = text;
    }

    /**
     * Sets whether the notification should be removed once the user taps it.
     */
    public void setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public void setContentTitle(String title) {
        contentTitle = title;
    }
}
