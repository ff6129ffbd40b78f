/*
 * Handles browser-level events for the ad WebView: requests to open new windows, console output,
 * site permission requests and file choosers. The parent's openWithModalWebview flag decides how a
 * new window opens. On the modal route, the parameters that GLWebViewClient captured from an
 * "mwvparams:" URL go to the modal WebView launcher. On the other route, a new WebView is handed
 * back through the window message, and its first navigation is reported to the parent instead of
 * loaded.
 */
package com.solsatra.glads;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android.gdc.util.GDCUtil;

public class GLWebChromeClient extends WebChromeClient 
{
	AndroidWebView parentWebView;

	GLWebChromeClient(AndroidWebView parentWebView)
	{
		this.parentWebView = parentWebView;
	}

	private void callNative(WebView webView, Message resultMsg)
	{
		// The time is captured when the window is created, so the later URL report carries the
		// creation time rather than the navigation time.
		final long time = parentWebView.GetTime();

		WebView newWebView = new WebView(webView.getContext());
		newWebView.getSettings().setJavaScriptEnabled(true);
		newWebView.setWebViewClient(new WebViewClient()
		{			
			@Override
			public void onPageFinished(WebView webView, String url)
			{
				super.onPageFinished(webView, url);
				parentWebView.OnFinishLoad();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url)
			{
				// Returning true keeps the new WebView from loading the URL; the parent receives
				// the URL together with the creation time.
				parentWebView.OnCreateWindow(time, url);
				return true;
			}
		});

		// The window request is completed by placing the new WebView in the message's transport
		// and sending the message back to its target.
		WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
		transport.setWebView(newWebView);
		resultMsg.sendToTarget();
	}

	private void openModalWebView(Message resultMsg)
	{
		try
		{
			AndroidDevice.LaunchModalWebView(parentWebView.modalWebviewParams, resultMsg);
			// No URL is known on this route, so the parent is notified with a fixed text in its
			// place.
			parentWebView.OnCreateWindow(parentWebView.GetTime(), "ignored");
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onCloseWindow(WebView webView)
	{
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage)
	{
		GDCUtil.logError("GLAds [WebConsole]",consoleMessage.message());
		return super.onConsoleMessage(consoleMessage);
	}

	@Override
	public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
	{
		if (parentWebView.openWithModalWebview)
			openModalWebView(resultMsg);
		else
			callNative(view, resultMsg);

		// Always returns true, so the WebView waits for resultMsg to be answered; on the modal
		// route that is left to LaunchModalWebView, and any exception there is swallowed.
		return true;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onPermissionRequest(final PermissionRequest request)
	{
		try
		{
			// The dialog shows the requesting origin and each resource asked for. Allow grants all
			// of them, while Deny, cancelling the dialog, or a failure while building it denies
			// the request.
			AlertDialog.Builder builder = new AlertDialog.Builder(AndroidUtils.GetActivity());
			builder.setMessage(request.getOrigin() + "\n" + TextUtils.join("\n", request.getResources()));
			builder.setPositiveButton("Allow", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					request.grant(request.getResources());
				}
			});
			builder.setNegativeButton("Deny", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					request.deny();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					request.deny();
				}
			});
			builder.show();
		}
		catch (Exception e)
		{
			request.deny();
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
	{
		// The callback is kept by WebViewFileChooser until a result comes back through the
		// activity.
		return WebViewFileChooser.ShowFileChooser(filePathCallback, fileChooserParams);
	}
}
