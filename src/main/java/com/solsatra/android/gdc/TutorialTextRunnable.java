/*
 * Shows the fifth tutorial page: binds views, sets the tutorial_5 background, reveals label 5 with
 * step5Text and makes the previous button visible.
 */
package com.solsatra.android.gdc;

import android.text.Html;
import android.view.View;

class TutorialTextRunnable
    implements Runnable
{
    final GDCTutorial tutorial;

    TutorialTextRunnable(GDCTutorial gdctutorial)
    {
        tutorial = gdctutorial;
    }

    public void run()
    {
        tutorial.bindViews();
        tutorial.mainView.setBackgroundResource(R.drawable.tutorial_5);
        tutorial.tutorialLabel5.setVisibility(View.VISIBLE);
        // Both markers become line breaks, so "A#$#B#$$#" renders as A, a break, B, a break; the
        // static text is rewritten in place.
        GDCTutorial.step5Text = GDCTutorial.step5Text.replace("#$#", "<br>");
        GDCTutorial.step5Text = GDCTutorial.step5Text.replace("#$$#", "<br>");
        tutorial.tutorialLabel5.setText(Html.fromHtml(GDCTutorial.step5Text));
        tutorial.previousButton.setVisibility(View.VISIBLE);
    }
}
