/*
 * Runnable that releases an orientation lock by setting the requested orientation back to
 * unspecified; GladsAdManager posts it 3 seconds after locking.
 */
package com.solsatra.android.gdc;

import android.app.Activity;
import android.content.pm.ActivityInfo;

final class OrientationResetter implements Runnable {
    final Activity activity;


    OrientationResetter(Activity activity) {
        this.activity = activity;
    }


    @Override
	public void run() {

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

	}
}
