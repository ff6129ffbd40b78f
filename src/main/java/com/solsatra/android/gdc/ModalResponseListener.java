/*
 * Callback that receives a modal's response as a message string and a value string.
 */
package com.solsatra.android.gdc;

public interface ModalResponseListener
{
	
	public abstract void ModalResponse(String message, String value);
}
