/*
 * Posted by GDCAutoUpdate.run() when the prompt enters the downloading state. It shows an
 * update-mode DownloadingDialog for the URL in the update response; the dialog starts the
 * "newVersion" download, or only shows its progress when that download is already running.
 */
package com.solsatra.android.gdc;

class ResumeRunnable implements Runnable {

    final GDCAutoUpdate activity;

    ResumeRunnable(GDCAutoUpdate activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DownloadingDialog dialog = new DownloadingDialog(activity, true);
        dialog.setTitleText(activity.extractUrl(GDCAutoUpdate.updateUrl));
        dialog.show();
    }
}
