/*
 * Yes choice of a dialog: re-parents the ad manager to GDCShopActivity.lastActivity and cancels
 * its interstitial when that activity exists, dismisses the dialog, then sets tutorial state 1.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;

class TutorialYesDialogListener
    implements android.content.DialogInterface.OnClickListener
{
    final GDCTutorial tutorial;

    TutorialYesDialogListener(GDCTutorial gdctutorial)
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
        tutorial.setState(1);
    }
}
