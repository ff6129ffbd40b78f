/*
 * Runs the owning task's background step with its bundle on the thread that executes this
 * runnable, then passes the boxed integer result to the owner's postResult.
 */
package com.solsatra.android.gdc.PushNotification;

import android.os.Bundle;

/**
 * The background work runs in this thread.
 */
class BackgroundRunner implements Runnable
{
	final BundleAsyncTask owner;
	final Bundle args;
	
	BackgroundRunner(BundleAsyncTask parent, Bundle intent)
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
