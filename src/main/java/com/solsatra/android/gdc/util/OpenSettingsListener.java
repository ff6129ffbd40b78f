/*
 * Moves on to the permission at requestIndex + 1, then opens the app's settings page through
 * OpenAppSettingsTask after a 100 ms delay.
 */
package com.solsatra.android.gdc.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * Dialog listener for the button that opens the app's Settings page.
 * Clears the in-progress flag, moves on to the next permission and then
 * opens the settings page and closes the dialog.
 */
final class OpenSettingsListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final int requestIndex;

    OpenSettingsListener(Activity activity, int requestIndex) {
        this.activity = activity;
        this.requestIndex = requestIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GDCUtil.isPermissionInProgress = false;
        // Unlike PermissionRetryListener, the feed update check runs here before the next
        // permission request.
        FeedManager.runWithUpdateCheck(activity, null);
        // The dialog is not dismissed here; OpenAppSettingsTask dismisses it after the delay, once
        // the settings page has been started.
        GDCUtil.requestNextPermission(activity, requestIndex + 1);
        // Open Settings after 100 ms
        new Handler().postDelayed(new OpenAppSettingsTask(this, dialog), 100L);
    }
}
