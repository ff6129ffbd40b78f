/*
 * Holds static state and lifecycle hooks shared by widget implementations. Subclasses supply
 * refresh, load, update, click and intent handling, while the static fields hold the app context,
 * widget manager, widget ids, state and layout mode. Because the instance setters write these
 * static fields, every instance shares one set. The static helpers show a network error dialog,
 * reset shop state on widget init and open country selection, and all of them start activities
 * from appContext, which must be set first.
 */
package com.solsatra.android.gdc;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GDCUtil;

public abstract class WidgetBase implements GameCategories {

    public static DataLoader controller;
    public static Context appContext;
    protected static AppWidgetManager widgetManager;
    protected static int[] widgetIds;
    private static boolean enabled = false;
    public static boolean cancelled = false;

    protected static int state = 0;
    public static int pendingState = -1;

    public static int layoutMode = 1; 

    public static void showNetworkError(int errorCode) {
        
        // If a delayed enable or update was pending, both flags are cleared and the calling thread
        // sleeps 10 seconds before the dialog opens; an interrupt only ends that wait early.
        if (GDCWidgetProvider.enableDelayPending || GDCWidgetProviderSmall.delayedUpdatePending) {
            
            GDCWidgetProvider.enableDelayPending = false;
            GDCWidgetProviderSmall.delayedUpdatePending = false;
            
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        Intent errorIntent = new Intent(appContext, GDCNetworkErrorDialog.class);
        // fromSettings is set on the dialog class before the activity is started.
        GDCNetworkErrorDialog.fromSettings = true;
        // NEW_TASK allows starting from the application context, and CLEAR_TOP clears any
        // activities above an existing dialog instance instead of stacking another.
        errorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        errorIntent.putExtra("INTENT_EXTRA_NETWORK_ERROR_DIALOG", errorCode);
        appContext.startActivity(errorIntent);

        // Any in-progress SMS, HTTP billing or WO payment flag is reset, so none of those flows
        // stays marked as running after the error.
        if (SMSSender.isSending) {
            SMSSender.isSending = false;
        }
        if (HTTPBilling.running) {
            HTTPBilling.running = false;
        }
        if (PayTypeWO.active) {
            PayTypeWO.active = false;
        }
    }
    
    /**
     * Although this is an instance method, it writes the static mode shared by all widgets.
     */
    public void setLayoutMode(int layoutMode) {
        WidgetBase.layoutMode = layoutMode;
    }

    public abstract void refresh();

    public void setWidgetManager(AppWidgetManager widgetManager) {
        WidgetBase.widgetManager = widgetManager;
    }

    public void onAttach(Context appContext) {
        
    }

    public void onToggle(boolean enabled) {
        
    }

    public abstract void onRefreshData();

    public void setWidgetIds(int[] widgetIds) {
        WidgetBase.widgetIds = widgetIds;
    }

    public abstract void onLoad();

    public abstract void onUpdate();

    public abstract boolean handleIntent(Context context, Intent intent);

    public abstract void onClick();

    public void setAppContext(Context appContext) {
        WidgetBase.appContext = appContext;
    }

    public void onResume() {
        
    }

    public Context getAppContext() {
        return WidgetBase.appContext;
    }

    public void onPause() {
        
    }

    public void onStop() {
        
    }
    
    public static void setEnabled(boolean value) {
        enabled = value;
    }
    
    public void onDestroyView() {
        
    }
    
    /**
     * Clears the shop's openedFromWidget flag and refreshes the list of installed games.
     */
    public static void initWidget() {
        
        GDCUtil.logDebug("****************** widgetInit ******************");
        
        GDCShopActivity.openedFromWidget = false;
        GDCUtil.refreshInstalledGames();
    }
    
    public static int getState() { return state; }
    
    public static boolean isEnabled() {
        return enabled;
    }
    
    /**
     * Needs appContext to be set through setAppContext; NEW_TASK is added because appContext need
     * not be an Activity.
     */
    public static void openCountrySelection() {
        Intent intent = new Intent(WidgetBase.appContext, GDCCountrySelection.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        WidgetBase.appContext.startActivity(intent);
    }
}
