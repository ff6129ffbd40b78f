package com.solsatra.android.gdc.PushNotification;

import com.solsatra.android.gdc.util.GDCUtil;

/**
 * Delivers the result, or reports failure when the task is marked as failed.
 */
class PostResultTask implements Runnable
{
	final BundleAsyncTask owner;
	final Integer result;
	
	PostResultTask(BundleAsyncTask parent, Integer arg)
	{
		this.owner = parent;
		this.result = arg;
	}

	public void run()
	{
		try
		{
			if (owner.failed)
			{
				owner.onFailed();
			}
			else
			{
				owner.onPostExecute(result);
			}
		} catch (Exception e)
		{
			GDCUtil.logPushNotification(e);
		}
	}
}
