/*
 * The dialog's later button: it stores the checkbox choice through saveCheckbox first, then moves
 * the tutorial to state 3.
 */
package com.solsatra.android.gdc;

import android.view.View;

class TutorialLaterClickListener2
    implements android.view.View.OnClickListener
{
    final TutorialSetupRunnable setup;

    TutorialLaterClickListener2(TutorialSetupRunnable tutorialsetuprunnable)
    {
        setup = tutorialsetuprunnable;
    }

    public void onClick(View view)
    {
        setup.tutorial.saveCheckbox();
        setup.tutorial.setState(3);
    }
}
