/*
 * Downloads one image of a game in the background, then shows the cached copy in the download
 * dialog, scaled by GDCUtil.largeScale.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.GDCUtil;

class IconLoadTask2 extends AsyncTask {

    private final DownloadingDialog download;
    String imageSuffix = "_icon";
    GameEntry game;
    Context context;

    IconLoadTask2(DownloadingDialog download, Context context, GameEntry game, String imageSuf) {
        this.download = download;
        this.game = game;
        this.context = context;
        // This replaces the "_icon" default, so the suffix passed in decides which image is
        // downloaded.
        this.imageSuffix = imageSuf;
    }

    @Override
    protected Object doInBackground(Object... params) {
        GDCUtil.downloadImageToFile(this.game, this.imageSuffix, false);
        return null;
    }


    @Override
    protected void onPostExecute(Object b) {
        // The icon suffix fills iconView. Any other suffix fills splashView from the "_landscape"
        // cache entry, whatever suffix was downloaded.
        if (imageSuffix == "_icon") {
            download.switchLoadingView(R.id.gdc_imgview_dowloading_icon, true);
            final Bitmap bitmapToLoad = GDCUtil.scaleBitmapToPercent(download.activity, GDCUtil.loadCachedBitmap(game.getProductId() + "_icon"), GDCUtil.largeScale);
            // A null bitmap leaves the view as it was, even though the loading view has already
            // been switched.
            if (bitmapToLoad != null) {
                download.iconView.setImageBitmap(bitmapToLoad);
            }
        } else {
            download.switchLoadingView(R.id.gdc_imgview_dowloading_dialog_splash, true);
            final Bitmap bitmapToLoad = GDCUtil.scaleBitmapToPercent(download.activity, GDCUtil.loadCachedBitmap(game.getProductId() + "_landscape"), GDCUtil.largeScale);
            if (bitmapToLoad != null) {
                download.splashView.setImageBitmap(bitmapToLoad);
            }
        }
    }
}
