package unnamed;

import android.os.Bundle;

/**
 * The background work runs in this thread.
 */
class BackgroundRunner implements Runnable
{
	final BackgroundTask owner;
	final Bundle args;
	
	BackgroundRunner(BackgroundTask parent, Bundle intent)
	{
		this.owner = parent;
		this.args = intent;
	}

	public void run()
	{
		int result = owner.runInBackground(args);
		owner.postResult(Integer.valueOf(result));
	}
}
