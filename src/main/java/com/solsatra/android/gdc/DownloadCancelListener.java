/*
 * Handles the cancel button on the download dialog. It marks the download finished, tells the
 * installer service to cancel, and resets the stored progress. It then exits the app, opens
 * GDCAutoUpdate, or runs an update check, and finally closes the dialog.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;
import android.content.Intent;
import com.solsatra.android.gdc.util.FeedManager;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.wrapper.DeviceUtils;

class DownloadCancelListener implements DialogInterface.OnClickListener {

    private final DownloadingDialog download;

    DownloadCancelListener(DownloadingDialog download) {
        this.download = download;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // This is set first so that a ResolveDownloadUrlTask that has not yet sent its request
        // will skip sending the download.
        download.finished = true;
        Intent inputIntent = new Intent("com.solsatra.android.gdc.action.download.input");
        inputIntent.putExtra("message", "cancel");
        if (!download.updateMode) {
            inputIntent.putExtra("gamePID", download.game.getProductId());
            ApkInstallerService.updateProgress(download.game.getProductId(), 0);
        } else {
            ApkInstallerService.updateProgress("newVersion", 0);
        }

        // A mandatory new version blocks the shop: in update mode the app exits, and otherwise the
        // auto-update screen opens in a new task.
        if (FeedManager.isNewVersionAvailable() && FeedManager.updateMandatory) {
            if (download.updateMode) {
                DeviceUtils.setSdkProvider(null);
                GDCUtil.exitApp();
                GDCMainShop.state = 8;
            } else {
                Intent intent3 = new Intent(download.activity, GDCAutoUpdate.class);
                intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                download.activity.startActivity(intent3);
            }
        } else if (!download.updateMode) {
            FeedManager.runWithUpdateCheck(download.activity, null);
        }

        android.support.v4.content.LocalBroadcastManager.getInstance(download.activity).sendBroadcast(inputIntent);
        dialog.dismiss();
        download.cancel();
    }
}
