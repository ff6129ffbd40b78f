/*
 * Moves the shop to state 7 when clicked, reaching the shop through the stored tutorial task.
 */
package com.solsatra.android.gdc;

import android.view.View;

class TutorialLaterClickListener implements View.OnClickListener {
    final TutorialFinishTask tutorial;

    TutorialLaterClickListener(TutorialFinishTask tutorial) {
        this.tutorial = tutorial;
    }

    @Override
    public void onClick(View v) {
        tutorial.shop.setState(7);
    }
}
