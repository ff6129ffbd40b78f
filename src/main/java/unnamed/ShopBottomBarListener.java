/*
 * Routes releases on the shop's bottom bar: close finishes the shop activities and then this one,
 * while settings, downloads and browser each start their own activity with FLAG_ACTIVITY_NEW_TASK.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.gdc.GDCCategoriesActivity;
import com.solsatra.android.gdc.GDCMyDownloadActivity;
import com.solsatra.android.gdc.GDCSettingsActivity;
import com.solsatra.android.gdc.GDCShopActivity;
import com.solsatra.android.gdc.R;

public class ShopBottomBarListener implements View.OnTouchListener {
	final GDCShopActivity activity;

	public ShopBottomBarListener(GDCShopActivity activity) {
		this.activity = activity;
	}

	/**
	 * Ids that match no bottom-bar button fall through and do nothing.
	 */
	private void handleBottomBarClick(int id) {
		Intent i = null;
		Handler deferredInjection = new Handler(activity.getMainLooper());
		switch (id) {
			case R.id.gdc_imgbtn_shop_bottom_bar_close:
				// exit Browser & Shop
				LoaderUtil.finishShopActivities();
				// This activity is finished after the shared shop activities have been told to
				// finish.
				activity.finish();
				break;
			case R.id.gdc_imgbtn_shop_bottom_bar_setting:
				i = new Intent(activity, GDCSettingsActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(i);
				break;
			case R.id.gdc_imgbtn_shop_bottom_bar_download:
				i = new Intent(activity, GDCMyDownloadActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(i);
				break;
			case R.id.gdc_btn_shop_bottom_bar_browser:
				i = new Intent(activity, GDCCategoriesActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(i);
				break;

			default:
				break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = -1;

		// Acts only on ACTION_UP, and onTouch always returns false, so each button's own
		// pressed-state and click handling still run.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				id = v.getId();
				handleBottomBarClick(id);
				break;

			default:
				break;
		}

		return false;
	}
}
