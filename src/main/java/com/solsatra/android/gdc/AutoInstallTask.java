/*
 * Worker started by AutoInstaller.installApp. It follows the download link's redirects through
 * resolveRedirect (the last address is kept in lastUrl), downloads the APK with the given user
 * agent to the game's save path, and hands that file to ApkWidgetInstaller through its "urlPath"
 * extra. The callback gets the saved path, or an empty string when the download failed.
 */
package com.solsatra.android.gdc;

import android.content.Intent;

import com.solsatra.android.gdc.util.GDCUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class AutoInstallTask implements Runnable {

    final AutoInstaller installer;
    final String userAgent;
    final PayCallback callback;

    AutoInstallTask(AutoInstaller installer, String userAgent, PayCallback callback) {
        this.installer = installer;
        this.userAgent = userAgent;
        this.callback = callback;
    }

    @Override
    public void run() {
        AutoInstaller.installing = true;
        String savePath = "";
        try {
            String url = installer.cleanUrl;
            // At most five hops, so a redirect loop cannot hold the thread.
            for (int i = 0; i < 5; i++) {
                String next = installer.resolveRedirect(url);
                if (next == null || next.equals(url))
                    break;
                url = next;
            }
            installer.lastUrl = url;
            GDCUtil.logDebug("********* AutoInstall: download: " + url);

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            connection.connect();
            File file = new File(AutoInstaller.downloadInfo.getSavePath());
            file.getParentFile().mkdirs();
            InputStream in = new BufferedInputStream(connection.getInputStream());
            FileOutputStream out = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1)
                out.write(buffer, 0, len);
            out.close();
            in.close();
            connection.disconnect();
            savePath = file.getPath();

            Intent intent = new Intent(installer.context, ApkWidgetInstaller.class);
            intent.putExtra("urlPath", savePath);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installer.context.startActivity(intent);
        } catch (Exception e) {
            GDCUtil.logDebug("********* AutoInstall: Exception: " + e);
            savePath = "";
        }
        AutoInstaller.installing = false;
        callback.onCompleteWithData(savePath);
    }
}
