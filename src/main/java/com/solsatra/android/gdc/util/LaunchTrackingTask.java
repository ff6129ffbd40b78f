/*
 * Posts one form-encoded tracking hit on the calling thread and reports the outcome through shared
 * GDCUtil flags. isBackgroundDone becomes true only on HTTP 200, and isBackgroundLoading is
 * cleared once the attempt ends, whether it succeeded or threw an Exception. The connection lives
 * in the shared static GDCUtil.downloadConnection rather than a local, so other code can see it
 * while the request runs.
 */
package com.solsatra.android.gdc.util;

import android.os.Build;

import com.solsatra.android.gdc.GDCMainShop;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Sends a POST request to a tracking endpoint.
 *
 * Tracking types:
 * - 0: widget activation
 * - 2: push-notification app launch
 * - any other value: first launch
 *
 * Appends d (serial key) and broadcast_id if applicable.
 */
final class LaunchTrackingTask implements Runnable {

    /**
     * Public and mutable, so it may change after construction; run reads this field, while
     * initialTrackingType keeps the value passed to the constructor.
     */
    public int trackingType;

    final int initialTrackingType;

    LaunchTrackingTask(int trackingType) {
        this.initialTrackingType = trackingType;
        this.trackingType = this.initialTrackingType;
    }

    @Override
    public void run() {
        String trackingUrl = "";
        try {
            // Selection example: 0 gives widget-activation, 2 gives pn-app-launch, and 1 or any
            // other value gives first-launch.
            if (trackingType == 0) {
                trackingUrl = "https://iap.vendor.example/tracking/widget-activation/";
            } else if (trackingType == 2) {
                trackingUrl = "https://iap.vendor.example/tracking/pn-app-launch/";
            } else {
                trackingUrl = "https://iap.vendor.example/tracking/first-launch/";
            }

            String gameCode = GDCUtil.gameCode;
            String serialKey = GDCUtil.getSerialKey();

            // getSerialKey is compared with the texts "null" and "N/A", not with a null reference;
            // any other key switches the code sent to shopGameCode and adds the d field below.
            if (!serialKey.equals("null") && !serialKey.equals("N/A")) {
                gameCode = GDCUtil.shopGameCode;
            }

            String simOperator = DeviceInfo.getSimOperator();
            // An operator of "00" is treated like no operator and sent as an empty value.
            if (simOperator == null || simOperator.equals("00")) {
                simOperator = "";
            }

            // Values are joined without URL encoding; with operator 31026 and code ABC the body
            // starts sim_operator=31026&igp_code=ABC&device_id=HDIDFV: followed by the id.
            String data = "sim_operator=" + simOperator + "&igp_code=" + gameCode;
            String parsedBody = data + "&device_id=" + "HDIDFV:" + GDCUtil.getHdidfv();
            if (!serialKey.equals("null") && !serialKey.equals("N/A")) {
                parsedBody = parsedBody + "&d=" + serialKey;
            }

            // broadcast_id is added only for push-notification launches (type 2), and only when
            // GDCMainShop.pushBroadcastId is non-empty.
            if (trackingType == 2 && GDCMainShop.pushBroadcastId != null && !GDCMainShop.pushBroadcastId.equals("")) {
                parsedBody = parsedBody + "&broadcast_id=" + GDCMainShop.pushBroadcastId;
            }

            GDCUtil.downloadConnection = (HttpURLConnection) new URL(trackingUrl).openConnection();
            GDCUtil.downloadConnection.setRequestMethod("POST");
            GDCUtil.downloadConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            // Content-Length counts bytes in the default charset, which matches what the
            // OutputStreamWriter below writes, since it uses the default charset too.
            GDCUtil.downloadConnection.setRequestProperty("Content-Length",
                    "" + Integer.toString(parsedBody.getBytes().length));
            GDCUtil.downloadConnection.setRequestProperty("Keep-Alive", "true");
            GDCUtil.downloadConnection.setConnectTimeout(GDCUtil.connectTimeout);
            GDCUtil.downloadConnection.setReadTimeout(GDCUtil.readTimeout);
            // setFollowRedirects is static and changes the default for every HttpURLConnection
            // created later in the process, not just this one.
            HttpURLConnection.setFollowRedirects(true);
            GDCUtil.downloadConnection.setInstanceFollowRedirects(true);

            // SDK_INT above 13 means API 14 and later; those requests ask the server to close the
            // connection after replying.
            if (Build.VERSION.SDK_INT > 13) {
                GDCUtil.downloadConnection.setRequestProperty("Connection", "close");
            }
            GDCUtil.downloadConnection.setRequestProperty("User-Agent", DeviceInfo.getUserAgent());

            GDCUtil.downloadConnection.setDoOutput(true);
            OutputStreamWriter outputStream = new OutputStreamWriter(
                    GDCUtil.downloadConnection.getOutputStream());
            outputStream.write(parsedBody);
            outputStream.flush();

            // getResponseCode completes the request and waits for the reply, so the read timeout
            // applies here.
            if (GDCUtil.downloadConnection != null
                    && GDCUtil.downloadConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                GDCUtil.isBackgroundDone = true;
            }
            outputStream.close();
            if (GDCUtil.downloadConnection != null) {
                GDCUtil.downloadConnection.disconnect();
            }
            GDCUtil.isBackgroundLoading = false;
        } catch (SocketTimeoutException e) {
            GDCUtil.isBackgroundLoading = false;
            if (!GDCUtil.isBackgroundDone) {
                GDCUtil.isBackgroundDone = false;
            }
        } catch (Exception e2) {
            if (!GDCUtil.isBackgroundDone) {
                GDCUtil.isBackgroundDone = false;
            }
            GDCUtil.isBackgroundLoading = false;
        } finally {
            if (GDCUtil.downloadConnection != null) {
                GDCUtil.downloadConnection.disconnect();
            }
        }
    }
}
