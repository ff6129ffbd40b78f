/*
 * Drives the in-game browser's WebView. It reports page starts and finishes to
 * InGameBrowserActivity and injects the activity's static script after finished pages. It also
 * intercepts navigation to custom schemes that close the browser, record reward data, launch
 * installed apps, open mail or store apps, or reload support pages. Shared state lives in static
 * fields of InGameBrowserActivity (redirect settings, reward data, language) and in the instance
 * flag ignorePageEvents, which this client sets before reloading a support page itself. Load
 * errors are handed to ErrorDialogRunnable on the UI thread.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.solsatra.android.gdc.util.GDCUtil;

class InGameBrowserWebViewClient extends WebViewClient {

    final InGameBrowserActivity activity;

    InGameBrowserWebViewClient(InGameBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        GDCUtil.logError("INGAMEBROWSER", (Object) ("======= onPageFinished ========\n" + url));
        // handlePageFinished runs before any script injection; both are skipped while
        // ignorePageEvents is still set.
        if (!this.activity.ignorePageEvents) {
            this.activity.handlePageFinished();
            try {
                // The script is not injected into URLs starting with redirectPrefix, which
                // onPageStarted turns into a redirect when redirects are enabled; any exception
                // from the check or the load is ignored.
                if (!TextUtils.isEmpty(InGameBrowserActivity.injectedScript) && !url.startsWith(InGameBrowserActivity.redirectPrefix)) {
                    view.loadUrl("javascript:" + InGameBrowserActivity.injectedScript);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap icon) {
        GDCUtil.logError("INGAMEBROWSER", (Object) ("======= onPageStarted =======\n" + url));
        if (!this.activity.ignorePageEvents) {
            // With redirects enabled, every occurrence of the prefix is removed before
            // handleRedirect, so prefix + "abc" passes "abc", and the browser closes; the early
            // return leaves ignorePageEvents unchanged.
            if (InGameBrowserActivity.redirectEnabled) {
                if (url.startsWith(InGameBrowserActivity.redirectPrefix)) {
                    InGameBrowserActivity.handleRedirect(url.replace(InGameBrowserActivity.redirectPrefix, ""));
                    this.activity.closeBrowser();
                    return;
                }
            }
            this.activity.handlePageStarted();
        }
        // Cleared after every start that is not a redirect, so a support-page reload skips only
        // its own start handling.
        this.activity.ignorePageEvents = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error code, description and failing URL are not used; the dialog is posted through
        // runOnUiThread.
        this.activity.runOnUiThread(new ErrorDialogRunnable(this, view));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        GDCUtil.logError("InGameBrowser", (Object) ("onReceivedSslError: " + error.toString()));
        // Only logs; the inherited WebViewClient behaviour, which cancels the load, is kept.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Stays false for URLs that match no branch, and for /redir/ URLs without type=SKTMARKET,
        // so the WebView loads them normally; every other branch returns true.
        boolean consumed = false;

        GDCUtil.logError("INGAMEBROWSER", (Object) ("======= shouldOverrideUrlLoading =======\n" + url));
        if (InGameBrowserActivity.redirectEnabled && url.startsWith(InGameBrowserActivity.redirectPrefix)) {
            InGameBrowserActivity.handleRedirect(url.replace(InGameBrowserActivity.redirectPrefix, ""));
            this.activity.closeBrowser();
            consumed = true;
        } else if (url.startsWith("exit:checkreward:")) {
            InGameBrowserActivity.rewardData = url.replace("exit:checkreward:", "");
            this.activity.closeBrowser();
            consumed = true;
        } else if (url.startsWith("checkreward:")) {
            InGameBrowserActivity.rewardData = url.replace("checkreward:", "");
            consumed = true;
        } else if (url.startsWith("play:")) {
            try {
                String uri = url.replace("play:", "");
                // Only the package name before any '?' is kept, so play:com.example.game?x=1
                // launches com.example.game; if no launch intent exists, the exception that
                // follows is logged and the URL is still consumed.
                String[] uriSplit = uri.split("[?]");
                uri = uriSplit[0];
                GDCUtil.logError("INGAMEBROWSER", (Object) ("***************app to be launched: " + uri));
                Intent launch = this.activity.getPackageManager().getLaunchIntentForPackage(uri);
                launch.addCategory("android.intent.category.LAUNCHER");
                this.activity.startActivity(launch);
            } catch (Exception e) {
                GDCUtil.logDebug(e);
            }
            consumed = true;
        } else if (url.startsWith("mailto:")) {
            try {
                Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                this.activity.startActivity(mailIntent);
            } catch (Exception e2) {
                GDCUtil.logDebug(e2);
            }
            consumed = true;
        } else if (url.startsWith("goto:")) {
            // goto: URLs are consumed without any action.
            consumed = true;
        } else if (url.equals("exit:") || url.equals("unavailable:")) {
            this.activity.closeBrowser();
            consumed = true;
        } else if (url.startsWith("market://")) {
            this.activity.openMarket(url);
            consumed = true;
        } else if (url.startsWith("amzn://")) {
            this.activity.openAmazonStore(url);
            consumed = true;
        } else if (url.contains("www.amazon.com")) {
            this.activity.openAmazonStore(url.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://"));
            consumed = true;
        } else if (url.startsWith("skt:")) {
            // replaceAll removes every occurrence of skt:, not just the leading one.
            this.activity.openSktStore(url.replaceAll("skt:", ""));
            consumed = true;
        } else if (url.startsWith("link:")) {
            String newUrl = url.replaceAll("link:", "");
            if (newUrl.contains("www.amazon.com")) {
                this.activity.openAmazonStore(newUrl.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://"));
                consumed = true;
            } else {
                InGameBrowserActivity.openLink(newUrl);
                consumed = true;
            }
        } else if (url.contains("/redir/")) {
            if (url.contains("type=SKTMARKET")) {
                view.loadUrl(url.replaceAll("&pp=1", ""));
                consumed = true;
            }
        } else if (url.contains("wapshop.solsatra.com/support/") || url.contains("wapshop.solsatra.com/bannedaccount/")) {
            // /support/ becomes /webview/, while bannedaccount URLs keep their path. When the URL
            // has a hitId, the language code is appended, so ...hitId=5 becomes ...hitId=5&lang=
            // followed by the code. Setting ignorePageEvents makes onPageStarted skip
            // handlePageStarted for this reload.
            String target = url.replace("/support/", "/webview/");
            if (target.indexOf("hitId") != -1) {
                target = target + "&lang=" + InGameBrowserActivity.languageCodes[InGameBrowserActivity.language];
            }
            this.activity.ignorePageEvents = true;
            view.loadUrl(target);
            consumed = true;
        }
        return consumed;
    }
}
