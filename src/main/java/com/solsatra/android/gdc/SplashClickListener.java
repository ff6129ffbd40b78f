/*
 * Click handler for one splash page. It opens the detail activity for the game at that page's
 * position, or falls back to the adapter's banner action when that slot holds no game.
 */
package com.solsatra.android.gdc;

import android.content.Intent;
import android.view.View;

import com.solsatra.android.gdc.model.GameEntry;
import com.solsatra.android.gdc.util.GDCUtil;
import com.solsatra.android.gdc.util.GameDataManager;

class SplashClickListener implements View.OnClickListener {

    final int position;

    final SplashPagerAdapter adapter;

    SplashClickListener(final SplashPagerAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A null game entry opens the banner instead if the adapter has one; otherwise the click
        // does nothing.
        if (adapter.items.get(position) != null) {
            GameDataManager.setCurrentGame((GameEntry) adapter.items.get(position));
            Intent intent = new Intent(GDCShopActivity.currentActivity, GDCGameItemDetailAcitivity.class);
            // The activity is started from GDCShopActivity's static current activity, not from the
            // clicked view's context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            GDCShopActivity.currentActivity.startActivity(intent);
            // The interaction event is sent only for a game click, after the detail activity has
            // been started.
            GDCUtil.sendInteractionEvent(new String[] {
                    "0", GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0), GDCUtil.formatIntParam(0),
                    GDCUtil.formatIntParam(269966)
            });
        } else if (adapter.category != null) {
            GDCUtil.onBannerClick(adapter.context, adapter.category);
        }
    }
}
