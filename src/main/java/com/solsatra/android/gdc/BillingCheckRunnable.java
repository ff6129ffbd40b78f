/*
 * Decides the next billing step: unsupported games get dialog 444, free or already-bought games go
 * to the storage check and download, and other games are billed if storage suffices and no other
 * billing is running.
 */
package com.solsatra.android.gdc;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import com.solsatra.android.gdc.util.GameDataManager;
import com.solsatra.android.gdc.util.DeviceInfo;
import com.solsatra.android.gdc.util.GDCUtil;

class BillingCheckRunnable implements Runnable {
    final GDCDetailBilling billing;
    BillingCheckRunnable(GDCDetailBilling billing) { this.billing = billing; }

    public void run() {
        // Looper.prepare throws if this thread already has a looper, so run must be called on a
        // thread without one.
        Looper.prepare();
        if (GDCUtil.checkGameSupport(billing.gameItem.getProductId(), DeviceInfo.getUserAgent())) {
            if (billing.isFreeGame || GDCDetailBilling.isAlreadyPurchased) {
                if (!billing.isFreeGame) {
                    billing.updateOnUiThread(true);
                }
                billing.checkStorageAndDownload();
            } else if (!GDCUtil.checkExternalStorage(billing.gameItem.getFileSizeMb() + 1)) {
                WidgetBase.showNetworkError(R.string.gdc_string_external_storage_error);
                billing.finish();
            } else if (!SMSSender.isSending && !HTTPBilling.running && !PayTypeWO.active) {
                if (GameDataManager.getOperatorInfo().getTipLabel().equalsIgnoreCase("HTTP")) {
                    billing.startBillingFlow();
                } else if ("0".equals("2") || "0".equals("5")) {
                    if (GDCDetailBilling.isVisible && !billing.isDestroyed) {
                        ComponentName component = new ComponentName("com.solsatra.android.gdc", "com.solsatra.android.gdc.GDCBillingConfirm");
                        Intent intent = new Intent();
                        intent.setComponent(component);
                        GDCDetailBilling.parentActivity.startActivity(intent);
                    }
                } else if ("0".equals("255")) {
                    if (GDCDetailBilling.isVisible && !billing.isDestroyed) {
                        billing.startBillingFlow();
                    }
                } else if (GDCDetailBilling.isVisible && !billing.isDestroyed) {
                    if (!billing.isFreeGame) {
                        billing.updateOnUiThread(true);
                    }
                    // Remaining billing types show dialog 111, but only while the screen is
                    // visible and not destroyed.
                    billing.showDialogSafely(111);
                }
            }
        } else {
            if (!billing.isFreeGame) {
                billing.updateOnUiThread(true);
            }
            billing.showDialogSafely(444);
        }
        // Runs after every branch: hides the progress bar on the UI thread and clears
        // isDownloading.
        billing.runOnUiThread(new HideProgressRunnable(this));
        billing.isDownloading = false;
    }
}
