package com.solsatra.android.gdc.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Cancel listener of the permission dialog: clears the in-progress flag and
 * runs the feed update check, as a permission answer that needs no dialog does.
 */
final class PermissionDialogCancelListener implements DialogInterface.OnCancelListener {

    final Activity activity;

    PermissionDialogCancelListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        GDCUtil.isPermissionInProgress = false;
        FeedManager.runWithUpdateCheck(activity, null);
    }
}
