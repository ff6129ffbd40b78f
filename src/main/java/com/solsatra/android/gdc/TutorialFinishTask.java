/*
 * Replaces the shop's content with the tutorial-finish layout and wires its two buttons to
 * listeners that hold this task, through which they reach the shop.
 */
package com.solsatra.android.gdc;

import android.widget.Button;

class TutorialFinishTask implements Runnable {
    final GDCMainShop shop;

    TutorialFinishTask(GDCMainShop shop) {
        this.shop = shop;
    }

    @Override
    public void run() {
        // The layout must be set first, because the lookups below search the current content view.
        shop.setContentView(R.layout.gdc_tutorial_finish);

        Button btnClose = (Button) shop.findViewById(R.id.btn_tutorial_later);
        final Button btnYes = (Button) shop.findViewById(R.id.btn_tutorial_yes);
        btnClose.setOnClickListener(new TutorialLaterClickListener(this));

        btnYes.setOnClickListener(new TutorialMoreYesClickListener(this));
    }
}
