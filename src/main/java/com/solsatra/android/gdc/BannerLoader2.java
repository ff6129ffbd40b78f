/*
 * Runnable for widget slot 2. When the shared shopItems entry for the slot is null, the slot shows
 * a game and its detail view opens; otherwise the stored item is handled as a banner click.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class BannerLoader2 implements Runnable {
    final GDCWidgetSmallView owner;
    final Context context;

    BannerLoader2(GDCWidgetSmallView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        if (GDCWidgetSmallView.shopItems[2] == null) {
            owner.openGameDetail(context, 2);
        } else {
            GDCUtil.onBannerClick(context, GDCWidgetSmallView.shopItems[2]);
        }
    }
}
