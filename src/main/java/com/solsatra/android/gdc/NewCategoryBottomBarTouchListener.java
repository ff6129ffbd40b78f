/*
 * Maps a finger lift on the bottom bar to an action by view id: going back, opening the downloads
 * or settings screen as a new task, or showing the exit confirmation. Other ids do nothing, and
 * the event is never consumed.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import com.solsatra.android.gdc.util.GDCUtil;

class NewCategoryBottomBarTouchListener implements View.OnTouchListener {
    final GDCNewCategoryActivity activity;

    NewCategoryBottomBarTouchListener(GDCNewCategoryActivity activity) {
        this.activity = activity;
    }

    private void handleBottomBarClick(int id) {
        switch (id) {
            case R.id.gdc_imgbtn_shop_bottom_bar_back:
                activity.onBackPressed();
                return;

            case R.id.gdc_imgbtn_shop_bottom_bar_download:
                // The category activity is not finished here, unlike the shop buttons.
                final Intent i = new Intent(activity, GDCMyDownloadActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
                return;

            case R.id.gdc_imgbtn_shop_bottom_bar_setting:
                final Intent j = new Intent(activity, GDCSettingsActivity.class);
                j.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(j);
                return;

            case R.id.gdc_imgbtn_shop_bottom_bar_close:
                // The returned dialog is kept in exitDialog, replacing any earlier reference.
                activity.exitDialog = GDCUtil.showExitConfirmDialog(GDCNewCategoryActivity.activity);
                return;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the lift acts; down and move events just return false.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                int id = v.getId();
                handleBottomBarClick(id);
                return false;
        }

        return false;
    }
}
