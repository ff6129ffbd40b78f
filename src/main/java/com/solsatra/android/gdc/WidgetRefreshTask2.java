/*
 * WidgetService's daily auto refresh, posted by scheduleAutoRefresh. Once a day has passed since
 * AUTO_REFRESH_TIME and the connection type allows it, it stamps the new time and refreshes the
 * widget data the way the widgets' refresh button does; nothing starts while a refresh runs.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.GDCUtil;

class WidgetRefreshTask2 implements Runnable {

    @Override
    public void run() {
        if (WidgetService.isAutoRefreshDue() && WidgetService.isAutoRefreshAllowed() && !WidgetProviderManager.refreshing) {
            GDCUtil.saveData("AUTO_REFRESH_TIME", Long.valueOf(System.currentTimeMillis()));
            SlotRegistry.initialize(0);
            GDCUtil.initConnectivity(GDCUtil.getContext());
            WidgetBase.setEnabled(false);
            WidgetProviderManager.updateWidgetProviders(GDCUtil.getContext());
        }
    }
}
