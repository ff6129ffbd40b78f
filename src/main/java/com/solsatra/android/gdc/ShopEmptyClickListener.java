/*
 * Click listener whose handler does nothing, so a view using it takes clicks without any effect.
 */
package com.solsatra.android.gdc;

import android.view.View;

class ShopEmptyClickListener implements View.OnClickListener {

    final GDCShopActivity activity;

    ShopEmptyClickListener(GDCShopActivity shopActivity) {
        this.activity = shopActivity;
    }

    public void onClick(View v) {
    }
}
