/*
 * Receives installer broadcasts for a DownloadingDialog: "process" messages update its progress bar,
 * and "finished" closes the dialog along with any open cancel confirmation, then shows the finish
 * dialog when the game's APK was saved.
 */
package com.solsatra.android.gdc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ProgressReceiver extends BroadcastReceiver {

    private final DownloadingDialog download;

    ProgressReceiver(DownloadingDialog download) {
        this.download = download;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        if (message.equals("process")) {
            // Real numbers have arrived, so the bar leaves its indeterminate state; any missing
            // extra defaults to 0.
            download.progressBar.setIndeterminate(false);
            int progress = intent.getIntExtra("process", 0);
            long curSize = intent.getLongExtra("curSize", 0);
            long totalSize = intent.getLongExtra("totalSize", 0);

            download.updateProgress(progress, curSize, totalSize);
        } else if (message.equals("finished")) {
            // Exceptions from closing either dialog are printed rather than thrown out of
            // onReceive.
            try {
                download.cancel();
                if ((download.cancelDialog != null) && (download.cancelDialog.isShowing())) {
                    download.cancelDialog.cancel();
                }
                // A game whose APK was saved gets the finish dialog on the same screen.
                if (download.game != null && new java.io.File(download.game.getSavePath()).exists()) {
                    DownloadFinishDialog.currentGame = download.game;
                    DownloadFinishDialog.activity = download.activity;
                    new DownloadFinishDialog(download.activity).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
