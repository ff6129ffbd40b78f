/*
 * Abstract base for app widget handlers whose widget state lives in static fields, so every
 * instance and subclass reads and writes the same context, widget ids, manager, views, enabled
 * flag, mode and state. The instance setters only write those statics, so the most recent call
 * from any instance wins. setContext must run before the static helpers, because they launch the
 * network error dialog or the country selection screen from that stored context. The error helper
 * also clears the in-progress flags of the three purchase flows. Subclasses supply the abstract
 * receive, update, enable, load, refresh and save hooks, and the other lifecycle hooks default to
 * doing nothing.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.solsatra.android.gdc.GDCCountrySelection;
import com.solsatra.android.gdc.GDCNetworkErrorDialog;
import com.solsatra.android.gdc.HTTPBilling;
import com.solsatra.android.gdc.PayTypeWO;
import com.solsatra.android.gdc.SMSSender;

public abstract class AppWidgetBase {
    protected static Context context;
    protected static int[] widgetIds;
    protected static AppWidgetManager appWidgetManager;
    protected static RemoteViews remoteViews;
    protected static boolean enabled;
    protected static int mode;
    public static int NO_INDEX;
    public static int state;

    static {
        // Defaults are no views, disabled, mode 0, state 1, and -1 as the not-an-index marker.
        AppWidgetBase.remoteViews = null;
        AppWidgetBase.enabled = false;
        AppWidgetBase.mode = 0;
        AppWidgetBase.NO_INDEX = -1;
        AppWidgetBase.state = 1;
    }

    public AppWidgetBase() {
        super();
    }

    public static void setMode(int mode) {
        AppWidgetBase.mode = mode;
    }

    public static void showNetworkErrorDialog(final int errorType) {
        Intent intent = new Intent(AppWidgetBase.context, GDCNetworkErrorDialog.class);
        // The flag value is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed when starting an
        // activity from a context that is not itself an activity.
        intent.addFlags(268435456);
        intent.putExtra("INTENT_EXTRA_NETWORK_ERROR_DIALOG", errorType);
        AppWidgetBase.context.startActivity(intent);
        // Clear the pending flags of the purchase flows
        if (SMSSender.inProgress) {
            SMSSender.inProgress = false;
        }
        if ( HTTPBilling.inProgress) {
            HTTPBilling.inProgress = false;
        }
        if (PayTypeWO.inProgress) {
            PayTypeWO.inProgress = false;
        }
    }

    public static void openCountrySelection() {
        Intent intent = new Intent( AppWidgetBase.context, GDCCountrySelection.class);
        intent.addFlags(268435456);
        AppWidgetBase.context.startActivity(intent);
    }

    public Context getContext() {
        return AppWidgetBase.context;
    }

    public abstract boolean onReceive(Context context, Intent intent);

    public abstract void onUpdate();

    public void onEnter() {
    }

    public void onExit() {
    }

    public void onAttach(Context context) {
    }

    public void onEnabledChanged(boolean enabled) {
    }

    public abstract void onEnabled();

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public abstract void onLoad();

    public abstract void onRefresh();

    public abstract void onSave();

    /**
     * Stores into the shared static that showNetworkErrorDialog and openCountrySelection use,
     * replacing any context set by another instance.
     */
    public void setContext(Context context) {
        AppWidgetBase.context = context;
    }

    public void setAppWidgetManager(AppWidgetManager appWidgetManager) {
        AppWidgetBase.appWidgetManager = appWidgetManager;
    }

    public void setState(int state) {
        AppWidgetBase.state = state;
    }

    public void setWidgetIds(int[] widgetIds) {
        AppWidgetBase.widgetIds = widgetIds;
    }

    public boolean isEnabled() {
        return AppWidgetBase.enabled;
    }

    public void setEnabled(boolean enabled) {
        AppWidgetBase.enabled = enabled;
    }
}
