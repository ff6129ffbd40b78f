/*
 * Yes choice of a dialog: re-parents the ad manager to GDCShopActivity.parentActivity and cancels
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
        if (GDCShopActivity.parentActivity != null)
        {
            GladsAdManager.setParentActivityWithoutOrientation(GDCShopActivity.parentActivity);
            GladsAdManager.cancelGladsInterstitial2();
        }
        dialoginterface.dismiss();
        tutorial.setState(1);
    }
}
