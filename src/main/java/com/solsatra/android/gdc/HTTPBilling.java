/*
 * Runs an HTTP billing request for the currently selected game and reports the outcome through the
 * activity result. onCreate shows a progress dialog, loads the current game and the active HTTP
 * profile into static fields, and starts run() on a worker thread. run() turns Wi-Fi off when it
 * is connected so that the request goes over mobile data, then waits for the data link. It builds
 * the URL and headers, sends the request (retrying once when neither SUCCESS nor FAILURE comes
 * back) and then restores Wi-Fi. It finishes with result 1 when the reply contains SUCCESS, 2 for
 * any other reply, or 3 when no network was available. Most state is static, so buildUrl,
 * buildHeaderValues and doHttpBilling have to run in that order, after billingConfig and
 * billingInfo are set.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.solsatra.android.gdc.model.DialogText;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;
import com.solsatra.android.gdc.util.GameDataManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HTTPBilling extends Activity implements GameCategories, Runnable
{
    /**
     * Connection from the latest openStream call, kept in a static field.
     */
    public static HttpURLConnection connection = null;
    private static DialogText billingConfig = null;
    private static GameEntry billingInfo = null;
    /**
     * First token of the b parameter in the query built by buildQuery.
     */
    private static String billingType = "ppdpurchase";
    /**
     * Fallback endpoint used by buildUrl when the profile's primary text is empty.
     */
    public static String baseUrl = "http://wapshop.example/us/javafreemium_test/";
    private static String channelId = null;
    /**
     * The connect and read timeouts, 15000 ms each, are applied to every connection that
     * openStream opens.
     */
    public static int connectTimeout = 15000;
    /**
     * Holds the link parsed from a successful reply; set to an empty string on failure or when
     * there is no network.
     */
    public static String downloadUrl = null;
    private static String hdidHeader = null;
    private static String imei = null;
    private static String imeiHeader = null;
    public static InputStream inputStream = null;
    /**
     * requesting and responseReady are the handshake between doHttpBilling and the request thread
     * it starts: the caller spins while requesting is true and returns as soon as responseReady is
     * set.
     */
    public static boolean requesting = false;
    public static boolean responseReady = false;
    /**
     * Overwritten with a fresh GDCUtil.getRandomCode value each time buildQuery runs.
     */
    private static String resultCode = "1234";
    private static String deviceId = null;
    public static boolean running = false;
    private static String simSerial = null;

    public static Activity activity = null;

    private static String phoneNumber = null;

    private static String productId = null;

    private static String queryString = null;

    private static String requestUrl = null;

    /**
     * Raw text of the last reply, returned trimmed by doHttpBilling and shown by the dialog with
     * id 111.
     */
    public static String response = "";

    public static int readTimeout = 15000;

    public static MutableFlag pauseState = new MutableFlag(false);

    /**
     * Upper bound of 20 s for each wait on a Wi-Fi or mobile-data state change in run().
     */
    private long connectWaitMillis = 20000;

    /**
     * Extra 3 s pause after a network switch, applied unconditionally once the state waits end.
     */
    private long settleWaitMillis = 3000;

    /**
     * Start time shared by all the wait loops in run(); it is reset before each one.
     */
    private long waitStartMillis = 0;

    /**
     * True only while Wi-Fi is off because run() turned it off, so only that case turns it back
     * on.
     */
    private boolean wifiDisabledByApp = false;
    /**
     * Set to true at the start of run() and back to false just before it finishes the activity.
     */
    public static boolean finished = false;

    /**
     * Progress dialog shown in onCreate and cancelled in run() once the network work is done.
     */
    public static SmsSendingDialog progressDialog = null;

    private boolean launchedFromNotif = false;

    /**
     * Set when there is no connection, either at the start or after Wi-Fi was switched off. It
     * selects result code 3 and skips the wait for Wi-Fi to reconnect.
     */
    private boolean noNetwork = false;

    /**
     * Uses the profile's primary text as the endpoint, falls back to baseUrl, and appends the
     * query from buildQuery; billingConfig must already be loaded.
     */
    public static void buildUrl() {
        GDCUtil.logDebug("************ HTTPBilling: makeURL ************");
        requestUrl = billingConfig.getPrimaryText().trim();
        if (requestUrl == null || requestUrl.length() <= 0) {
            requestUrl = baseUrl;
        }
        buildQuery();
        requestUrl += queryString;
        GDCUtil.logDebug("************ HTTPBilling: m_URL: " + requestUrl);
    }

    /**
     * The b parameter joins billingType, a game code, the game id, the profile headline, a random
     * result code and a launch source with '|'. A full query looks like
     * ?b=ppdpurchase|code|id|headline|random|USER_DLD&d=serial&phoneId=label&v=1.1.
     */
    public static void buildQuery() {
        GDCUtil.logDebug("************ HTTPBilling: makeHTTPParameter ************");
        channelId = billingConfig.getHeadline();
        deviceId = GDCUtil.getSerialKey();
        // A serial that is null, empty, or the literal text null or N/A selects
        // GDCUtil.getGameCode; otherwise the shop game code is used. The same test later decides
        // whether d stays empty.
        if (deviceId == null || deviceId.length() <= 0 || deviceId.equals("null") || deviceId.equals("N/A")) {
            phoneNumber = GDCUtil.getGameCode();
        } else {
            phoneNumber = GDCUtil.getShopGameCode();
        }
        productId = billingInfo.getGameId();
        resultCode = GDCUtil.getRandomCode();
        queryString = "?b=" + billingType;
        queryString = queryString + "|" + phoneNumber;
        queryString = queryString + "|" + productId;
        queryString = queryString + "|" + channelId;
        queryString = queryString + "|" + resultCode;
        // Launch source: a launch from a local push takes precedence, then a paused GDCUtil state,
        // and otherwise a plain user download.
        if (GDCDetailBilling.fromLocalPush) {
            queryString = queryString + "|LAUNCH_NOTIF";
        } else if (GDCUtil.isPaused) {
            queryString = queryString + "|PUSH_NOTIF";
        } else {
            queryString = queryString + "|USER_DLD";
        }
        if (deviceId == null || deviceId.length() <= 0 || deviceId.equals("null") || deviceId.equals("N/A")) {
            queryString = queryString + "&d=";
        } else {
            queryString = queryString + "&d=" + deviceId;
        }
        queryString = queryString + "&phoneId=" + GameDataManager.getOperatorInfo().getNoteLabel();
        queryString = queryString + "&v=1.1";
        GDCUtil.logDebug("************ HTTPBilling: m_query: " + queryString);
    }

    /**
     * Loads the value that openStream sends in the x-up-gl-hdidfv header; it must run before the
     * request thread opens the connection.
     */
    public static void buildHeaderValues() {
        GDCUtil.logDebug("************ HTTPBilling: makeHeaderValues ************");
        if (Build.VERSION.SDK_INT >= 23) {
            hdidHeader = GDCUtil.getHdidfv();
        } else {
            hdidHeader = GDCUtil.getHdidfv();
        }
        GDCUtil.logDebug("************ x_up_gl_imei: " + imeiHeader);
        GDCUtil.logDebug("************ x_up_gl_hdidfv: " + hdidHeader);
    }

    /**
     * Escapes only spaces, so "a b" becomes "a%20b". It opens the connection with the static
     * timeouts and header and returns the response stream; network failures propagate to the
     * caller as IOException.
     */
    public static InputStream openStream() throws IOException {
        requestUrl = requestUrl.replace(" ", "%20");
        URL url = new URL(requestUrl);
        connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        if (Build.VERSION.SDK_INT >= 23) {
            connection.setRequestProperty("x-up-gl-hdidfv", hdidHeader);
        } else {
            connection.setRequestProperty("x-up-gl-hdidfv", hdidHeader);
        }
        connection.connect();
        InputStream stream = connection.getInputStream();
        return stream;
    }

    /**
     * Blocks the caller until the request thread sets responseReady, returning the trimmed
     * response, or clears requesting, returning whatever response holds, possibly an empty string.
     * Resetting response and responseReady first keeps an earlier reply from being returned to the
     * retry in run().
     */
    public static String doHttpBilling() {
        GDCUtil.logDebug("********* HTTPbilling: doHTTPbilling ********* ");
        GDCUtil.logDebug("********* url: " + requestUrl);
        requesting = true;
        response = "";
        responseReady = false;
        // The request itself runs on BillingRequestTask's thread; this method only polls the
        // shared flags every 5 ms.
        new Thread(new BillingRequestTask()).start();
        while (requesting) {
            if (!responseReady) {
                try {
                    Thread.sleep(5L);
                } catch (Exception ex) {
                }
            } else {
                return response.trim();
            }
        }
        GDCUtil.logDebug("************ HTTPBilling: doHTTPbilling: m_response:" + response);
        return response.trim();
    }

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        GDCUtil.logDebug("********* HTTPBilling: onCreate: *********");
        super.onCreate(savedInstanceState);
        GDCUtil.onActivityCreate();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getName()));
        activity = this;
        setContentView(R.layout.gdc_sms_sending);
        // The dialog is shown before the worker starts, so progress is visible during the Wi-Fi
        // switching and the request.
        progressDialog = new SmsSendingDialog(activity, 3);
        progressDialog.show();
        // billingInfo and billingConfig must be set before the worker thread starts, because run()
        // builds the URL from them.
        billingInfo = GameDataManager.getCurrentGame();
        billingConfig = GameDataManager.getActiveHttpProfile();
        Thread t = new Thread(this);
        // Priority 7 is above Thread.NORM_PRIORITY, which is 5.
        t.setPriority(7);
        t.start();
    }

    /**
     * Dialog id 111 shows the raw response with a single OK button handled by
     * BillingResultClickListener; any other id gives null.
     */
    @Override // android.app.Activity
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 111:
                dialog = new AlertDialogBuilder(this).setMessage(response).setCancelable(false).setPositiveButton("OK", new BillingResultClickListener(this)).create();
                break;
        }
        return dialog;
    }

    @Override // android.app.Activity
    public void onDestroy() {
        GDCUtil.logDebug("********* HTTPBilling: onDestroy() *********");
        super.onDestroy();
    }

    /**
     * Returns true, consuming the key, for Home and Back and whenever the window is null; every
     * other key returns false so normal handling proceeds.
     */
    @Override // android.app.Activity
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        GDCUtil.logDebug("***** onKeyDown(), keyCode: " + keyCode + ", event: " + event);
        if (getWindow() != null && keyCode != KeyEvent.KEYCODE_HOME && keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        GDCUtil.onActivityPause(this, pauseState);
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        GDCUtil.onActivityResume(this, pauseState);
    }

    @Override // java.lang.Runnable
    public void run() {
        GDCUtil.logDebug("************ HTTPBilling: run: ************");
        // The Looper prepared here is entered at the very end of run(), after finish() has been
        // called.
        Looper.prepare();
        finished = true;
        GDCUtil.logDebug("********* HTTPBilling.IsNetworkAlive(): " + GDCUtil.isNetworkConnected());
        GDCUtil.logDebug("********* HTTPBilling.IsWifiAlive(): " + GDCUtil.isWifiConnected());
        GDCUtil.logDebug("********* HTTPBilling.IsMobileDataAlive(): " + GDCUtil.isMobileDataOnly());
        this.noNetwork = false;
        String response = "";
        if (GDCUtil.isNetworkConnected()) {
            this.wifiDisabledByApp = false;
            // The billing request has to go over mobile data, so Wi-Fi is switched off meanwhile.
            if (GDCUtil.isWifiConnected()) {
                GDCUtil.logDebug("Disable Wi-Fi");
                GDCUtil.disableWifi();
                this.wifiDisabledByApp = true;
                this.waitStartMillis = System.currentTimeMillis();
                // Loops while GDCUtil.isWifiDisabled() reports true, polling every 50 ms for at
                // most connectWaitMillis; every wait below follows the same pattern and bound.
                while (GDCUtil.isWifiDisabled() && System.currentTimeMillis() - this.waitStartMillis <= this.connectWaitMillis) {
                    try {
                        Thread.sleep(50L);
                    } catch (Exception e) {
                    }
                }
                GDCUtil.logDebug("Finish: Disable Wi-Fi!");
                GDCUtil.logDebug("Wait Mobile Data enable!");
                this.waitStartMillis = System.currentTimeMillis();
                // Waits until mobile data reports ready and the network reports connected, again
                // bounded by connectWaitMillis.
                while ((!GDCUtil.isDataConnectionReady() || !GDCUtil.isNetworkConnected()) && System.currentTimeMillis() - this.waitStartMillis <= this.connectWaitMillis) {
                    try {
                        Thread.sleep(50L);
                    } catch (Exception e2) {
                    }
                }
                GDCUtil.logDebug("Finish: Wait Mobile Data enable!");
                this.waitStartMillis = System.currentTimeMillis();
                // Fixed settle delay regardless of state, so one switch can add roughly 20 + 20 +
                // 3 = 43 s in the worst case.
                while (System.currentTimeMillis() - this.waitStartMillis <= this.settleWaitMillis) {
                    try {
                        Thread.sleep(50L);
                    } catch (Exception e3) {
                    }
                }
            }
            GDCUtil.logDebug("********* HTTPBilling.IsNetworkAlive(): " + GDCUtil.isNetworkConnected());
            GDCUtil.logDebug("********* HTTPBilling.IsWifiAlive(): " + GDCUtil.isWifiConnected());
            GDCUtil.logDebug("********* HTTPBilling.IsMobileDataAlive(): " + GDCUtil.isMobileDataOnly());
            // Rechecks connectivity, since switching Wi-Fi off can leave no network at all; in
            // that case noNetwork is set and no request is sent.
            if (GDCUtil.isNetworkConnected()) {
                buildUrl();
                buildHeaderValues();
                response = doHttpBilling();
                GDCUtil.logDebug("************ HTTPBilling: response:" + response);
                // A reply containing neither SUCCESS nor FAILURE, such as an empty string,
                // triggers exactly one retry, and the second reply is used whatever it holds.
                if (!response.contains("SUCCESS") && !response.contains("FAILURE")) {
                    response = doHttpBilling();
                    GDCUtil.logDebug("************ HTTPBilling: response 2:" + response);
                }
            } else {
                this.noNetwork = true;
            }
            // Wi-Fi is restored only if it was switched off above, even when the request was
            // skipped for lack of network.
            if (this.wifiDisabledByApp) {
                GDCUtil.logDebug("enable Wi-Fi");
                GDCUtil.enableWifi();
                this.wifiDisabledByApp = false;
                this.waitStartMillis = System.currentTimeMillis();
                while (GDCUtil.isWifiEnabling() && System.currentTimeMillis() - this.waitStartMillis <= this.connectWaitMillis) {
                    try {
                        Thread.sleep(50L);
                    } catch (Exception e4) {
                    }
                }
                GDCUtil.logDebug("Finish: enable Wi-Fi");
                // With no network, the wait for Wi-Fi to reconnect and the settle delay are
                // skipped; only the enabling wait above applies.
                if (!this.noNetwork) {
                    GDCUtil.logDebug("Wait Network enable!");
                    this.waitStartMillis = System.currentTimeMillis();
                    while ((!GDCUtil.isWifiConnected() || !GDCUtil.isNetworkConnected()) && System.currentTimeMillis() - this.waitStartMillis <= this.connectWaitMillis) {
                        try {
                            Thread.sleep(50L);
                        } catch (Exception e5) {
                        }
                    }
                    GDCUtil.logDebug("Finish: Wait Network enable!");
                    this.waitStartMillis = System.currentTimeMillis();
                    while (System.currentTimeMillis() - this.waitStartMillis <= this.settleWaitMillis) {
                        try {
                            Thread.sleep(50L);
                        } catch (Exception e6) {
                        }
                    }
                }
            }
            GDCUtil.logDebug("********* HTTPBilling.IsNetworkAlive(): " + GDCUtil.isNetworkConnected());
            GDCUtil.logDebug("********* HTTPBilling.IsWifiAlive(): " + GDCUtil.isWifiConnected());
            GDCUtil.logDebug("********* HTTPBilling.IsMobileDataAlive(): " + GDCUtil.isMobileDataOnly());
            progressDialog.cancel();
            running = false;
        } else {
            this.noNetwork = true;
        }
        // Result codes: 3 for no network, with a prompt to enable mobile data; 1 when the reply
        // contains SUCCESS; 2 for any other reply.
        if (this.noNetwork) {
            downloadUrl = "";
            activity.setResult(3);
            WidgetBase.showNetworkError(R.string.gdc_string_enable_mobile_data);
        } else if (response.contains("SUCCESS")) {
            if (response == null || response.equals("")) {
                response = "|||";
            }
            // Font tags are stripped and '|' becomes ';' before splitting, so a reply
            // SUCCESS|10002|a|b|77 splits into SUCCESS, 10002, a, b and 77. Field 1 is the status,
            // field 3 the link and field 4 the optional transaction id.
            String response2 = response.replace("<font color=\"white\">", "");
            String response3 = response2.replace("</font>", "");
            String response4 = response3.replace("|", ";");
            String[] obj = response4.split(";");
            // purchaseStatus drops to 0 only when field 1 is exactly 10002; it later chooses the
            // result value sent with the tracking event.
            int purchaseStatus = 1;
            if (obj[1].equals("10002")) {
                purchaseStatus = 0;
            }
            downloadUrl = obj[3];
            // Keeps the text from the first http: occurrence, or from the start if there is none.
            // It ends just after the first .apk found past index 0, or at the end of the string,
            // so surrounding text and any query after .apk are cut off.
            int startIndex = Math.max(0, downloadUrl.indexOf("http:"));
            int lastIndex = downloadUrl.length();
            if (downloadUrl.indexOf(".apk") > 0) {
                lastIndex = downloadUrl.indexOf(".apk") + 4;
            }
            downloadUrl = downloadUrl.substring(startIndex, lastIndex);
            GDCUtil.logDebug("************ HTTPBilling: URL_download:" + downloadUrl);
            String transectionID = "0";
            // Field 4 is optional; a reply with only four fields is tracked with transaction id 0.
            if (obj.length >= 5) {
                transectionID = obj[4];
            }
            GDCUtil.logDebug("transectionID: " + transectionID);
            try {
                // Tracking runs only when WidgetService.tracker exists; any exception while
                // building or sending the event is logged and leaves the success result unchanged.
                if (WidgetService.tracker != null) {
                    GDCUtil.logDebug("********* Glot: Tracking HTTP billing *********");
                    GameEntry billingInfo = GameDataManager.getCurrentGame();
                    String actionParam = GDCUtil.formatIntParam(132149);
                    String priorityParam = billingInfo.getPriority();
                    String operatorHeadline = GameDataManager.getOperatorInfo().getHint();
                    String operatorGameCode = GameDataManager.getOperatorInfo().getIconLabel();
                    String productIdParam = GDCUtil.formatStringParam(billingInfo.getProductId());
                    // Game types pay, ppd and tnb, compared case-insensitively, each map to their
                    // own code; any other type falls through to the last code.
                    String gameTypeParam = billingInfo.getGameType().equalsIgnoreCase("pay") ? GDCUtil.formatIntParam(132039) : billingInfo.getGameType().equalsIgnoreCase("ppd") ? GDCUtil.formatIntParam(132038) : billingInfo.getGameType().equalsIgnoreCase("tnb") ? GDCUtil.formatIntParam(166200) : GDCUtil.formatIntParam(132037);
                    GDCUtil.formatIntParam(0);
                    String reservedParam = GDCUtil.formatIntParam(0);
                    String priceParam = GDCUtil.formatFloatParam(billingInfo.getPrice());
                    String resultParam = GDCUtil.formatIntParam(124735);
                    if (purchaseStatus == 0) {
                        resultParam = GDCUtil.formatIntParam(124736);
                    }
                    String billingMethodParam = GDCUtil.formatIntParam(276092);
                    // The eleven parameters are passed by position, so their order in this array
                    // is significant.
                    WidgetService.tracker.trackEvent(131812, new String[]{actionParam, priorityParam, operatorHeadline, operatorGameCode, productIdParam, gameTypeParam, reservedParam, priceParam, resultParam, billingMethodParam, transectionID});
                }
            } catch (Exception e7) {
                GDCUtil.logDebug("********* Glot: Tracking HTTP billing: Exception: " + e7);
            }
            activity.setResult(1);
        } else {
            downloadUrl = "";
            activity.setResult(2);
        }
        // Clears the in-progress flag set at the start of run() before finishing.
        finished = false;
        finish();
        // Enters this worker thread's message loop after finish() has been requested.
        Looper.loop();
    }
}
