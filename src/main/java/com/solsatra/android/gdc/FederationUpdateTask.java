/*
 * WidgetService's CRM and remote-config tick, posted by scheduleFederationTask once a session is
 * started. Each run steps CrmConfigManager.runScheduledTasks and posts the task again after
 * federationDelay, so scheduleFederationTask can replace it.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.CrmConfigManager;

class FederationUpdateTask implements Runnable {

    @Override
    public void run() {
        CrmConfigManager.runScheduledTasks();
        WidgetService.federationHandler.postDelayed(this, WidgetService.federationDelay);
    }
}
