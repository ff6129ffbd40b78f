/*
 * Turns finger-up touches on the all-games screen's shop bottom bar into one of four actions,
 * picked by the touched view's id: close the shop screens, go back, or open the downloads or
 * settings screen. onTouch passes the id to handleBottomBarButton, and an id that matches no case
 * does nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.gdc.GDCCategoryAllGamesActivity;
import com.solsatra.android.gdc.GDCMyDownloadActivity;
import com.solsatra.android.gdc.GDCSettingsActivity;
import com.solsatra.android.gdc.R;

public class AllGamesBottomBarTouchListener implements View.OnTouchListener {
	final GDCCategoryAllGamesActivity activity;

	public AllGamesBottomBarTouchListener(GDCCategoryAllGamesActivity activity) {
		this.activity = activity;
	}

	
	private void handleBottomBarButton(int buttonId) {
		Intent newIntent;
		
		switch (buttonId) {
		case R.id.gdc_imgbtn_shop_bottom_bar_close:
			// The other shop screens are closed first, then this activity finishes, so the close
			// button leaves no shop screen open.
			GdcUtil.finishShopActivities();		
			activity.finish();
			break;
		case R.id.gdc_imgbtn_shop_bottom_bar_back:
			activity.onBackPressed();
			break;
		case R.id.gdc_imgbtn_shop_bottom_bar_download:
			newIntent = new Intent(activity, GDCMyDownloadActivity.class);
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
		// Returning false leaves the touch unconsumed, so the view still runs its own touch
		// handling.
		return false;
	}
}
