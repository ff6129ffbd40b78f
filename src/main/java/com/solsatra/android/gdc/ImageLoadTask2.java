/*
 * Fills one slot of the small widget. In the background it downloads that slot's image to a file:
 * the game icon when shopItems[index] is null, otherwise that banner. On the UI thread it loads
 * the cached bitmap into the shared remoteViews, scaled to height 250, or sets the default icon
 * when there is no bitmap. It then shows or hides the tag views, marks the slot visible and calls
 * the owner's onUpdate.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;

import java.io.File;

class ImageLoadTask2 extends AsyncTask {

	GameEntry gameInfo;

	int index;
	final GDCWidgetSmallView owner;
	Context context;

	ImageLoadTask2(GDCWidgetSmallView owner, Context context, GameEntry gameInfo, int index) {
		this.owner = owner;
		this.gameInfo = gameInfo;
		this.index = index;
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object[] params) {

		if (GDCWidgetSmallView.shopItems[index] == null) {
			GDCUtil.logDebug("Small view **** Download image: game");
			GDCUtil.downloadImageToFile(gameInfo, "_icon", true);
			GDCUtil.logDebug("Small view **** Download image: game finish!!!");
		} else {
			GDCUtil.logDebug("Small view **** Download image: banner");
			GDCUtil.downloadBannerToFile(GDCWidgetSmallView.shopItems[index]);
			GDCUtil.logDebug("Small view **** Download image: banner finish!!!");
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {

		// With a null gameInfo nothing is updated and the slot stays as it was.
		if (gameInfo != null) {

			if (GDCWidgetSmallView.shopItems[index] == null) {
				Bitmap bitmap;
				try {
					// The key is the product id plus "_iconTAG"; any exception is logged and
					// handled as a missing bitmap, which leads to the default icon.
					bitmap = GDCUtil.loadCachedBitmap(gameInfo.getProductId()
							+ "_iconTAG");
				} catch (Exception e) {
					GDCUtil.logDebug("***  ImgDownload onPostExecute "
							+ e);
					bitmap = null;
				}
				if (bitmap != null) {
					GDCWidgetSmallView.remoteViews.setImageViewBitmap(
							GDCWidgetSmallView.iconViewIds[index],
							GDCUtil.scaleBitmapToHeight(context, bitmap, 250));
					File saveFile = new File(gameInfo.getSavePath());

					// hide the NEW tag unless the game is new, not downloaded
					// and not installed; it always shows when isNonF2p() is true
					if (!gameInfo.isNonF2p()
							&& (!GameDataManager.isNewGame(gameInfo.getProductId())
							|| saveFile.exists()
							|| GDCUtil.isGameInstalled(gameInfo.joinTags()))) {
						GDCWidgetSmallView.remoteViews.setViewVisibility(
								GDCWidgetSmallView.tagViewIds[index], View.GONE);

					} else {
						GDCWidgetSmallView.remoteViews.setViewVisibility(
								GDCWidgetSmallView.tagViewIds[index], View.VISIBLE);
					}

				} else {
					GDCWidgetSmallView.remoteViews
							.setImageViewResource(
									GDCWidgetSmallView.iconViewIds[index],
									R.drawable.gdc_image_view_game_icon_default);
				}
			}

			else {

				GDCUtil.logDebug("Small view **** GetImageFromFile: banner: "
						+ GDCWidgetSmallView.shopItems[index].getText7());

				// Banner bitmaps are looked up by the item's getText7() value; unlike the game
				// branch, exceptions here are not caught.
				Bitmap bitmap = GDCUtil.loadCachedBitmap(GDCWidgetSmallView.shopItems[index].getText7());

				if (bitmap != null) {
					GDCWidgetSmallView.remoteViews.setImageViewBitmap(
							GDCWidgetSmallView.iconViewIds[index],
							GDCUtil.scaleBitmapToHeight(context, bitmap, 250));

					// banners never show the NEW/Free tags
					GDCWidgetSmallView.remoteViews.setViewVisibility(
							GDCWidgetSmallView.tagViewIds[index], View.GONE);
					GDCWidgetSmallView.remoteViews.setViewVisibility(
							GDCWidgetSmallView.freeTagViewIds[index], View.GONE);

				} else {
					GDCWidgetSmallView.remoteViews
							.setImageViewResource(
									GDCWidgetSmallView.iconViewIds[index],
									R.drawable.gdc_image_view_game_icon_default);
				}
			}

			// Runs after either branch, including when the default icon was used, so the slot
			// becomes visible whenever gameInfo is non-null; onUpdate comes after all remoteViews
			// changes.
			owner.setGameSlotVisible(index, true);
			owner.onUpdate();
		}
	}

}
