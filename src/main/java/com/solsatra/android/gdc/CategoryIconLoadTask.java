/*
 * Background task that downloads one game's icon to a file and then refreshes the category
 * activity's current tab. doInBackground runs off the UI thread and onPostExecute runs on it, so
 * the refresh can touch views.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.os.AsyncTask;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.GDCUtil;

class CategoryIconLoadTask extends AsyncTask
{
    GameEntry item;
    Context context;
    int position = 0;
    final GDCCategoryActivity activity;

    CategoryIconLoadTask(GDCCategoryActivity gdcCategoryActivity, Context acontext, GameEntry adata, int aposition)
    {
        activity = gdcCategoryActivity;
        item = adata;
        position = aposition;
        context = acontext;
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        GDCUtil.downloadImageToFile(item, "_icon", false);
        // Nothing is returned, so onPostExecute always receives null.
        return null;
    }

    @Override
    protected void onPostExecute(Object bitmap)
    {
        activity.refreshCurrentTab();
    }
}
