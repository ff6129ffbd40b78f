/*
 * Forwards page load events from the ad WebView to its parent AndroidWebView and decides which
 * navigations may go ahead. Finished loads and load errors are reported to the parent; SSL errors
 * are only logged after the default handling.
 */
package com.solsatra.glads;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android.gdc.util.GDCUtil;

public class GLWebViewClient extends WebViewClient
{
	AndroidWebView parentWebView;

	GLWebViewClient(AndroidWebView parentWebView)
	{
		this.parentWebView = parentWebView;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		parentWebView.OnFinishLoad();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);

		parentWebView.OnFailedLoad(description + " - " + failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
	{
		super.onReceivedSslError(view, handler, error);

		GDCUtil.logError("GLAds", "ReceivedSslError: " + error.toString());
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Navigations are blocked by default. An "mwvparams:" URL only stores its remainder as the
		// modal window parameters that GLWebChromeClient passes on later. Any other URL gets the
		// default handling only when the parent's ShouldOpenURL accepts it.
		boolean bRet = true;

		if (url.startsWith("mwvparams:"))
			parentWebView.modalWebviewParams = url.replace("mwvparams:", "");
		else if (parentWebView.ShouldOpenURL(url))
			bRet = super.shouldOverrideUrlLoading(view, url);

		return bRet;
	}
}
