/*
 * Deferred pause step that clears the shared flag, runs GDCUtil.onAppPause only when no dialog is
 * showing, and then empties GDCUtil.pendingRunnable.
 */
package com.solsatra.android.gdc.util;

import com.solsatra.android.gdc.MutableFlag;

final class ActivityPauseRunnable implements Runnable
{

    final MutableFlag activity;

    ActivityPauseRunnable(MutableFlag activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        GDCUtil.logDebug((Object) "****************** GDCUtil: activityOnPause(): run");
        this.activity.setValue(false);

        if (!GDCUtil.isAnyDialogShowing())
        {
            GDCUtil.onAppPause();
        }

        // The slot is cleared last, after the pause work, so it is reset even when onAppPause is
        // skipped.
        GDCUtil.pendingRunnable = null;
    }
}
