/*
 * Saves the checkbox state before closing the dialog and moving the shop to state 5, the confirm
 * listener's order but without its tracking.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;

class ShopDialogSectionListener implements DialogInterface.OnClickListener {
    final GDCMainShop shop;

    ShopDialogSectionListener(GDCMainShop shop) {
        this.shop = shop;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        shop.saveCheckBoxState();
        dialog.dismiss();
        shop.setState(5);
    }
}
