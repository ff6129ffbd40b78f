/*
 * Shows a loading screen and closes it after about three seconds, or earlier depending on the
 * fullscreen ad state. onCreate records the start time and starts a worker thread that polls every
 * 100 ms while the static `running` flag is true. onDestroy clears the flag so the loop ends. Back
 * presses show a toast.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;
import com.solsatra.android.gdc.util.CrashHandler;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameCategories;

public class GDCVirtualLoading extends Activity implements GameCategories,
		Runnable {

	/**
	 * Set in onCreate; the worker measures elapsed time from it.
	 */
	private long startTime = 0;

	// true while the loading screen is active
	public static volatile boolean running = false;
	/**
	 * Once set, it stays true for this instance.
	 */
	private boolean sawZeroState = false;

	public static Activity activity;

	private BitmapDrawable loadingBackground = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		GDCUtil.logDebug("********* GDCVirtualLoading: onCreate() *********");
		super.onCreate(savedInstanceState);
		// The default handler is process-wide, so it covers the worker thread started below as
		// well.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, getClass().getName()));
		activity = this;

		// Set before the worker starts; otherwise the loop would exit on its first check.
		running = true;

		setContentView(R.layout.gdc_layout_virtual_loading);

		startTime = System.currentTimeMillis();
		GDCUtil.logDebug("********* GDCVirtualLoading: timer *********"
				+ startTime);
		(new Thread(this)).start();
	}

	@Override
	protected void onDestroy() {
		// Ends the worker loop within one 100 ms sleep.
		running = false;
		if (activity == this)
			activity = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Toast toast = Toast.makeText(this,
					this.getResources().getString(
							R.string.gdc_string_can_not_back),
					Toast.LENGTH_SHORT);
			toast.show();
			return false;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		running = true;
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void run() {

		while (running) {

			long now = System.currentTimeMillis();
			GDCUtil.logDebug("********* GDCVirtualLoading: now *********" + now);

			// the ad state must have been 0 before state 2 counts as finished
			if (GladsAdManager.getFullScreenAdState() == 0)
				sawZeroState = true;

			// && binds tighter than ||, so the screen finishes when more than 3000 ms have passed,
			// when elapsed time is negative, when the ad state is 1, or when it is 2 after a 0 has
			// been seen. For example, start 10000 and now 13001 gives 3001, which finishes. finish
			// does not clear `running`, so finish may be called again until onDestroy runs.
			if (((now - startTime) > 3000) || (now - startTime) < 0
					|| GladsAdManager.getFullScreenAdState() == 1
					|| GladsAdManager.getFullScreenAdState() == 2
					&& sawZeroState) {
				
				GDCUtil.logDebug("********* GDCVirtualLoading: finish *********");
				finish();
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
