/*
 * WidgetService's push-registration timer, posted by scheduleUpdate. When needsRefresh allows it
 * and push notifications are enabled, it registers the device for push messages in the current
 * language, as JanusTokenRetryTask does after a server error, and saves that language as
 * CURRENT_LANGUAGE for needsRefresh to compare. It then posts itself again after retryDelay, which
 * needsRefresh doubles after each try that did not end the requests.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.PushNotification.PushNotificationReceiver;
import com.solsatra.android.gdc.util.GDCUtil;

class UpdateTimeTask implements Runnable {

    @Override
    public void run() {
        if (WidgetService.needsRefresh() && WidgetService.isPushNotificationEnabled()) {
            String language = GDCUtil.getLanguage2();
            PushNotificationReceiver.init(GDCUtil.getContext().getApplicationContext());
            PushNotificationReceiver.setLanguage(language);
            PushNotificationReceiver.setOfflineDeviceCredential();
            GDCUtil.saveData("CURRENT_LANGUAGE", language);
        }
        WidgetService.updateHandler.postDelayed(this, WidgetService.retryDelay);
    }
}
