/*
 * Sends a push that sendPushToMyself queued in asynchronous mode. The bundle holds the request
 * ("juid", "jlbl", "jbdy", "jdly", "jtkn", "jxtr"); the server's push id is added to it as
 * "pn_push_id". A push id reports 0 for request 2 and the failure marker "e" reports -1, which
 * the receiver retries while "jrtry" lasts.
 */
package com.solsatra.android.gdc.PushNotification;

import android.os.Bundle;

class RetrySendPushTask extends BundleAsyncTask
{
	final PushNotificationReceiver manager;

	RetrySendPushTask(PushNotificationReceiver parent)
	{
		this.manager = parent;
	}

	protected Integer runInBackground(Bundle arg)
	{
		String pushid = PushNotificationReceiver.sendPushToServer(arg.getString("juid"), arg.getString("jlbl"), arg.getString("jbdy"), arg.getString("jdly"), arg.getString("jtkn"), arg.getString("jxtr"));
		arg.putString("pn_push_id", pushid);
		if (pushid.equals("e"))
		{
			manager.onRequestResultWithData(2, -1, arg);
		}
		else
		{
			PushNotificationReceiver.setError(2, 0);
			manager.onRequestResultWithData(2, 0, arg);
		}
		return new Integer(0);
	}
}
