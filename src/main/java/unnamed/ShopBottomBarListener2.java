/*
 * Touch listener for the offline shop's bottom bar that acts on finger release according to view
 * id: the close button finishes the shop activities and this activity, and the settings, download
 * and browser buttons each start their own screen in a new task.
 */
package unnamed;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.gdc.GDCCategoriesActivity;
import com.solsatra.android.gdc.GDCMyDownloadActivity;
import com.solsatra.android.gdc.GDCSettingsActivity;
import com.solsatra.android.gdc.GDCShopOfflineActivity;
import com.solsatra.android.gdc.R;

public class ShopBottomBarListener2 implements View.OnTouchListener {
    final GDCShopOfflineActivity activity;

    public ShopBottomBarListener2(GDCShopOfflineActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Ids not matched by any case are ignored.
     */
    private void onBottomBarButton(int viewId) {
        switch (viewId) {
            case R.id.gdc_imgbtn_shop_bottom_bar_close: {
                GdcUtil.finishShopActivities();
                this.activity.finish();
                break;
            }
            case R.id.gdc_imgbtn_shop_bottom_bar_setting: {
                Intent intent = new Intent(this.activity, GDCSettingsActivity.class);
                intent.addFlags(268435456);
                this.activity.startActivity(intent);
                break;
            }
            case R.id.gdc_imgbtn_shop_bottom_bar_download: {
                Intent intent = new Intent(this.activity, GDCMyDownloadActivity.class);
                intent.addFlags(268435456);
                this.activity.startActivity(intent);
                break;
            }
            case R.id.gdc_btn_shop_bottom_bar_browser: {
                Intent intent = new Intent(this.activity, GDCCategoriesActivity.class);
                intent.addFlags(268435456);
                this.activity.startActivity(intent);
            }
        }
    }

    public boolean onTouch(View view, MotionEvent event) {
        // Masking with 0xFF keeps only the action code; 1 is ACTION_UP, so a press or drag alone
        // never navigates.
        switch (event.getAction() & 0xFF) {
            case 1: {
                this.onBottomBarButton(view.getId());
                break;
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }
}
