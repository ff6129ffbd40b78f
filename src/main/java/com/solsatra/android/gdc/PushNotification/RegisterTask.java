/*
 * Registers the device for push notifications on a background thread. A user ID (the stored
 * RandomUserID preference, or the device credential when none is stored) is exchanged for a token
 * through getJanusToken, and both are then passed to setOfflineUserCredential. Only a zero result
 * counts as success and reaches onRequestResult. Any other outcome, including an empty
 * token, reaches onRequestResultWithData with the original bundle.
 */
package com.solsatra.android.gdc.PushNotification;

import android.content.Context;
import android.os.Bundle;

import com.solsatra.android.gdc.util.GDCUtil;

class RegisterTask extends BundleAsyncTask
    {

        final PushNotificationReceiver receiver;

        @Override
        protected Integer runInBackground(Bundle bundle)
        {
            // Stays false when the token comes back empty, so a failed token request falls into
            // the error branch.
            boolean flag = false;
            String s = PushPreferences.getPreferences((Context)PushNotificationReceiver.contextRef.get()).getString("RandomUserID", null);
            if(PushNotificationReceiver.isEmpty(s))
                s = PushNotificationReceiver.getDeviceCredential();
            String s1 = PushNotificationReceiver.getJanusToken(s, s, "anonymous", 0);
            if(!PushNotificationReceiver.isEmpty(s1))
            {
                int result = PushNotificationReceiver.setOfflineUserCredential(s, s1);
                GDCUtil.logError("PushNotification", (new StringBuilder()).append("[User]: ").append(s).append(" [Janus Token]: ").append("***").toString());
                flag = result == 0;
            }
            if(flag)
            {
                PushNotificationReceiver.setError(0, 0);
                receiver.onRequestResult(0, 0);
            } else
            {
                GDCUtil.logError("PushNotification", "===========================================");
                GDCUtil.logError("PushNotification", (new StringBuilder()).append("Error: ").append(PushNotificationReceiver.getError(0)).append(" - ").append(PushNotificationReceiver.getErrorMessage(0)).toString());
                // Error code 2020 in slot 0 is reported as -1, and every other code as -2.
                if(PushNotificationReceiver.getError(0) != 2020)
                    receiver.onRequestResultWithData(0, -2, bundle);
                else
                    receiver.onRequestResultWithData(0, -1, bundle);
                GDCUtil.logError("PushNotification", "===========================================");
            }
            // Always 0, so the outcome reaches callers only through the receiver callbacks.
            return new Integer(0);
        }

        RegisterTask(PushNotificationReceiver receiver)
        {
            this.receiver = receiver;
        }
    }
