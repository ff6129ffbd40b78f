/*
 * Builds and shows the notice for ShowDownloadDialogTask. Both its OK button and its cancel path
 * lead to listeners that open the download dialog, so the notice informs the user but cannot stop
 * the download.
 */
package com.solsatra.android.gdc.util;

import com.solsatra.android.gdc.AlertDialogBuilder;
import com.solsatra.android.gdc.AlertDialogHandle;

/**
 * Runs on the Activity's UI thread to show an "already downloading" notice
 * with an OK button. Both OK and cancelling the dialog start the download.
 */
class DownloadPromptTask implements Runnable {

    final ShowDownloadDialogTask parentTask;

    DownloadPromptTask(ShowDownloadDialogTask parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public void run() {
        String message = GameDataManager.getLocalizedString("gdc_string_downloading_notify");
        String okLabel = GameDataManager.getLocalizedString("gdc_string_button_ok");
        AlertDialogHandle dialog = new AlertDialogBuilder(this.parentTask.activity)
                .setMessage(message)
                .setPositiveButton(okLabel, new DownloadPromptOkListener(this))
                .create();
        // The cancel listener is set on the built dialog, so a cancel such as the back key also
        // reaches DownloadPromptCancelListener.
        dialog.setOnCancelListener(new DownloadPromptCancelListener(this));
        dialog.show();
    }
}
