/*
 * Registers the device anonymously in the background. It takes the stored random user ID or
 * generates one when it is empty. It fetches a token with that ID and registers the device with
 * the token. The outcome goes back to the Config owner: a success dispatch, or a failure code of
 * -1 (retryable) or -2 (stop retrying).
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Registers the device credential in the background.
 */
class DeviceRegisterTask extends BackgroundTask
{
	final Config manager;
	
	DeviceRegisterTask(Config parent)
	{
		this.manager = parent;
	}

	protected Integer runInBackground(Bundle arg)
	{	
		SharedPreferences sharedPrefs = NotificationSettings.getPreferences((Context) Config.contextRef.get());
		String userId =  sharedPrefs.getString("RandomUserID", null);
		String res = null;

		// The generated ID is used only for this call; nothing in this method writes it to the
		// preferences.
		if (Config.isEmpty(userId))
			userId = Config.generateUserId();
		
		// The same ID is passed as both the first and second credential, with a fixed "anonymous"
		// label.
		res = Config.fetchToken(userId, userId, "anonymous", 0);
		boolean regOk;
		if (!Config.isEmpty(res))
		{
			// Registration counts as successful only when registerDevice returns 0; an empty token
			// skips registration and is treated as failure.
			regOk = Config.registerDevice(userId, res) == 0;
			GdcUtil.logPush("User: [" + sharedPrefs.getString("RandomUserID", null) + "] Janus Token: " + (Config.janusTokens[0] != null ? "***" : null));
		}
		else
		{
			regOk = false;
		}
		
		if (regOk)
		{
			Config.setErrorCode(0, 0);
			manager.dispatchRegisterResult(0, 0);
		}
		else
		{
			GdcUtil.logPush("===========================================");
			GdcUtil.logPush("Error: " + Config.getErrorCode(0) + " - " + Config.getErrorMessage(0));
			// These three error codes in slot 0 are reported as -2, which the log describes as
			// cancelling retry; any other failure is reported as -1 with the same bundle.
			if (Config.getErrorCode(0) == 1003 || Config.getErrorCode(0) == 1000 || Config.getErrorCode(0) == 2002)
			{
				GdcUtil.logPush("Unable to register device credentials, cancelling retry register.");
				manager.onRegisterResult(0, -2, arg);
			}
			else
			{
				GdcUtil.logPush("Unable to register device credential");
				manager.onRegisterResult(0, -1, arg);
			}

			GdcUtil.logPush("===========================================");
		}
		
		// The task always returns 0; the real outcome is delivered only through the manager
		// callbacks above.
		return new Integer(0);
	}
	
}
