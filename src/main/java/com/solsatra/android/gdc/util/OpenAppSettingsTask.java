/*
 * Delayed step of OpenSettingsListener that reads the activity through the listener and closes the
 * dialog it was handed.
 */
package com.solsatra.android.gdc.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's details page in the system settings, then dismisses the dialog.
 */
class OpenAppSettingsTask implements Runnable {

    final OpenSettingsListener listener;
    final DialogInterface dialog;

    OpenAppSettingsTask(OpenSettingsListener listener, DialogInterface dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data URI is "package:" followed by this app's package name, which makes settings
        // open this app's own details page.
        intent.setData(Uri.parse("package:" + listener.activity.getPackageName()));
        // FLAG_ACTIVITY_NEW_TASK starts the settings page in a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        listener.activity.startActivity(intent);
        dialog.dismiss();
    }
}
