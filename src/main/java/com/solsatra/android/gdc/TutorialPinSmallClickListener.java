/*
 * Asks the launcher to pin the small GDCWidgetProviderSmall widget; when pinning is supported it
 * sets GDCTutorial.stopRequested and finishes the tutorial, otherwise the click does nothing and
 * the tutorial stays open.
 */
package com.solsatra.android.gdc;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.view.View;

class TutorialPinSmallClickListener
    implements android.view.View.OnClickListener
{
    final TutorialSetupRunnable setup;

    TutorialPinSmallClickListener(TutorialSetupRunnable tutorialsetuprunnable)
    {
        setup = tutorialsetuprunnable;
    }

    public void onClick(View view)
    {
        AppWidgetManager appwidgetmanager = GDCTutorial.activity.getSystemService(AppWidgetManager.class);
        // Same flow as the full-size listener; only the provider class differs.
        ComponentName componentname = new ComponentName(GDCTutorial.activity, GDCWidgetProviderSmall.class);
        if (appwidgetmanager.isRequestPinAppWidgetSupported())
        {
            appwidgetmanager.requestPinAppWidget(componentname, null, null);
            GDCTutorial.stopRequested = true;
            setup.tutorial.finish();
        }
    }
}
