/*
 * Loads the fragment's bitmap off the UI thread, then shows it and hides the loading layout.
 */
package com.solsatra.android.gdc;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import com.solsatra.android.gdc.util.GDCUtil;

/**
 * Preview Task.
 */
class SplashImageTask extends AsyncTask<Void, Bitmap, Void> {
    final SplashFragment fragment;

    SplashImageTask(SplashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Bitmap bitmap = GDCUtil.loadBitmap(fragment.imagePath, fragment.animName);
        // Publishing the bitmap as progress makes onProgressUpdate set it on the UI thread; a null
        // bitmap leaves the image unchanged.
        publishProgress(bitmap);
        return (null);
    }

    @Override
    protected void onPostExecute(Void unused) {
        // This also runs when no bitmap came back, so the loading layout is hidden either way.
        fragment.showLoading(false);
    }

    @Override
    protected void onProgressUpdate(Bitmap... item) {
        Bitmap bitmap = item[0];
        if (bitmap != null) {
            fragment.splashImage.setImageBitmap(bitmap);
        }
    }
}
