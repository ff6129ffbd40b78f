/*
 * Asks the launcher to pin the full-size GDCWidgetProvider widget; when pinning is supported it
 * sets GDCTutorial.stopRequested and finishes the tutorial, otherwise the click does nothing and
 * the tutorial stays open.
 */
package com.solsatra.android.gdc;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.view.View;

class TutorialPinFullClickListener
    implements android.view.View.OnClickListener
{
    final TutorialSetupRunnable setup;

    TutorialPinFullClickListener(TutorialSetupRunnable tutorialsetuprunnable)
    {
        setup = tutorialsetuprunnable;
    }

    public void onClick(View view)
    {
        // getSystemService(Class) and requestPinAppWidget exist only from API 26, which matches
        // the SDK check that shows these rows.
        AppWidgetManager appwidgetmanager = GDCTutorial.activity.getSystemService(AppWidgetManager.class);
        ComponentName componentname = new ComponentName(GDCTutorial.activity, GDCWidgetProvider.class);
        if (appwidgetmanager.isRequestPinAppWidgetSupported())
        {
            appwidgetmanager.requestPinAppWidget(componentname, null, null);
            GDCTutorial.stopRequested = true;
            setup.tutorial.finish();
        }
    }
}
