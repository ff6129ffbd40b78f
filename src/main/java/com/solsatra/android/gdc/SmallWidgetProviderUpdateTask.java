/*
 * Renews the small widget and registers its provider on a background thread. It then passes the
 * saved intent to handleIntent on the UI thread.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

class SmallWidgetProviderUpdateTask
extends AsyncTask {
    final GDCWidgetProviderSmall small;
    Context context;
    Intent intent;

    SmallWidgetProviderUpdateTask(GDCWidgetProviderSmall small, Context context, Intent intent) {
        this.small = small;
        this.context = context;
        this.intent = intent;
    }

    @Override
    protected Object doInBackground(Object ... params) {
        // The widget is renewed before instance is set. handleIntent only runs after both steps,
        // in onPostExecute.
        GDCWidgetProviderSmall.renewWidget(this.context);
        GDCWidgetProviderSmall.instance = this.small;
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.small.handleIntent(this.context, this.intent);
    }
}
