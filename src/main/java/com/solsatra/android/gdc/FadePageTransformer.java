/*
 * Fades pager pages according to their distance from the centre.
 */
package com.solsatra.android.gdc;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fade Page Transformer
 ***/
class FadePageTransformer implements ViewPager.PageTransformer {
    final GDCGameItemDetailAcitivity owner;

    FadePageTransformer(GDCGameItemDetailAcitivity owner) {
        this.owner = owner;
    }

    @Override
    public void transformPage(View view, float position) {
        if (Build.VERSION.SDK_INT >= 11) {
            // Alpha is the distance from 1: position 0 gives 1, ±0.5 gives 0.5, and ±1 gives 0.
            // Below API 11 setAlpha is unavailable, so pages are not faded.
            view.setAlpha(Math.abs(Math.abs(position) - 1));
        } 
    }
}
