/*
 * Handles the minimize button. In updateMode it asks for cancel confirmation. Otherwise it closes
 * the dialog, then opens GDCAutoUpdate when a mandatory new version is available or runs
 * runWithUpdateCheck, and shows a toast saying the download continues in the background. The steps
 * match the back-key handling in DownloadingDialog.onKeyUp.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.View;

import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;

/**
 * OnClickListener class
 * 
 * The listener to be used for the "minimize" button's click in the DownloadingDialog class
 */
class MinimizeClickListener implements View.OnClickListener
{	
	final DownloadingDialog owner;
	
	MinimizeClickListener(DownloadingDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v)
	{
		if(owner.updateMode)
		{
			owner.showCancelConfirm();
		}
		else
		{
			owner.cancel();
			if(FeedManager.isNewVersionAvailable() && FeedManager.updateMandatory){
				Intent autoUpdateIntent = new Intent(owner.activity, GDCAutoUpdate.class);
				// Needed because the activity is started outside the normal task flow of this
				// listener.
				autoUpdateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				owner.activity.startActivity(autoUpdateIntent);
			} else {
				FeedManager.runWithUpdateCheck(owner.activity, null);
			}
			String downloadingBackground = GameDataManager.getLocalizedString("gdc_string_downloading_background");
			// Falls back to the bundled resource when no localized string exists.
			if (downloadingBackground.equals("")) downloadingBackground = owner.activity.getResources().getString(R.string.gdc_string_downloading_background);
			GDCUtil.showToast(owner.activity.getApplicationContext(), downloadingBackground);
		}
	}
}
