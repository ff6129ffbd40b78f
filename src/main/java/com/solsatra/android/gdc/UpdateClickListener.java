/*
 * Click listener shared by the three buttons of GDCAutoUpdate's confirm layout. Update starts the
 * download (state 3) once the network state allows it and the update response holds a URL; No
 * ends the prompt (state 4); Options opens the Wi-Fi settings when the update needs Wi-Fi and the
 * general settings otherwise.
 */
package com.solsatra.android.gdc;

import android.view.View;

class UpdateClickListener implements View.OnClickListener {

    final GDCAutoUpdate activity;

    UpdateClickListener(GDCAutoUpdate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_ly_confirm_update_yes) {
            if (activity.refreshNetworkState() && activity.checkUrl()) {
                activity.setState(3);
            }
        } else if (id == R.id.bt_ly_confirm_update_no) {
            activity.setState(4);
        } else if (id == R.id.bt_ly_options) {
            if (GDCAutoUpdate.useWifiOnly) {
                activity.openWifiSettings();
            } else {
                activity.openSettings();
            }
        }
    }
}
