/*
 * Wraps web ad viewability tracking for one ad WebView and keeps at most one active tracker.
 * Nothing runs below API level 16. Start and stop work is posted to the main thread, so the two
 * are serialized there. Starting always stops any previous tracker first.
 */
package com.solsatra.glads;

import android.os.Build;
import android.webkit.WebView;

import com.solsatra.android.gdc.util.GDCUtil;
import com.ixdenor.analytics.mobile.glft.MoatAnalytics;
import com.ixdenor.analytics.mobile.glft.MoatFactory;
import com.ixdenor.analytics.mobile.glft.WebAdTracker;

public class MoatSDK
{
	WebAdTracker	tracker = null;
	long			parent;

	public MoatSDK(long p)
	{
		parent = p;
	}

	final void HandleStopTracking()
	{
		// A failure while stopping is logged, and the tracker is dropped anyway so that a later
		// start creates a fresh one.
		if (tracker != null)
		{
			try
			{
				tracker.stopTracking();
			}
			catch (Exception e)
			{
				GDCUtil.logDebug(e);
			}
			tracker = null;
		}
	}

	public static void StartAnalytics()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			try
			{
				MoatAnalytics.getInstance().start(AndroidUtils.GetActivity().getApplication());
			}
			catch (Exception e)
			{
				GDCUtil.logDebug(e);
			}
		}
	}

	public void OnStartTracking(final Object webView)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			AndroidUtils.RunOnMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					HandleStopTracking();

					// The argument must be an AndroidWebView; any other type throws here, outside
					// the try block.
					WebView wv = ((AndroidWebView) webView).GetWebView();
					try
					{
						tracker = MoatFactory.create().createWebAdTracker(wv);
						tracker.setActivity(AndroidUtils.GetActivity());
						tracker.startTracking();
					}
					catch (Exception e)
					{
						GDCUtil.logDebug(e);
					}
				}
			});
		}
	}

	public void StopTracking()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			AndroidUtils.RunOnMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					HandleStopTracking();
				}
			});
		}
	}

}
