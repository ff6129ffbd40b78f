/*
 * Background task that downloads a game's icon to a file and then redraws the all-games grid.
 * doInBackground runs off the UI thread and onPostExecute runs on it.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.os.AsyncTask;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.GDCUtil;

class AllGamesIconLoadTask extends AsyncTask
{
    GameEntry item;
    Context context;
    int position = 0;
    final GDCCategoryAllGamesActivity activity;

    AllGamesIconLoadTask(GDCCategoryAllGamesActivity gdcCategoryAllGamesActivity, Context acontext, GameEntry adata, int aposition)
    {
        activity = gdcCategoryAllGamesActivity;
        item = adata;
        position = aposition;
        context = acontext;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        GDCUtil.downloadImageToFile(item, "_icon", false);

        return null;
    }

    @Override
    protected void onPostExecute(Object bitmap)
    {
        // Requires gameGrid to be set by the time the download completes.
        activity.gameGrid.invalidateViews();
    }
}
