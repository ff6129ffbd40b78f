/*
 * Opens the download dialog when the notice is cancelled, reaching the activity, entry and free
 * flag through promptTask.parentTask.
 */
package com.solsatra.android.gdc.util;

import android.content.DialogInterface;

import com.solsatra.android.gdc.DownloadingDialog;

/**
 * Cancel listener for the "already downloading" dialog.
 * Behaves like {@link DownloadPromptOkListener} — starts the download.
 */
class DownloadPromptCancelListener implements DialogInterface.OnCancelListener {

    final DownloadPromptTask promptTask;

    DownloadPromptCancelListener(DownloadPromptTask promptTask) {
        this.promptTask = promptTask;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        try {
            GDCUtil.logDebug("********* start download free from now *********");
            // Same construction as ShowDownloadDialogTask and DownloadPromptOkListener, including
            // the maximum progress of 100, so all three must be kept alike.
            DownloadingDialog dlg = new DownloadingDialog(
                    this.promptTask.parentTask.activity,
                    this.promptTask.parentTask.downloadInfo,
                    Boolean.valueOf(this.promptTask.parentTask.freeDownload));
            dlg.setMaxProgress(100);
            dlg.show();
        } catch (Exception e) {
            // As on the other paths, a failed dialog clears isPermissionPending and logs the
            // exception.
            GDCUtil.isPermissionPending = false;
            GDCUtil.logDebug("GDCUtil: ShowDownloadingDialog: Exception: " + e);
            e.printStackTrace();
        }
        dialog.cancel();
    }
}
