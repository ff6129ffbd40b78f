/*
 * Handles touch release on the gift dialog buttons. "Yes" swaps the dialog content, finishes the
 * gift dialog instance, sets the gift item as the current game and opens the shop from the
 * application context on that game's page. "Later" only finishes the dialog. It always returns
 * false, so the touch is never consumed.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.gdc.util.GameDataManager;

/**
 * OnTouchListener class
 * 
 * The listener to be used for the download gift dialog button touch events
 */
class GiftDialogClickListener implements View.OnTouchListener
{
	final GDCDownloadGiftDialog dialog;
	
	GiftDialogClickListener(final GDCDownloadGiftDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public boolean onTouch(View v, MotionEvent event)
	{
		//Ignore the event if it's not ACTION_UP
		if((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP)
			return false;
		
		// Ids other than the two buttons are ignored.
		switch (v.getId())
		{
		case R.id.gdc_btn_dialog_yes:
			dialog.setContentView(R.layout.gdc_vitual);
			GDCDownloadGiftDialog.instance.finish();
			GameDataManager.setCurrentGame(GDCDownloadGiftDialog.giftItem);
			Intent intent = new Intent(WidgetBase.appContext, GDCShopActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("INTENT_EXTRA_WIDGET", true);
			// The static flag is set along with the intent extra, so the shop can detect the
			// widget origin either way; downloadFromWidget makes it open the gift game's page.
			GDCShopActivity.openedFromWidget = true;
			GDCShopActivity.downloadFromWidget = true;
			WidgetBase.appContext.startActivity(intent);
			break;
		case R.id.gdc_btn_dialog_later:
			dialog.finish();
			break;
		}
		
		return false;
	}
};
