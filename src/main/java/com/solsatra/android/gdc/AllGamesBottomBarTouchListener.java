/*
 * Touch handler for the all-games screen's bottom bar. On finger lift it maps the button id to
 * back, downloads, settings or exit confirmation. Unlike the category screen's handler, it keeps
 * the exit dialog in the activity's menuDialog field. Returning false leaves the event unconsumed.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.gdc.util.GDCUtil;

class AllGamesBottomBarTouchListener implements View.OnTouchListener
{
    final GDCCategoryAllGamesActivity activity;

    AllGamesBottomBarTouchListener(GDCCategoryAllGamesActivity gdcCategoryAllGamesActivity)
    {
        activity = gdcCategoryAllGamesActivity;
    }


    /**
     * Unknown ids fall through the switch without effect.
     */
    private void handleBottomBarAction(int id)
    {
        switch (id)
        {
            case R.id.gdc_imgbtn_shop_bottom_bar_back:
                activity.onBackPressed();
                break;
            case R.id.gdc_imgbtn_shop_bottom_bar_download:
                Intent myDownloadIntent = new Intent(activity, GDCMyDownloadActivity.class);
                // Downloads and settings open as new activities on top; this activity is not
                // finished.
                myDownloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(myDownloadIntent);
                break;
            case R.id.gdc_imgbtn_shop_bottom_bar_setting:
                Intent settingIntent = new Intent(activity, GDCSettingsActivity.class);
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(settingIntent);
                break;
            case R.id.gdc_imgbtn_shop_bottom_bar_close:
                // The dialog is shown on the static currentActivity, and its reference is stored
                // so the activity can reach it later.
                activity.menuDialog = GDCUtil.showExitConfirmDialog(GDCCategoryAllGamesActivity.currentActivity);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_UP:
                handleBottomBarAction(v.getId());
                break;
        }
        return false;
    }
}
