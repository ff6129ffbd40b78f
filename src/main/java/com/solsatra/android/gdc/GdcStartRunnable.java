/*
 * Runnable that, when run, opens the main shop widget through GDCUtil using the context it was
 * built with.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class GdcStartRunnable implements Runnable {
    final GDCWidgetSmallView owner;
    final Context context;

    GdcStartRunnable(GDCWidgetSmallView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        GDCUtil.openMainShopWidget(context);
    }
}
