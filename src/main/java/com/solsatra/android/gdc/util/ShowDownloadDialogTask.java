/*
 * Decides how to open the download dialog for one GameEntry: at once, or behind a notice built by
 * DownloadPromptTask. The notice's listeners read this task's fields to open the same dialog
 * later.
 */
package com.solsatra.android.gdc.util;

import android.app.Activity;

import com.solsatra.android.gdc.ApkInstallerService;
import com.solsatra.android.gdc.DownloadingDialog;
import com.solsatra.android.gdc.model.GameEntry;

/**
 * Shows the download progress dialog. If other downloads are running and none
 * belongs to this entry, a notice dialog is shown first on the UI thread.
 */
final class ShowDownloadDialogTask implements Runnable {

    final GameEntry downloadInfo;
    final Activity activity;
    final boolean freeDownload;

    ShowDownloadDialogTask(GameEntry downloadInfo, Activity activity, boolean freeDownload) {
        this.downloadInfo = downloadInfo;
        this.activity = activity;
        this.freeDownload = freeDownload;
    }

    @Override
    public void run() {
        // Other downloads running but none for this entry: show the notice first
        if (ApkInstallerService.hasDownloads()
                && ApkInstallerService.getDownloadTask(this.downloadInfo.getProductId()) == null) {
            // The notice is posted to the UI thread, while the direct path below builds the dialog
            // on whatever thread runs this task.
            this.activity.runOnUiThread(new DownloadPromptTask(this));
        } else {
            try {
                GDCUtil.logDebug("********* start download free from now *********");
                DownloadingDialog dialog = new DownloadingDialog(this.activity, this.downloadInfo, Boolean.valueOf(this.freeDownload));
                dialog.setMaxProgress(100);
                dialog.show();
            } catch (Exception e) {
                // A failed dialog clears isPermissionPending, the only shared state changed on
                // this path.
                GDCUtil.isPermissionPending = false;
                GDCUtil.logDebug("GDCUtil: ShowDownloadingDialog: Exception: " + e);
                e.printStackTrace();
            }
        }
    }
}
