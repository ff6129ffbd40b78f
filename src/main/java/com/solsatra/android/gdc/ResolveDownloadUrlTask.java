/*
 * Works out the download URL for the dialog's game, stores it in download.title, and asks the
 * installer service to start downloading it. In update mode the existing title is sent unchanged,
 * with a newVersion flag added.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;

class ResolveDownloadUrlTask implements Runnable {

    final DownloadingDialog download;

    ResolveDownloadUrlTask(DownloadingDialog download) {
        this.download = download;
    }

    @Override
    public void run() {
        if (!download.updateMode) {
            GameEntry game = GameDataManager.findStoredGame(download.game);
            // A stored premium game with a non-empty getImagePath() uses that path directly as the
            // URL. The path goes through resolveRedirectUrl when it contains the prefix checked
            // below.
            if (game != null && game.isPremium() && !game.getImagePath().equals("")) {
                download.title = game.getImagePath();
                if (download.title.indexOf("http://short.example/") >= 0) {
                    download.title = GDCUtil.resolveRedirectUrl(download.title);
                }
            } else {
                String downloadId = download.game.getFreeDownloadUrl().trim();
                // For new installs the revision is replaced by a free download URL, tagged
                // PUSH_NOTIF when paused and USER_DLD otherwise.
                if (GDCUtil.isNewInstall) {
                    if (GDCUtil.isPaused) {
                        downloadId = GDCUtil.buildFreeDownloadUrl(download.game.getProductId(), "PUSH_NOTIF");
                    } else {
                        downloadId = GDCUtil.buildFreeDownloadUrl(download.game.getProductId(), "USER_DLD");
                    }
                }
                String url;
                // The broadcast tag follows the same rule, except that progressOnly takes
                // precedence with LAUNCH_NOTIF. Paused downloads pass GDCMainShop.pushBroadcastId
                // instead of the game's priority.
                if(download.progressOnly){
                	url = GDCUtil.buildBroadcastUrl(downloadId, "LAUNCH_NOTIF", download.game.getPriority());
                }else if (GDCUtil.isPaused) {
                    url = GDCUtil.buildBroadcastUrl(downloadId, "PUSH_NOTIF", GDCMainShop.pushBroadcastId);
                } else {
                    url = GDCUtil.buildBroadcastUrl(downloadId, "USER_DLD", download.game.getPriority());
                }

                GDCUtil.logDebug("GDC Link Download: " + url);
                download.title = url;
            }
        }

        Intent inputIntent = new Intent("com.solsatra.android.gdc.action.download.input");
        inputIntent.putExtra("message", "download");
        inputIntent.putExtra("urlDownload", download.title);
        if (download.updateMode) {
            inputIntent.putExtra("newVersion", true);
        }

        // Skipped when the cancel button has already set finished, so a cancelled download is
        // never requested.
        if(!download.finished){
        	android.support.v4.content.LocalBroadcastManager.getInstance(download.activity).sendBroadcast(inputIntent);
        }
    }
}
