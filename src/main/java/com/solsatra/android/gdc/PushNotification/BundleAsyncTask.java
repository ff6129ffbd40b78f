package com.solsatra.android.gdc.PushNotification;

import android.os.Bundle;

public abstract class BundleAsyncTask
{
	boolean failed = false;
	
	public BundleAsyncTask()
	{
		failed = false;
	}
	
	protected void onPreExecute()
	{
		
	}
	
	/**
	 * Called instead of onPostExecute() when the task is marked as failed.
	 */
	protected void onFailed()
	{
		
	}
	
	/**
	 * The 'do in background' method. Runs on another thread.
	 */
	protected abstract Integer runInBackground(Bundle arg);
	
	protected void onPostExecute(Integer arg)
	{
		
	}
	
	public final void execute(Bundle arg)
	{
		onPreExecute();
		new Thread(new BackgroundRunner(this, arg), "Thread-doInBG").start();
	}
	
	/**
	 * Delivers the result on a new thread.
	 */
	final void postResult(Integer result)
	{
		new Thread(new PostResultTask(this, result)).start();
	}
}
