/*
 * Switches the tutorial to its finish layout, attaches TutorialFinishLaterListener and
 * TutorialFinishYesListener to the two buttons, and records a fixed tracking event if
 * WidgetService.tracker has been set.
 */
package com.solsatra.android.gdc;

import android.widget.Button;
import com.solsatra.android.gdc.util.GDCUtil;

class TutorialFinishRunnable
    implements Runnable
{
    final GDCTutorial tutorial;

    TutorialFinishRunnable(GDCTutorial gdctutorial)
    {
        tutorial = gdctutorial;
    }

    public void run()
    {
        // Must come first, because the button lookups below search the layout set here.
        tutorial.setContentView(R.layout.gdc_tutorial_finish);
        Button button = (Button)tutorial.findViewById(R.id.btn_tutorial_later);
        Button button1 = (Button)tutorial.findViewById(R.id.btn_tutorial_yes);
        button.setOnClickListener(new TutorialFinishLaterListener(this));
        button1.setOnClickListener(new TutorialFinishYesListener(this));
        if (WidgetService.tracker != null)
        {
            String s = GDCUtil.formatIntParam(0xcc15);
            String s1 = GDCUtil.formatIntParam(0x41e50);
            WidgetService.tracker.trackEvent(0xca79, new String[] {
                s, s1
            });
        }
    }
}
