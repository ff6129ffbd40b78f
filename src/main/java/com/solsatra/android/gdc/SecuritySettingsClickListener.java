/*
 * Opens the security settings screen on API 14 and above, or the application settings screen below
 * that, from the owner's activity. Any exception is swallowed, and the click then does nothing.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.View;

/**
 * OnClickListener class
 * 
 * The listener to be used for the "security settings" link's click in the DownloadingDialog class
 */
class SecuritySettingsClickListener implements View.OnClickListener
{	
	final DownloadingDialog owner;
	
	SecuritySettingsClickListener(DownloadingDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v)
	{
		try
		{
			Intent intent = (android.os.Build.VERSION.SDK_INT>=14)?
					new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS):
					new Intent(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
			owner.activity.startActivity(intent);
		}
		catch (Exception ex)
		{
			
		}
	}
}
