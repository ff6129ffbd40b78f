/*
 * Dismisses only the alert whose button was clicked, leaving the DownloadingDialog and its
 * download running.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;

/**
 * OnClickListener class
 * 
 * A listener which dismisses a dialog on button click
 */
class DismissClickListener implements DialogInterface.OnClickListener
{	
	final DownloadingDialog owner;
	
	DismissClickListener(DownloadingDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
