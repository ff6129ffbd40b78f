/*
 * OK button handler that asks the system for one permission, chosen by index from
 * GDCUtil.PERMISSIONS, marks a request as in progress and closes the prompt.
 */
package com.solsatra.android.gdc.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog listener for the permission request prompt.
 * When the user taps OK, requests the target permission from the Activity
 * via Activity.requestPermissions().
 */
final class PermissionRequestListener implements DialogInterface.OnClickListener {

    final int permissionIndex;
    final Activity activity;

    PermissionRequestListener(int permissionIndex, Activity activity) {
        this.permissionIndex = permissionIndex;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Request the target permission natively
        String[] permissions = new String[]{GDCUtil.PERMISSIONS[permissionIndex]};
        // requestPermissions exists from API 23; the answer comes back to the activity's
        // onRequestPermissionsResult with SMS_REQUEST_CODE.
        activity.requestPermissions(permissions, GDCUtil.SMS_REQUEST_CODE);
        GDCUtil.isPermissionInProgress = true;
        dialog.dismiss();
    }
}
