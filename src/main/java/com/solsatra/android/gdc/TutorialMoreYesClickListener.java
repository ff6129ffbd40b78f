/*
 * Yes button of the shop's tutorial-finish layout: moves the shop to state 5
 * (LAUNCH_TUTORIAL_STATE), which opens the tutorial, reaching the shop through the stored task.
 */
package com.solsatra.android.gdc;

import android.view.View;

class TutorialMoreYesClickListener implements View.OnClickListener {
    final TutorialFinishTask tutorial;

    TutorialMoreYesClickListener(TutorialFinishTask tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public void onClick(View v) {
        tutorial.shop.setState(5);
    }
}
