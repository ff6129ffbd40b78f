/*
 * Fetches one game's icon to a file with the "_icon" suffix off the UI thread, then redraws the
 * all-games grid so the fetched icon appears.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.solsatra.android.gdc.GDCCategoryAllGamesActivity;

public class AllGamesListRefreshTask extends AsyncTask<Object, Object, Object> {
	final GDCCategoryAllGamesActivity activity;
	GameInfo item;
	int position;
	Context context;

	private AllGamesListRefreshTask(GDCCategoryAllGamesActivity activity, Context context, GameInfo item, int position) {
		this.activity = activity;
		this.item = item;
		this.position = position;
		this.context = context;
	}

	// The last argument is not used.
	public AllGamesListRefreshTask(GDCCategoryAllGamesActivity activity, Context context, GameInfo item, int position, AllGamesTabChangeListener unused) {
		this(activity, context, item, position);
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		// This runs on a worker thread, so the fetch doesn't block the screen.
		GdcUtil.downloadImageToFile(item, "_icon", false);
		
		return null;
	}	

	@Override
	protected void onPostExecute(Object result) {
		// onPostExecute runs on the UI thread after the fetch returns, where invalidating the
		// grid's views is allowed; each visible cell is redrawn and can pick up the new icon.
		GDCCategoryAllGamesActivity.getGameGrid(activity).invalidateViews();
	}
}
