/*
 * Yes button on the tutorial's finish screen: like TutorialFinishLaterListener it points the ad
 * manager at GDCTutorial.activity and cancels its interstitial, then sets tutorial state 1, which
 * runs the tutorial again from its first page.
 */
package com.solsatra.android.gdc;

import android.view.View;

class TutorialFinishYesListener
    implements android.view.View.OnClickListener
{
    final TutorialFinishRunnable finish;

    TutorialFinishYesListener(TutorialFinishRunnable tutorialfinishrunnable)
    {
        finish = tutorialfinishrunnable;
    }

    public void onClick(View view)
    {
        GladsAdManager.setParentActivityWithoutOrientation(GDCTutorial.activity);
        GladsAdManager.cancelGladsInterstitial2();
        finish.tutorial.setState(1);
    }
}
