/*
 * Handles the later choice of a dialog: if a parent shop activity is set it becomes the ad
 * manager's parent and its interstitial is cancelled, then the dialog closes, the tutorial goes to
 * state 3 and, when a tracker exists, a fixed event is sent.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;
import com.solsatra.android.gdc.util.GDCUtil;

class TutorialLaterDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final GDCTutorial tutorial;

    TutorialLaterDialogListener(GDCTutorial gdctutorial)
    {
        tutorial = gdctutorial;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        if (GDCShopActivity.lastActivity != null)
        {
            GladsAdManager.setParentActivityWithoutOrientation(GDCShopActivity.lastActivity);
            GladsAdManager.cancelGladsInterstitial2();
        }
        dialoginterface.dismiss();
        tutorial.setState(3);
        dialoginterface.dismiss();
        // Tracking is skipped entirely while WidgetService.tracker is null.
        if (WidgetService.tracker != null)
        {
            String s = GDCUtil.formatIntParam(0x41e4a);
            String s1 = GDCUtil.formatIntParam(0);
            WidgetService.tracker.trackEvent(0xca79, new String[] {
                s, s1
            });
        }
    }
}
