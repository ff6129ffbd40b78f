/*
 * Touch listener for the bottom bar of GDCCategoriesActivity. On finger-up it routes the touched
 * view's id to Back, the downloads screen, the settings screen or the exit confirmation dialog.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.gdc.util.GDCUtil;

class BottomBarTouchListener implements View.OnTouchListener 
{
    final GDCCategoriesActivity activity;
    
    BottomBarTouchListener(final GDCCategoriesActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Ids that match none of these cases are ignored.
     */
    private void handleBottomBarClick(final int id)
    {
        switch (id) {
            case R.id.gdc_imgbtn_shop_bottom_bar_back:
                activity.onBackPressed();
                break;
            case R.id.gdc_imgbtn_shop_bottom_bar_download:
                Intent downloadManagerIntent = new Intent (activity,
                        GDCMyDownloadActivity.class);
                // NEW_TASK is added to the intent before it is started from the activity.
                downloadManagerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(downloadManagerIntent);
                break;
            case R.id.gdc_imgbtn_shop_bottom_bar_setting:
                Intent settingsIntent = new Intent (activity, 
                        GDCSettingsActivity.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(settingsIntent);
                break;
            case R.id.gdc_imgbtn_shop_bottom_bar_close:
                // The dialog uses the static GDCCategoriesActivity.activity, not the activity this
                // listener holds.
                GDCUtil.showExitConfirmDialog(GDCCategoriesActivity.activity);
                break;   
        }
        
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        // Acts only on finger-up, after the mask strips the pointer index bits.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                handleBottomBarClick(v.getId());
                break;
        }
        // Not consuming the event lets the button keep its normal pressed-state handling.
        return false;
    }
}
