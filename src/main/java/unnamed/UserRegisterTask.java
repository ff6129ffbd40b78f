package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Registers the user credential in the background.
 */
class UserRegisterTask extends BackgroundTask
{
	final Config manager;
	
	UserRegisterTask(Config parent)
	{
		this.manager = parent;
	}

	protected Integer runInBackground(Bundle arg)
	{
		String userId = arg.getString("juid");
		String password = arg.getString("jusrpss");
		SharedPreferences sharedPrefs = NotificationSettings.getPreferences((Context) Config.contextRef.get());
		String res = null;
		
		res = Config.fetchToken(userId, password, Config.defaultUserType, 1);
		boolean regOk;
		if (Config.getErrorCode(5) == 0 || Config.getErrorCode(5) == 2001)
		{
			if (!Config.isEmpty(res))
			{
				regOk = Config.registerUser(userId, res) == 0;

				GdcUtil.logPush("User: [" + sharedPrefs.getString("UserID", null) + "] Janus Token: " + (Config.janusTokens[1] != null ? "***" : null));
			}
			else
			{
				regOk = false;
			}
		}
		else
		{
			regOk = false;
			Config.setErrorCode(1, Config.getErrorCode(5));
		}
		
		if (regOk)
		{
			Config.setErrorCode(1, 0);
			manager.dispatchRegisterResult(1, 0);
		}
		else
		{

			GdcUtil.logPush("===========================================");
			GdcUtil.logPush("Error: " + Config.getErrorCode(1) + " - " + Config.getErrorMessage(1));
			if (Config.errorCodes[1] == 3001 || Config.errorCodes[1] == 1000 || Config.errorCodes[1] == 2002)
			{
				GdcUtil.logPush("Unable to register User Credential, cancelling retry.");
				manager.onRegisterResult(1, -2, arg);
			}
			else
			{
				GdcUtil.logPush("Unable to register User Credential");
				manager.onRegisterResult(1, -1, arg);
			}

			GdcUtil.logPush("===========================================");
		}
		
		return new Integer(0);
	}

}
