/*
 * Switches the shared GDCTutorial to step four, in the same pattern as steps two and three. It
 * binds the views, sets the background and shows the fourth label. It then renders step4Text with
 * its markers turned into a green span between line breaks and shows the previous button.
 */
package com.solsatra.android.gdc;

import android.text.Html;
import android.view.View;

class TutorialStep4Task implements Runnable {
    
    final GDCTutorial tutorial;
    
    TutorialStep4Task(GDCTutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public void run() {
        
        tutorial.bindViews();
        
        tutorial.mainView.setBackgroundResource(R.drawable.tutorial_4);            
        tutorial.tutorialLabel4.setVisibility(View.VISIBLE);         
        
        // The rewritten text is stored back into the static field, so the marker conversion only
        // has an effect the first time this task runs.
        GDCTutorial.step4Text = GDCTutorial.step4Text.replace("#$#", "<br><font color='#339966'>");
        GDCTutorial.step4Text = GDCTutorial.step4Text.replace("#$$#", "</font><br>");
        
        tutorial.tutorialLabel4.setText(Html.fromHtml(GDCTutorial.step4Text));
        tutorial.previousButton.setVisibility(View.VISIBLE);
    }
}
