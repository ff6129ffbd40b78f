/*
 * Handles the finger lifting from one of the three buttons of the online push-notification popup.
 * It stores the matching opt-in values through GDCUtil.saveData, then closes the popup after
 * clearing its static visible flag.
 */
package com.solsatra.android.gdc;

import android.view.MotionEvent;
import android.view.View;

import com.solsatra.android.gdc.util.GDCUtil;

class NotificationPopupTouchListener implements View.OnTouchListener {

    final GDCOnlineNotificationPopup activity;
    
    NotificationPopupTouchListener(GDCOnlineNotificationPopup popup) {
        super();
        this.activity = popup;
        return;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Only action 1 after masking with 255, the up of a gesture, is handled; down and move
        // pass through untouched.
        switch (event.getAction() & 255) {
            case 1:
                switch (v.getId()) {
                    // Declining turns off all five auto-install and notification settings and
                    // stops the popup from being shown again.
                    case R.id.gdc_btn_online_pn_popup_NO:
                        GDCUtil.saveData("SAVE_AUTOINSTALL_WIFI", "0");
                        GDCUtil.saveData("SAVE_AUTOINSTALL_MOBILE_DATA", "0");
                        GDCUtil.saveData("SAVE_PLAY_NOTIFY", "0");
                        GDCUtil.saveData("SAVE_PUSH_NOTIFY", "0");
                        GDCUtil.saveData("SAVE_LAUNCH_NOTIFY", "0");
                        GDCUtil.saveData("SHOW_PN_POP_UP", "0");
                        break;
                    case R.id.gdc_btn_online_pn_popup_OK:
                        GDCUtil.saveData("SAVE_AUTOINSTALL_WIFI", "1");
                        GDCUtil.saveData("SAVE_AUTOINSTALL_MOBILE_DATA", "1");
                        GDCUtil.saveData("SAVE_PLAY_NOTIFY", "1");
                        GDCUtil.saveData("SAVE_PUSH_NOTIFY", "1");
                        GDCUtil.saveData("SAVE_LAUNCH_NOTIFY", "1");
                        GDCUtil.saveData("SHOW_PN_POP_UP", "0");
                        break;
                    // Later leaves the popup enabled and stores the current time, so a later check
                    // can decide when to ask again.
                    case R.id.gdc_btn_online_pn_popup_Later:
                        GDCUtil.saveData("SHOW_PN_POP_UP", "1");
                        GDCUtil.saveData("SHOW_PN_POP_UP_TIMER", Long.valueOf(System.currentTimeMillis()));
                        break;
                }
                // Runs for every up on a view using this listener, even one matching no button, so
                // such a touch also closes the popup.
                GDCOnlineNotificationPopup.visible = false;
                this.activity.finish();
                break;
        }
        // Returning false leaves the event unconsumed, so the view still processes it.
        return false;
    }
}
