/*
 * For a free game when online and GdcUtil.cacheReady is false, checks external storage and then
 * starts FreeGameDownloadRunnable on a new thread. Otherwise it shows an error dialog or a wait
 * toast. The billing activity is finished on each branch.
 */
package unnamed;

import android.content.DialogInterface;

import com.solsatra.android.gdc.GDCDetailBilling;
import com.solsatra.android.gdc.R;

public class FreeDownloadClickListener implements DialogInterface.OnClickListener {
    final GDCDetailBilling activity;

    public FreeDownloadClickListener(GDCDetailBilling activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (GdcUtil.isNetworkConnected()) {
        	if (!GdcUtil.cacheReady) {
	        	// The space needed is the game's file size plus one byte.
	        	if (!GdcUtil.checkExternalStorage(GDCDetailBilling.getGameProfile(activity).getFileSizeBytes() + 1L)) {
					AppWidgetBase.showNetworkErrorDialog(R.string.gdc_string_external_storage_error);
					activity.finish();
	        	} else {
		        	// The download runs on its own thread, off the UI thread.
		        	Thread freeDownloader = new Thread(new FreeGameDownloadRunnable(this));
		        	freeDownloader.start();
	        	}
        	} else {
				GdcUtil.showWaitDownloadToast(activity.getBaseContext());
        	}
            activity.finish();
        } else {
            AppWidgetBase.showNetworkErrorDialog(R.string.gdc_string_notify_network_error);
            activity.finish();
        }
    }
}
