/*
 * Completion callback, with a second method that also passes a data string.
 */
package com.solsatra.android.gdc;

public abstract interface PayCallback
{
	public abstract void onComplete();
	
	public abstract void onCompleteWithData(String data);
}
