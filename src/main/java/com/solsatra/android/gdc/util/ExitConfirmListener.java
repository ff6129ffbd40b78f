/*
 * Exit button handler that asks GDCUtil to exit, then leaves and finishes the given activity,
 * falling back to ending the process.
 */
package com.solsatra.android.gdc.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.solsatra.android.wrapper.DeviceUtils;

/**
 * Handles exit confirmation: dismisses the dialog, then moves the task back and
 * finishes the activity, or exits the process if that fails.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {

    final Activity activity;

    ExitConfirmListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // GDCUtil.exitApp runs before the dialog is dismissed and the activity finished.
        GDCUtil.exitApp();
        if (dialog != null) {
            dialog.dismiss();
        }
        try {
            activity.moveTaskToBack(true);
            activity.finish();
        } catch (Exception e) {
            GDCUtil.logDebug("GDCUtil: ShowExitConfirmDialog: Exception: " + e);
            // System.exit does not return, so the two resets below run only when moving back and
            // finishing succeeded.
            System.exit(0);
        }
        GDCUtil.isFirstResume = true;
        DeviceUtils.locationStatus = -1;
    }
}
