/*
 * Later button on the finish screen: points the ad manager at GDCTutorial.activity, cancels its
 * interstitial, then sets tutorial state 3, with no null check on the activity.
 */
package com.solsatra.android.gdc;

import android.view.View;

class TutorialFinishLaterListener
    implements android.view.View.OnClickListener
{
    final TutorialFinishRunnable finish;

    TutorialFinishLaterListener(TutorialFinishRunnable tutorialfinishrunnable)
    {
        finish = tutorialfinishrunnable;
    }

    public void onClick(View view)
    {
        GladsAdManager.setParentActivityWithoutOrientation(GDCTutorial.activity);
        GladsAdManager.cancelGladsInterstitial2();
        finish.tutorial.setState(3);
    }
}
