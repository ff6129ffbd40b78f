/*
 * Runs a blocking HTTP GET, so it belongs on a background thread, and reduces the JSON reply to
 * the value of GDCUtil.activityResult.
 */
package com.solsatra.android.gdc.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Fetches the JSON answer from the URL built by {@code GDCUtil.buildConfigUrl}
 * and sets {@code GDCUtil.activityResult} to 1 when its "code" is
 * "upgrade_required_with_wifi", otherwise to 0.
 */
final class VersionCheckTask implements Runnable {

    final String url;

    VersionCheckTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        InputStream is = null;
        String responseBody = "";
        try {
            String configUrl = GDCUtil.buildConfigUrl(url);
            conn = (HttpURLConnection) new URL(configUrl).openConnection();
            conn.setRequestMethod("GET");
            conn.connect();
            is = (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                    ? conn.getErrorStream() : conn.getInputStream();
            // The body is read whether the status was 200 or not, since non-200 replies come from
            // the error stream; getErrorStream can return null, which leaves the body empty.
            if (is != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                while ((len = is.read(buf)) != -1) {
                    baos.write(buf, 0, len);
                }
                // Bytes are joined before decoding with the platform default charset, so a
                // multi-byte character split across two 1024-byte reads still decodes correctly.
                responseBody = new String(baos.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
                if (conn != null) conn.disconnect();
            } catch (Throwable t) {
                // ignore
            }
        }
        // Any failure (network error, empty body, invalid JSON or a missing "code") leaves code
        // empty, which sets activityResult to 0, so every run writes the flag.
        String code = "";
        try {
            JSONObject json = new JSONObject(responseBody);
            code = json.getString("code");
        } catch (Exception e) {
            // ignore parse errors
        }
        if ("upgrade_required_with_wifi".equals(code)) {
            GDCUtil.activityResult = 1;
        } else {
            GDCUtil.activityResult = 0;
        }
    }
}
