package com.solsatra.android.gdc;

import android.text.Html;
import android.view.View;

class TutorialStep3Task implements Runnable {
        
    final GDCTutorial tutorial;
    
    TutorialStep3Task(GDCTutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public void run() {
        
        tutorial.bindViews();
        
        tutorial.mainView.setBackgroundResource(R.drawable.tutorial_3);
        tutorial.tutorialLabel3.setVisibility(View.VISIBLE);    
        
        // Here the markers also add line breaks, so the green span sits on its own line, e.g.
        // "a#$#b#$$#c" renders as a, a green b on the next line, then c.
        GDCTutorial.step3Text = GDCTutorial.step3Text.replace("#$#", "<br><font color='#339966'>");
        GDCTutorial.step3Text = GDCTutorial.step3Text.replace("#$$#", "</font><br>");
        
        tutorial.tutorialLabel3.setText(Html.fromHtml(GDCTutorial.step3Text));
        tutorial.previousButton.setVisibility(View.VISIBLE);
    }
}
