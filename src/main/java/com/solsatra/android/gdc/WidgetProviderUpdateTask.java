/*
 * Renews the large widget and registers its provider on a background thread. Afterwards, on the UI
 * thread, it passes the saved intent to the provider's handleIntent.
 */
package com.solsatra.android.gdc;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

class WidgetProviderUpdateTask
extends AsyncTask {
    final GDCWidgetProvider provider;
    Context context;
    Intent intent;

    WidgetProviderUpdateTask(GDCWidgetProvider provider, Context context, Intent intent) {
        this.provider = provider;
        this.context = context;
        this.intent = intent;
    }

    @Override
    protected Object doInBackground(Object ... params) {
        // renewWidget runs before instance is assigned. handleIntent in onPostExecute only runs
        // after both have finished.
        GDCWidgetProvider.renewWidget(this.context);
        GDCWidgetProvider.instance = this.provider;
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.provider.handleIntent(this.context, this.intent);
    }
}
