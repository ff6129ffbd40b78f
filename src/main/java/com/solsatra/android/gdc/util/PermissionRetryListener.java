/*
 * Skips the current permission prompt and moves on to the one at requestIndex + 1.
 */
package com.solsatra.android.gdc.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog listener that clears the in-progress flag, moves on to the next
 * permission, dismisses the dialog and then runs the feed update check.
 */
final class PermissionRetryListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final int requestIndex;

    PermissionRetryListener(Activity activity, int requestIndex) {
        this.activity = activity;
        this.requestIndex = requestIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GDCUtil.isPermissionInProgress = false;
        // The in-progress flag is cleared before the next request starts, and the feed update
        // check runs only after the dialog is dismissed.
        GDCUtil.requestNextPermission(activity, requestIndex + 1);
        dialog.dismiss();
        FeedManager.runWithUpdateCheck(activity, null);
    }
}
