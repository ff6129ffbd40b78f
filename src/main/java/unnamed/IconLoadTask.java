/*
 * Saves one game's icon to a file with the "_icon" suffix in the background, then refreshes the
 * category screen's current tab so the icon shows.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.solsatra.android.gdc.GDCCategoryActivity;

public class IconLoadTask extends AsyncTask<Object, Object, Object> {
	final GDCCategoryActivity activity;
	GameInfo item;
	int position;
	Context context;

	private IconLoadTask(GDCCategoryActivity activity, Context context, GameInfo item, int position) {
		this.activity = activity;
		this.item = item;
		this.position = position;
		this.context = context;
	}

	// The last argument is not used.
	public IconLoadTask(GDCCategoryActivity activity, Context context, GameInfo item, int position, CategoryTabChangeListener unused) {
		this(activity, context, item, position);
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		// Runs on a worker thread, keeping the slow fetch off the UI thread.
		GdcUtil.downloadImageToFile(item, "_icon", false);

		return null;
	}	

	@Override
	protected void onPostExecute(Object result) {
		// onPostExecute runs on the UI thread after the fetch, so the refresh can see the saved
		// file.
		GDCCategoryActivity.refreshCurrentTab(activity);
	}
}
