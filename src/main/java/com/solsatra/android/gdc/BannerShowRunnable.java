/*
 * Delayed banner display. When run, it attaches the banner to the captured parent view and shows
 * it at GladsAdManager's stored location and position.
 */
package com.solsatra.android.gdc;

import android.view.ViewGroup;

import com.solsatra.glads.GLAds;
import com.solsatra.glads.GLAdsV2;

final class BannerShowRunnable implements Runnable {
    final ViewGroup parentView;


    BannerShowRunnable(ViewGroup parentView) {
        this.parentView = parentView;
    }


    @Override
	public void run() {

        // hideGladsBanner2 clears the location, so a hide that happens after this was posted stops
        // the show.
        if (GladsAdManager.bannerLocation != null) {

            GLAdsV2.SetParentViewBanner(parentView);

            GLAds.showBanner(GladsAdManager.bannerLocation,
                    GladsAdManager.bannerPosition);
        }

	}
}
