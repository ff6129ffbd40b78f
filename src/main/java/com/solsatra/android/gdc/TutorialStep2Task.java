/*
 * Switches the shared GDCTutorial to step two. It binds the views, sets the step background,
 * converts the text markers into a green font span, shows the result as HTML and makes the
 * previous button visible.
 */
package com.solsatra.android.gdc;

import android.text.Html;
import android.view.View;

class TutorialStep2Task implements Runnable {
        
    final GDCTutorial tutorial;
    
    TutorialStep2Task(GDCTutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public void run() {
        
        tutorial.bindViews();
        
        tutorial.mainView.setBackgroundResource(R.drawable.tutorial_2);
        tutorial.tutorialLabel2.setVisibility(View.VISIBLE);
        
        // Each replace writes back into the static step2Text, so on a later run the markers are
        // already gone and the text is used unchanged.
        GDCTutorial.step2Text = GDCTutorial.step2Text.replace("#$#", "<font color='#339966'>");
        GDCTutorial.step2Text = GDCTutorial.step2Text.replace("#$$#", "</font>");
        
        tutorial.tutorialLabel2.setText(Html.fromHtml(GDCTutorial.step2Text));
        tutorial.previousButton.setVisibility(View.VISIBLE);
    }
}
