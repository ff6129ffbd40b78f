/*
 * Handles GDCAutoDownload's two buttons when the finger lifts. Yes records the click and opens the
 * download dialog for the popup's game on top of the popup, which stays until another app comes to
 * the front; Later records the click and closes the popup. false is always returned.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;

class DownloadTouchListener implements View.OnTouchListener {

    final GDCAutoDownload popup;

    DownloadTouchListener(GDCAutoDownload popup) {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            int id = v.getId();
            if (id == R.id.gdc_btn_dialog_yes) {
                popup.trackClickYes();
                GameDataManager.setCurrentGame(GDCAutoDownload.gameItem);
                GDCUtil.showGameDetail(popup, GDCAutoDownload.gameItem, false);
            } else if (id == R.id.gdc_btn_dialog_later) {
                popup.trackClickLater();
                popup.finish();
            }
        }
        return false;
    }
}
