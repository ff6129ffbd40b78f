/*
 * Touch handler for the category screen's bottom bar buttons. On finger lift it maps the view id
 * to back, downloads, settings or exit confirmation. Returning false leaves the event unconsumed,
 * so other handlers on the view still receive it.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.gdc.util.GDCUtil;

class CategoryBottomBarTouchListener implements View.OnTouchListener
{
    final GDCCategoryActivity activity;

    CategoryBottomBarTouchListener(GDCCategoryActivity a)
    {
        activity = a;
    }


    /**
     * Ids not listed fall through the switch and are ignored.
     */
    private void handleBottomBarClick(int id)
    {
        switch (id)
        {
            case R.id.gdc_imgbtn_shop_bottom_bar_back:
                activity.onBackPressed();
                break;
            case R.id.gdc_imgbtn_shop_bottom_bar_download:
                Intent myDownloadIntent = new Intent(activity, GDCMyDownloadActivity.class);
                myDownloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(myDownloadIntent);
                break;
            case R.id.gdc_imgbtn_shop_bottom_bar_setting:
                Intent settingIntent = new Intent(activity, GDCSettingsActivity.class);
                settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(settingIntent);
                break;
            case R.id.gdc_imgbtn_shop_bottom_bar_close:
                // The dialog is shown on the static GDCCategoryActivity.activity, not on the
                // instance held by this listener.
                GDCUtil.showExitConfirmDialog(GDCCategoryActivity.activity);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Masking drops the pointer index bits, so the comparison sees only the action itself.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_UP:
                handleBottomBarClick(v.getId());
                break;
        }
        // Not consuming the event keeps the view's own touch handling, such as its pressed state,
        // working.
        return false;
    }
}
