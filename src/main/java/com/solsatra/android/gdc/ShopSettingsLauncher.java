/*
 * Runnable that opens settings from the widget. It sends an interaction event and sets the static
 * flags saying the shop was opened from the widget and a settings launch is pending. It then
 * starts GDCSettingsActivity with the widget-setting extra.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.content.Intent;

import com.solsatra.android.gdc.util.GDCUtil;

class ShopSettingsLauncher implements Runnable {
    final GDCWidgetSmallView owner;
    final Context context;

    ShopSettingsLauncher(GDCWidgetSmallView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        GDCUtil.sendInteractionEvent(new String[] { "0",
                GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0),
                GDCUtil.formatIntParam(0),
                GDCUtil.formatIntParam(226754) });
        GDCShopActivity.openedFromWidget = true;
        GDCSettingsActivity.pendingLaunch = true;
        Intent intent2 = new Intent(context, GDCSettingsActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.putExtra("INTENT_EXTRA_WIDGET_SETTING", true);
        context.startActivity(intent2);
    }
}
