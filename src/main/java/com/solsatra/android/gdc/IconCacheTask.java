/*
 * Downloads one game's icon to a file on a background thread, then redraws the category grid so
 * its cells can pick up the saved image.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.os.AsyncTask;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.GDCUtil;

class IconCacheTask extends AsyncTask<Object, Object, Object> {
    final GDCNewCategoryActivity activity;
    GameEntry item;
    int position;
    Context context;

    IconCacheTask(GDCNewCategoryActivity activity, Context context, GameEntry item, int position) {
        this.activity = activity;
        this.item = item;
        this.position = position;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object... params) {
        GDCUtil.downloadImageToFile(item, "_icon", false);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // onPostExecute runs on the main thread, so it may touch the grid once the download has
        // finished.
        activity.gameGrid.invalidateViews();
    }
}
