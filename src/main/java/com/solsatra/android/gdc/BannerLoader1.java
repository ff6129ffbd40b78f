/*
 * Runnable for widget slot 1. When the shared shopItems entry for the slot is null, the slot shows
 * a game and its detail view opens; otherwise the stored item is handled as a banner click.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class BannerLoader1 implements Runnable {
    final GDCWidgetSmallView owner;
    final Context context;

    BannerLoader1(GDCWidgetSmallView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        if (GDCWidgetSmallView.shopItems[1] == null) {
            owner.openGameDetail(context, 1);
        } else {
            GDCUtil.onBannerClick(context, GDCWidgetSmallView.shopItems[1]);
        }
    }
}
