/*
 * Opens the download dialog from the notice's OK button, reaching the activity, entry and free
 * flag through promptTask.parentTask.
 */
package com.solsatra.android.gdc.util;

import android.content.DialogInterface;

import com.solsatra.android.gdc.DownloadingDialog;

/**
 * Click listener for the OK button in the "already downloading" dialog.
 * Starts the download regardless of existing tasks.
 */
class DownloadPromptOkListener implements DialogInterface.OnClickListener {

    final DownloadPromptTask promptTask;

    DownloadPromptOkListener(DownloadPromptTask promptTask) {
        this.promptTask = promptTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            GDCUtil.logDebug("********* start download free from now *********");
            // Same construction as the direct path in ShowDownloadDialogTask, with a maximum
            // progress of 100; a change there should be mirrored here and in
            // DownloadPromptCancelListener.
            DownloadingDialog dlg = new DownloadingDialog(
                    this.promptTask.parentTask.activity,
                    this.promptTask.parentTask.downloadInfo,
                    Boolean.valueOf(this.promptTask.parentTask.freeDownload));
            dlg.setMaxProgress(100);
            dlg.show();
        } catch (Exception e) {
            GDCUtil.isPermissionPending = false;
            GDCUtil.logDebug("GDCUtil: ShowDownloadingDialog: Exception: " + e);
            e.printStackTrace();
        }
        // The notice is dismissed after the download dialog is shown, and also when creating that
        // dialog threw.
        dialog.dismiss();
    }
}
