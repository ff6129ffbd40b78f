/*
 * Decrements pageIndex and raises pendingAdvance; unlike TutorialPager's right swipe it does not
 * check for index 0.
 */
package com.solsatra.android.gdc;

import android.view.View;

class TutorialPreviousListener
    implements android.view.View.OnClickListener
{
    final GDCTutorial tutorial;

    TutorialPreviousListener(GDCTutorial gdctutorial)
    {
        tutorial = gdctutorial;
    }

    public void onClick(View view)
    {
        tutorial.pageIndex = tutorial.pageIndex - 1;
        tutorial.pendingAdvance = true;
    }
}
