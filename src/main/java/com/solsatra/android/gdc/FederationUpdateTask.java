/*
 * WidgetService's CRM and remote-config tick, posted by scheduleFederationTask once a session is
 * started. Each run steps CrmConfigManager.runScheduledTasks, polls each CoreUtils listener (the
 * federation request queue) with onStatus(0) and posts the task again after federationDelay, so
 * scheduleFederationTask can replace it.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.CrmConfigManager;
import com.solsatra.config.IntStatusListener;
import com.solsatra.util.CoreUtils;

class FederationUpdateTask implements Runnable {

    @Override
    public void run() {
        CrmConfigManager.runScheduledTasks();
        for (int i = 0; CoreUtils.listeners != null && i < CoreUtils.listeners.size(); i++) {
            ((IntStatusListener) CoreUtils.listeners.get(i)).onStatus(0);
        }
        WidgetService.federationHandler.postDelayed(this, WidgetService.federationDelay);
    }
}
