/*
 * Started by GCMIntentService.startAutoDownload on its own thread for the game held in
 * downloadProfile. It builds the push download link the way ResolveDownloadUrlTask does for a
 * push (PUSH_NOTIF, with the push's broadcast id) and hands it to an AutoInstaller, which marks
 * the network busy while it downloads and installs the game. The installer reports back here,
 * and the busy flag is cleared so the next auto download can start.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.GDCUtil;

class AutoDownloadTask implements Runnable, PayCallback {

    final boolean allowCellular;

    AutoDownloadTask(boolean allowCellular) {
        this.allowCellular = allowCellular;
    }

    @Override
    public void run() {
        GameEntry game = GCMIntentService.downloadProfile;
        if (game == null) {
            return;
        }
        String downloadId = GDCUtil.isNewInstall
                ? GDCUtil.buildFreeDownloadUrl(game.getProductId(), "PUSH_NOTIF") : game.getFreeDownloadUrl().trim();
        String url = GDCUtil.buildBroadcastUrl(downloadId, "PUSH_NOTIF", GCMIntentService.broadcastId);
        GDCUtil.logPushNotification("********* autoDownload: " + url);
        new AutoInstaller(GCMIntentService.appContext, game).installApp(url, DeviceInfo.getUserAgent(), this, allowCellular);
    }

    @Override
    public void onComplete() {
        GDCUtil.isNetworkBusy = false;
    }

    @Override
    public void onCompleteWithData(String data) {
        GDCUtil.logPushNotification("********* autoDownload finished: " + data);
        GDCUtil.isNetworkBusy = false;
    }
}
