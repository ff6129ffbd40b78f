/*
 * Moves the shop to state 7 on click, without saving the checkbox state or dismissing the dialog
 * here.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;

class ShopDialogCloseListener implements DialogInterface.OnClickListener {
    final GDCMainShop shop;

    ShopDialogCloseListener(GDCMainShop shop) {
        this.shop = shop;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        shop.setState(7);
    }
}
