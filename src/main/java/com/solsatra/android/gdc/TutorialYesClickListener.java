/*
 * The dialog's yes button: it saves the checkbox choice and only then calls setState(1), so the
 * save comes before the state change.
 */
package com.solsatra.android.gdc;

import android.view.View;

class TutorialYesClickListener
    implements android.view.View.OnClickListener
{
    final TutorialSetupRunnable setup;

    TutorialYesClickListener(TutorialSetupRunnable tutorialsetuprunnable)
    {
        setup = tutorialsetuprunnable;
    }

    public void onClick(View view)
    {
        setup.tutorial.saveCheckbox();
        setup.tutorial.setState(1);
    }
}
