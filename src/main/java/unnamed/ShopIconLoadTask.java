package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.solsatra.android.gdc.GDCShopActivity;

/**
 * Asynchronous task to download icons.
 */


public class ShopIconLoadTask extends AsyncTask {

	GameInfo item;
	int mode;
	Context context;
	final GDCShopActivity activity;


	/**
	 * Create a new async task. The task must be activated by calling {@link #execute(Object...)}.
	 * 
	 * @param context The context of our activity.
	 * @param item The item to load the icon for.
	 * @param mode The icon mode.
	 */
	private ShopIconLoadTask(GDCShopActivity activity, Context context, GameInfo item, int mode) {
		this.activity = activity;
		this.item = item;
		this.mode = mode;
		this.context = context;
	}

	/**
	 * The extra argument is ignored; this only delegates to the private constructor.
	 */
	public ShopIconLoadTask(GDCShopActivity activity, Context context, GameInfo item, int mode, ShopLogoRefreshTask unused) {
		this(activity, context, item, mode);
	}

	/**
	 * Runs off the UI thread; the icon is written to a file and nothing is returned.
	 */
	protected Object doInBackground(Object... arg0) {
		// Start to load data
		LoaderUtil.downloadImageToFile(item, "_icon", false);
		return null;
	}

	protected void onPostExecute(Object result) {
		// Runs on the UI thread after the download, so the list repaints with the new icon.
		GDCShopActivity.requestRefresh(activity); // trigger a re-paint
	}

}
