/*
 * The in-game browser that the ad layer opens for ad and cross-promotion links (AndroidDevice's
 * LaunchInGameBrowser and LaunchModalWebView). It shows the page set by setUrl in a
 * KeyForwardingWebView driven by InGameBrowserWebViewClient, with a progress bar while a page
 * loads. open shows a plain browser; openModal also turns on redirect mode, in which a page that
 * goes to redirectPrefix + data closes the browser and hands data and the browser's user agent to
 * the modal listener. Store links go to the store apps and "link:" pages to the system browser.
 * Closing sends the caller's message, when one was given.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.solsatra.android.gdc.util.GDCUtil;

import java.util.Arrays;

public class InGameBrowserActivity extends Activity {

    public static final String[] languageCodes = {"EN", "FR", "DE", "ES", "IT", "BR", "PT", "TR", "RU", "PL", "ZT", "JA", "ZH", "KO", "TH", "VI", "AR", "TK", "ID"};
    public static int language = 0;

    /** Script run on every finished page except the redirect page; empty runs none. */
    public static String injectedScript = "";
    public static String redirectPrefix = "redirect:";
    public static boolean redirectEnabled = false;
    public static String rewardData = "";
    public static String resultStatus = "";

    private static String url = "";
    private static ModalResponseListener modalListener = null;
    private static Message closeMessage = null;
    private static InGameBrowserActivity instance = null;

    /** Set while a page is loaded on purpose, so its start and finish events are skipped. */
    boolean ignorePageEvents = false;
    final int[] buttonLabelIds = new int[languageCodes.length];
    final int[] errorMessageIds = new int[languageCodes.length];

    private KeyForwardingWebView webView;
    private ProgressBar loadingView;

    public static void setLanguage(String code) {
        language = Math.max(0, Arrays.asList(languageCodes).indexOf(code));
    }

    public static void setUrl(String address) {
        url = address;
    }

    public static void open(String address) {
        redirectEnabled = false;
        modalListener = null;
        closeMessage = null;
        start(address);
    }

    public static void openModal(String address, ModalResponseListener listener, Message message) {
        redirectEnabled = true;
        modalListener = listener;
        closeMessage = message;
        start(address);
    }

    public static void quit() {
        if (instance != null) {
            instance.closeBrowser();
        }
    }

    static void handleRedirect(String data) {
        if (modalListener != null) {
            String userAgent = instance != null ? instance.webView.getSettings().getUserAgentString() : "";
            modalListener.ModalResponse(data, userAgent);
        }
    }

    static void openLink(String address) {
        Context context = instance != null ? instance : GDCUtil.getContext();
        viewUri(context, address);
    }

    private static void start(String address) {
        url = address;
        resultStatus = "";
        rewardData = "";
        Context context = GDCUtil.getContext();
        Intent intent = new Intent(context, InGameBrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void viewUri(Context context, String address) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            GDCUtil.logDebug(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GDCUtil.onActivityCreate();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        instance = this;
        Arrays.fill(buttonLabelIds, R.string.gdc_string_button_ok);
        Arrays.fill(errorMessageIds, R.string.gdc_string_notify_loading_error);

        FrameLayout root = new FrameLayout(this);
        webView = new KeyForwardingWebView(this, this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new InGameBrowserWebViewClient(this));
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(this);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        setContentView(root);

        webView.loadUrl(url);
    }

    void handlePageStarted() {
        loadingView.setVisibility(View.VISIBLE);
    }

    void handlePageFinished() {
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    void closeBrowser() {
        if (closeMessage != null && closeMessage.getTarget() != null) {
            closeMessage.sendToTarget();
        }
        closeMessage = null;
        finish();
    }

    void openMarket(String address) {
        viewUri(this, address);
    }

    void openAmazonStore(String address) {
        viewUri(this, address);
    }

    void openSktStore(String address) {
        viewUri(this, address);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closeBrowser();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
