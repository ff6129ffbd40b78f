/*
 * Registers the user credential without a token of its own: the credential in the bundle ("juid",
 * "jusrpss") is linked to the anonymous device user through its stored RandomUserToken, so pushes
 * for the user reach this device's endpoint. Success records the account and reports 0 for
 * request 1; a failure reports -1, which the receiver retries while "jrtry" lasts.
 */
package com.solsatra.android.gdc.PushNotification;

import android.content.Context;
import android.os.Bundle;

import com.solsatra.android.gdc.util.GDCUtil;

class RetryUserRegistrationAltTask extends BundleAsyncTask
{
	final PushNotificationReceiver manager;

	RetryUserRegistrationAltTask(PushNotificationReceiver parent)
	{
		this.manager = parent;
	}

	protected Integer runInBackground(Bundle arg)
	{
		String userId = arg.getString("juid");
		String token = PushPreferences.get((Context) PushNotificationReceiver.contextRef.get()).getString("RandomUserToken", null);
		if (PushNotificationReceiver.linkOnlineUserCredential(userId, arg.getString("jusrpss"), token) == 0)
		{
			PushNotificationReceiver.addUserAccount(userId);
			PushNotificationReceiver.setError(1, 0);
			manager.onRequestResult(1, 0);
		}
		else
		{
			GDCUtil.logPushNotification("Error: " + PushNotificationReceiver.getError(1) + " - " + PushNotificationReceiver.getErrorMessage(1));
			manager.onRequestResultWithData(1, -1, arg);
		}
		return new Integer(0);
	}
}
