/*
 * Sends the cancel button click to the owner's showCancelConfirm, so a click opens the
 * confirmation alert instead of closing the dialog.
 */
package com.solsatra.android.gdc;

import android.view.View;

/**
 * OnClickListener class
 * 
 * The listener to be used for the "cancel" button's click in the DownloadingDialog class
 */
class CancelClickListener implements View.OnClickListener
{	
	final DownloadingDialog owner;
	
	CancelClickListener(DownloadingDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v)
	{
		owner.showCancelConfirm();
	}
}
