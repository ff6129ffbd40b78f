/*
 * Runnable for widget slot 3. When the shared shopItems entry for the slot is null, the slot shows
 * a game and its detail view opens; otherwise the stored item is handled as a banner click.
 */
package com.solsatra.android.gdc;

import android.content.Context;

import com.solsatra.android.gdc.util.GDCUtil;

class BannerLoader3 implements Runnable {
    final GDCWidgetSmallView owner;
    final Context context;

    BannerLoader3(GDCWidgetSmallView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        if (GDCWidgetSmallView.shopItems[3] == null) {
            owner.openGameDetail(context, 3);
        } else {
            GDCUtil.onBannerClick(context, GDCWidgetSmallView.shopItems[3]);
        }
    }
}
