/*
 * Inspects the payment WebView's current URL and, once it is a terminus.php page, records the
 * outcome and closes the payment screen. A successful result text, split on pipes or semicolons,
 * yields a status code, a download URL stored in PayTypeWO.resultData and a transaction id. A
 * transaction id not already pending is reported to the tracker and kept in PayTypeWO.pendingCode,
 * so a repeat of that id is not reported twice. result=successful pages set result 1 and other
 * terminus pages set result 2; both paths then reset the shared static WebView and finish the
 * owner.
 */
package com.solsatra.android.gdc;

import android.view.View;
import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;

class PaymentResultChecker implements Runnable {

    final PayTypeWO owner;

    PaymentResultChecker(PayTypeWO owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String urlView = PayTypeWO.webView.getUrl();
        GDCUtil.logDebug((Object) ("urlView: " + urlView));
        // Does nothing until the WebView's URL contains terminus.php?.
        if (urlView == null || urlView.indexOf("terminus.php?") < 0) {
            return;
        }
        if (urlView.indexOf("result=successful") >= 0) {
            String freeUrl = GDCUtil.getFreeUrlDefault(urlView);
            GDCUtil.logDebug((Object) ("response: " + freeUrl));
            // An empty response becomes "|||", which splits into fewer than three parts and so
            // falls back to three empty strings below.
            if (freeUrl == null || freeUrl.equals("")) {
                freeUrl = "|||";
            }
            // Font tags are stripped and | is turned into ; so both separators split alike; split
            // drops trailing empty parts, so "a|b|" gives only two parts.
            String[] split = freeUrl.replace("<font color=\"white\">", "").replace("</font>", "").replace("|", ";").split(";");
            if (split.length < 3) {
                split = new String[]{"", "", ""};
            }
            boolean isSuccess = true;
            // A status of 10002 only changes the tracked result label; result code 1 is still set
            // below.
            if (split[1].equals("10002")) {
                isSuccess = false;
            }
            PayTypeWO.resultData = split[2];
            // Text before the first http: and after the first .apk is dropped, so "ab http:x.apk
            // zz" gives begin 3 and end 13, i.e. "http:x.apk"; with no http: begin is 0, and with
            // no .apk the end is the full length.
            int beginIndex = Math.max(0, PayTypeWO.resultData.indexOf("http:"));
            int endIndex = PayTypeWO.resultData.length();
            int apkIndex = PayTypeWO.resultData.indexOf(".apk");
            if (apkIndex > 0) {
                endIndex = PayTypeWO.resultData.indexOf(".apk") + 4;
            }
            PayTypeWO.resultData = PayTypeWO.resultData.substring(beginIndex, endIndex);
            // freeUrl is reused for the transaction id: part 3 when it exists, otherwise "0".
            freeUrl = "0";
            if (split.length >= 4) {
                freeUrl = split[3];
            }
            GDCUtil.logDebug((Object) ("transectionID: " + freeUrl));
            if (freeUrl == null) {
                freeUrl = "0";
            }
            // With no pending code the id becomes empty, so sameRequest is false and tracking
            // runs.
            if (PayTypeWO.pendingCode == null) {
                freeUrl = "";
            }
            // With pending "77" and id "77", tracking is skipped and the pending code is cleared;
            // any other id is tracked when a tracker exists and becomes the new pending code.
            boolean sameRequest = freeUrl.equals(PayTypeWO.pendingCode) && !freeUrl.equals("0") && !freeUrl.equals("");
            try {
                if (sameRequest) {
                    PayTypeWO.pendingCode = "";
                } else if (WidgetService.tracker != null) {
                    GDCUtil.logDebug((Object) "********* Glot: Tracking CC billing *********");
                    GameEntry game = GameDataManager.getCurrentGame();
                    // The event's eleven parameters are formatted in a fixed order; the game-type
                    // label is matched case-insensitively, and any unlisted type uses 132037.
                    String label1 = GDCUtil.formatIntParam(132150);
                    String string2 = game.getPriority();
                    String label3 = GameDataManager.getOperatorInfo().getHint();
                    String label4 = GameDataManager.getOperatorInfo().getIconLabel();
                    String str3 = GDCUtil.formatStringParam(game.getProductId());
                    String gameTypeLabel;
                    if (game.getGameType().equalsIgnoreCase("pay")) {
                        gameTypeLabel = GDCUtil.formatIntParam(132039);
                    } else if (game.getGameType().equalsIgnoreCase("ppd")) {
                        gameTypeLabel = GDCUtil.formatIntParam(132038);
                    } else if (game.getGameType().equalsIgnoreCase("tnb")) {
                        gameTypeLabel = GDCUtil.formatIntParam(166200);
                    } else {
                        gameTypeLabel = GDCUtil.formatIntParam(132037);
                    }
                    GDCUtil.formatIntParam(0);
                    String str2 = GDCUtil.formatIntParam(0);
                    String str1 = GDCUtil.formatFloatParam(game.getPrice());
                    String successLabel = GDCUtil.formatIntParam(124735);
                    String resultLabel = isSuccess ? successLabel : GDCUtil.formatIntParam(124736);
                    String str4 = GDCUtil.formatIntParam(276092);
                    PayTypeWO.pendingCode = freeUrl;
                    WidgetService.tracker.trackEvent(131812, new String[]{label1, string2, label3, label4, str3, gameTypeLabel, str2, str1, resultLabel, str4, freeUrl});
                }
            } catch (Exception e) {
                // Any exception while gathering the tracking data is logged and does not stop the
                // result handling below.
                GDCUtil.logDebug((Object) ("********* Glot: Tracking CC billing: Exception: " + e));
            }
            PayTypeWO.current.setResult(1);
        } else {
            // Any other terminus page clears the download URL and reports result 2.
            PayTypeWO.resultData = "";
            PayTypeWO.current.setResult(2);
        }
        GDCUtil.logDebug((Object) ("URL_download: " + PayTypeWO.resultData));
        // Shared static state is reset for the next payment: the owner's state becomes 1, history
        // and cache are cleared, the view is hidden and active becomes false before the owner
        // finishes.
        PayTypeWO.cancelled = true;
        this.owner.setState(1);
        PayTypeWO.webView.clearHistory();
        PayTypeWO.webView.clearCache(true);
        PayTypeWO.webView.setVisibility(View.INVISIBLE);
        PayTypeWO.active = false;
        this.owner.finish();
    }
}
