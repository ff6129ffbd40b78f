/*
 * Increments pageIndex, with no upper limit here, and raises pendingAdvance, the same change a
 * left swipe makes in TutorialPager.
 */
package com.solsatra.android.gdc;

import android.view.View;

class TutorialNextListener
    implements android.view.View.OnClickListener
{
    final GDCTutorial tutorial;

    TutorialNextListener(GDCTutorial gdctutorial)
    {
        tutorial = gdctutorial;
    }

    public void onClick(View view)
    {
        tutorial.pageIndex = tutorial.pageIndex + 1;
        tutorial.pendingAdvance = true;
    }
}
