/*
 * Downloads one image of a game into the image cache in the background (GDCUtil.downloadImageToFile
 * with the suffix "_icon", "_landscape" or "_portrait"; "_icon" when none is given). When an icon
 * arrives it is shown the way the screen shows a cached one: on the game detail screen scaled by
 * GDCUtil.largeScale in place of its loading view, on the auto-download popup as it is. Other
 * images only fill the cache, from which the screens' pages load them.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.GDCUtil;

class ImageDownloadTask extends AsyncTask<GameEntry, Void, Bitmap> {
    final Activity activity;
    final Context context;
    final GameEntry game;
    final String imageSuffix;

    ImageDownloadTask(Activity activity, Context context, GameEntry game) {
        this(activity, context, game, "_icon");
    }

    ImageDownloadTask(Activity activity, Context context, GameEntry game, String imageSuffix) {
        this.activity = activity;
        this.context = context;
        this.game = game;
        this.imageSuffix = imageSuffix;
    }

    @Override
    protected Bitmap doInBackground(GameEntry... games) {
        GameEntry entry = games.length > 0 ? games[0] : game;
        GDCUtil.downloadImageToFile(entry, imageSuffix, false);
        return GDCUtil.loadCachedBitmap(entry.getProductId() + imageSuffix);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null || !imageSuffix.equals("_icon")) {
            return;
        }
        if (activity instanceof GDCGameItemDetailAcitivity) {
            GDCGameItemDetailAcitivity detail = (GDCGameItemDetailAcitivity) activity;
            detail.iconButton.setImageBitmap(GDCUtil.scaleBitmapToPercent(context, bitmap, GDCUtil.largeScale));
            detail.setLoadingVisible(R.id.gdc_layout_gamedetail_icon_loading, true);
        } else if (activity instanceof GDCAutoDownload) {
            GDCAutoDownload popup = (GDCAutoDownload) activity;
            popup.gameIcon.setImageBitmap(bitmap);
            popup.gameIcon.setVisibility(View.VISIBLE);
            popup.iconLoadingLayout.setVisibility(View.GONE);
        }
    }
}
