/*
 * Each click copies the checkbox's new checked state into tutorial.checkboxChecked; the view is
 * cast to CheckBox, so this listener must only be set on one.
 */
package com.solsatra.android.gdc;

import android.view.View;
import android.widget.CheckBox;

class TutorialCheckBoxListener
    implements android.view.View.OnClickListener
{
    final TutorialSetupRunnable setup;

    TutorialCheckBoxListener(TutorialSetupRunnable tutorialsetuprunnable)
    {
        setup = tutorialsetuprunnable;
    }

    public void onClick(View view)
    {
        if (((CheckBox)view).isChecked())
        {
            setup.tutorial.checkboxChecked = true;
            return;
        } else
        {
            setup.tutorial.checkboxChecked = false;
            return;
        }
    }
}
