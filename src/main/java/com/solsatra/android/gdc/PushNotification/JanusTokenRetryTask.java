/*
 * Retries credential setup after a delay: it sleeps, re-initialises DeviceUtils and
 * PushNotificationReceiver with WidgetService's base context, then calls
 * setOfflineDeviceCredential. Any exception, including an interrupted sleep, is only logged.
 */
package com.solsatra.android.gdc.PushNotification;

import com.solsatra.android.gdc.WidgetService;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;

final class JanusTokenRetryTask implements Runnable {
    final int delaySeconds;

    JanusTokenRetryTask(int delaySeconds) {
	this.delaySeconds = delaySeconds;
    }

    @Override
    public void run() {
	try {
	    GDCUtil.logPush( "PushNotification","********* request JanusToken after " + delaySeconds + " seconds" );
	    // Blocks the running thread for the whole delay, for example 30 seconds sleeps 30000 ms.
	    Thread.sleep(delaySeconds * 1000);
	    GDCUtil.logError("PushNotification", "Start new Request");
	    DeviceUtils.init(WidgetService.instance.getBaseContext());
	    PushNotificationReceiver.init(WidgetService.instance.getBaseContext());
	    PushNotificationReceiver.setOfflineDeviceCredential();
	}
	catch ( Exception e ) {
	    GDCUtil.logDebug( "Online PushNotification: Exception: "+e );
	}
    }
}
