/*
 * Shows the first tutorial scene on the shared GDCTutorial. It binds the views, sets the scene
 * background and shows the first label and content area with step1Text rendered as HTML. It hides
 * the previous button because this is the first step.
 */
package com.solsatra.android.gdc;

import android.text.Html;
import android.view.View;

class TutorialScene2Task implements Runnable {
    
    final GDCTutorial tutorial;
    
    TutorialScene2Task(GDCTutorial tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public void run() {
        
        tutorial.bindViews();
        
        tutorial.mainView.setBackgroundResource(R.drawable.scene_2);            
        tutorial.tutorialLabel1.setVisibility(View.VISIBLE);
        tutorial.contentLayout.setVisibility(View.VISIBLE);
        tutorial.tutorialLabel1.setText(Html.fromHtml(GDCTutorial.step1Text));
        
        tutorial.previousButton.setVisibility(View.GONE);
    }
}
