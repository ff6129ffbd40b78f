/*
 * Downloads a game's "_icon" image to file on a background thread. When the download completes, it
 * posts an IconUpdateRunnable that refreshes the gift dialog held in the dialog field. The context
 * must be an Activity, or the cast in onPostExecute throws.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.model.GameEntry;

/**
 * AsyncTask for fetching the icon of a game
 *
 */
class IconLoadTask extends AsyncTask {
	final GDCDownloadGiftDialog dialog;
	
	/*
	 * The suffix of the image to download
	 */
	String iconSuffix = "_icon";

	/*
	 * The game entry whose image is downloaded
	 */
	GameEntry game;

	Context context;

	IconLoadTask(GDCDownloadGiftDialog dialog, Context context, GameEntry game) {
		this.dialog = dialog;
		this.game = game;
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {		
		GDCUtil.downloadImageToFile(game, iconSuffix, false);
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		((Activity) context).runOnUiThread(new IconUpdateRunnable(this));
	}
};
