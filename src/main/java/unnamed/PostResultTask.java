package unnamed;

/**
 * Delivers the result, or reports failure when the task is marked as failed.
 */
class PostResultTask implements Runnable
{
	final BackgroundTask owner;
	final Integer result;
	
	PostResultTask(BackgroundTask parent, Integer arg)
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
			GdcUtil.logPush(e);
		}
	}
}
