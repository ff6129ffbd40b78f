/*
 * On the UI thread, shows the gift dialog's icon view and hides its loading layout. It then sets
 * the icon from the cache, or a default drawable when nothing is cached.
 */
package com.solsatra.android.gdc;

import android.graphics.Bitmap;
import android.view.View;

import com.solsatra.android.gdc.util.GDCUtil;

class IconUpdateRunnable implements Runnable
{
	final IconLoadTask task;
	
	IconUpdateRunnable(final IconLoadTask task)
	{
		this.task = task;
	}
	
	public void run()
	{
		task.dialog.iconView.setVisibility(View.VISIBLE);
		
		//Show the image view and hide the loading indicator
		task.dialog.loadingLayout.setVisibility(View.GONE);
		
		//Load the icon again
		String iconKey = GDCDownloadGiftDialog.giftItem.getProductId() + "_icon";
		// The cache key comes from GDCDownloadGiftDialog.giftItem, not from the task's game.
		Bitmap icon = GDCUtil.loadCachedBitmap(iconKey);
		if (icon != null)
		{
			task.dialog.iconView.setImageBitmap(icon);
		}
		else
		{
			task.dialog.iconView.setImageResource(R.drawable.gdc_image_view_game_icon_default);
		}
	}
}
