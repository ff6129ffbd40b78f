/*
 * Runs after a version check to decide whether to open the update screen or continue with the
 * caller's action. It polls FeedManager.versionRequesting every 100 ms until the UpdateRequester
 * thread clears it, then chooses one branch. If a dialog widget was passed, it is re-enabled
 * afterwards and WidgetBase.cancelled is cleared, undoing what runWithUpdateDialog set.
 */
package com.solsatra.android.gdc.util;

import android.content.Context;
import android.content.Intent;

import com.solsatra.android.gdc.GDCAutoUpdate;
import com.solsatra.android.gdc.WidgetBase;

final class UpdateLauncher implements Runnable
{
    final Context context;
    
    /**
     * The widget disabled by runWithUpdateDialog; null when started through runWithUpdateCheck.
     */
    final WidgetBase dialog;
    
    /**
     * Run on its own thread only when no update screen is opened and a dialog is present.
     */
    final Runnable action;
    
    UpdateLauncher(final Context context, final WidgetBase dialog, final Runnable action)
    {
        this.context = context;
        this.dialog = dialog;
        this.action = action;
    }
    
    @Override
    public void run()
    {
        try
        {
            // Busy-waits in 100 ms steps; the flag is cleared as the last step of
            // UpdateRequester.run.
            while (FeedManager.versionRequesting)
            {
                Thread.sleep(100);
            }
            
            // First case: a newer version exists and the update is mandatory, so the update screen
            // is opened.
            if (FeedManager.isNewVersionAvailable() && FeedManager.updateMandatory)
            {
                Intent intentUpdate = new Intent(context, GDCAutoUpdate.class);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intentUpdate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentUpdate);
            }
            else if (FeedManager.isNewVersionAvailable() && !FeedManager.updateMandatory && !GDCUtil.isFirstResume && GDCUtil.isDownloading)
            {
                GDCUtil.isDownloading = false;
                Intent intentUpdate = new Intent(context, GDCAutoUpdate.class);
                intentUpdate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentUpdate);
            }
            else if (FeedManager.updateMandatory)
            {
                Intent intentUpdate = new Intent(context, GDCAutoUpdate.class);
                intentUpdate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentUpdate);
            }
            else
            {
                if (dialog != null)
                    new Thread(action).start();
            }
            
            if (dialog != null)
            {
                // Re-enables the widget disabled in runWithUpdateDialog, then clears cancelled
                // after a 100 ms pause.
                dialog.onToggle(true);
                dialog.onUpdate();
                
                // short pause before clearing the cancelled flag
                Thread.sleep(100);
                WidgetBase.cancelled = false;
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
