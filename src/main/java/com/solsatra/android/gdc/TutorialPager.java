/*
 * Turns swipes on the tutorial into page moves: a right swipe goes back one page and a left swipe
 * forward one, each setting pendingAdvance.
 */
package com.solsatra.android.gdc;

import android.content.Context;

class TutorialPager extends SwipeTouchListener2
{
    final GDCTutorial tutorial2;

    TutorialPager(GDCTutorial gdctutorial, Context context)
    {
        super(gdctutorial, context);
        tutorial2 = gdctutorial;
    }

    @Override
    public void onSwipeRight()
    {
        // At page 0 a right swipe is ignored, so pageIndex never goes negative through this path.
        if (tutorial2.pageIndex > 0)
        {
            tutorial2.pageIndex = tutorial2.pageIndex - 1;
            tutorial2.pendingAdvance = true;
        }
    }

    @Override
    public void onSwipeLeft()
    {
        tutorial2.pageIndex = tutorial2.pageIndex + 1;
        tutorial2.pendingAdvance = true;
    }
}
