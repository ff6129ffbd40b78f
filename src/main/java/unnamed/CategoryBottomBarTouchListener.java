/*
 * Handles the category screen's bottom bar. When a button is released, its id selects closing all
 * shop screens, a back press, or opening the downloads or settings screen. Other ids are ignored.
 */
package unnamed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.gdc.GDCCategoryActivity;
import com.solsatra.android.gdc.GDCMyDownloadActivity;
import com.solsatra.android.gdc.GDCSettingsActivity;
import com.solsatra.android.gdc.R;

public class CategoryBottomBarTouchListener implements View.OnTouchListener {
	final GDCCategoryActivity activity;

	public CategoryBottomBarTouchListener(GDCCategoryActivity activity) {
		this.activity = activity;
	}

	
	private void handleBottomBarButton(int buttonId) {
		Intent newIntent;
		
		switch (buttonId) {
		case R.id.gdc_imgbtn_shop_bottom_bar_close:
			// Shop screens close before this activity finishes, so a single tap ends the whole
			// shop flow.
			GdcUtil.finishShopActivities();		
			activity.finish();
			break;
		case R.id.gdc_imgbtn_shop_bottom_bar_back:
			activity.onBackPressed();
			break;
		case R.id.gdc_imgbtn_shop_bottom_bar_download:
			newIntent = new Intent(activity, GDCMyDownloadActivity.class);
			// NEW_TASK lets the target screen start in its own task instead of being stacked on
			// this one.
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(newIntent);
			break;
		case R.id.gdc_imgbtn_shop_bottom_bar_setting:
			newIntent = new Intent(activity, GDCSettingsActivity.class);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(newIntent);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
			handleBottomBarButton(v.getId());
			break;
		}
		// The touch is not consumed, so normal view handling continues.
		return false;
	}
}
