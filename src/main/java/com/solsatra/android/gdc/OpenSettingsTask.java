/*
 * Opens the settings screen from the widget. It first sends an interaction event, then sets the
 * static flags that mark the shop as opened from the widget and a settings launch as pending. It
 * then starts GDCSettingsActivity.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.content.Intent;

import com.solsatra.android.gdc.util.GDCUtil;

class OpenSettingsTask implements Runnable {

    final WidgetUpdater loader;
    final Context context;
    
    OpenSettingsTask(WidgetUpdater loader, Context context) {
        this.loader = loader;
        this.context = context;
    }

    @Override
    public void run() {
        
        String[] itemInfo_widget = { "0",
                GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0),
                GDCUtil.formatIntParam(0),
                GDCUtil.formatIntParam(226754) };
        GDCUtil.sendInteractionEvent(itemInfo_widget);

        // Both flags are set before startActivity, so they are already set when the settings
        // activity is created.
        GDCShopActivity.openedFromWidget = true;
        
        GDCSettingsActivity.pendingLaunch = true;
        
        Intent intent = new Intent(context, GDCSettingsActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the stored context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("INTENT_EXTRA_WIDGET_SETTING", true);
        context.startActivity(intent);
    }
}
