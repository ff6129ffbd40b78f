/*
 * Starts a widget refresh. It redraws whichever widgets the saved flags mark as enabled, clears
 * the saved place, and launches WidgetRefreshRunnable on a new thread.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GDCUtil;

public class WidgetProviderManager
implements GameCategories {
    /**
     * This flag is true while a WidgetRefreshRunnable is stepping its state loop and false once
     * the loop ends.
     */
    public static Boolean refreshing = false;

    public static void updateWidgetProviders(Context context) {
        GDCUtil.checkExternalStorage(5L);
        GDCUtil.logDebug((Object) ("****************** GDCWidgetProvider.isEnable: " + GDCWidgetProvider.widgetEnabled + "****************** "));
        GDCUtil.logDebug((Object) ("****************** GDCWidgetProviderSmall.isEnable: " + GDCWidgetProviderSmall.enabled + "****************** "));
        // The saved flags decide which widget UI is redrawn, not the enabled fields that are
        // logged above.
        if (GDCUtil.getSaveDataBoolean("WIDGET_ENABLED")) {
            GDCWidgetProvider.updateWidgetUI();
        }
        if (GDCUtil.getSaveDataBoolean("WIDGET_SMALL_ENABLED")) {
            GDCWidgetProviderSmall.refreshWidgetUI();
        }
        WidgetProviderManager.startRefresh(context);
    }

    private static void startRefresh(Context context) {
        GDCUtil.lastPlace = "";
        GDCUtil.saveData("PLACE", (Object) GDCUtil.lastPlace);
        // The refresh thread is started before the storage check, so loading goes ahead even when
        // that check fails.
        new Thread(new WidgetRefreshRunnable(context)).start();
        boolean isStorageAvailable = GDCUtil.checkExternalStorage(5L);
        if (!isStorageAvailable) {
            GDCUtil.logDebug((Object) "==================  checkExternalStorage failed:");
            // A failed check only shows the storage error message; the refresh that was already
            // started keeps running.
            WidgetBase.showNetworkError(R.string.gdc_string_external_storage_error);
        }
    }
}
