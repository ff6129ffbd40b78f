package com.solsatra.android.gdc.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.solsatra.android.gdc.util.GDCUtil;

/**
 * Registers the user credential in the background.
 */
class RetryUserRegistrationTask extends BundleAsyncTask
{
	final PushNotificationReceiver manager;
	
	RetryUserRegistrationTask(PushNotificationReceiver parent)
	{
		this.manager = parent;
	}

	protected Integer runInBackground(Bundle arg)
	{
		String userId = arg.getString("juid");
		String password = arg.getString("jusrpss");
		SharedPreferences sharedPrefs = PushPreferences.getPreferences((Context) PushNotificationReceiver.contextRef.get());
		String res = null;
		
		res = PushNotificationReceiver.getJanusToken(userId, password, PushNotificationReceiver.credentialType, 1);
		boolean regOk;
		if (PushNotificationReceiver.getError(5) == 0 || PushNotificationReceiver.getError(5) == 2001)
		{
			if (!PushNotificationReceiver.isEmpty(res))
			{
				regOk = PushNotificationReceiver.registerEndpoint(res, userId, 1);
				if (regOk)
					PushNotificationReceiver.addUserAccount(userId);

				GDCUtil.logPushNotification("User: [" + sharedPrefs.getString("UserID", null) + "] Janus Token: " + (res != null ? "***" : null));
			}
			else
			{
				regOk = false;
			}
		}
		else
		{
			regOk = false;
			PushNotificationReceiver.setError(1, PushNotificationReceiver.getError(5));
		}
		
		if (regOk)
		{
			PushNotificationReceiver.setError(1, 0);
			manager.onRequestResult(1, 0);
		}
		else
		{

			GDCUtil.logPushNotification("===========================================");
			GDCUtil.logPushNotification("Error: " + PushNotificationReceiver.getError(1) + " - " + PushNotificationReceiver.getErrorMessage(1));
			if (PushNotificationReceiver.errorCodes[1] == 3001 || PushNotificationReceiver.errorCodes[1] == 1000 || PushNotificationReceiver.errorCodes[1] == 2002)
			{
				GDCUtil.logPushNotification("Unable to register User Credential, cancelling retry.");
				manager.onRequestResultWithData(1, -2, arg);
			}
			else
			{
				GDCUtil.logPushNotification("Unable to register User Credential");
				manager.onRequestResultWithData(1, -1, arg);
			}

			GDCUtil.logPushNotification("===========================================");
		}
		
		return new Integer(0);
	}

}
