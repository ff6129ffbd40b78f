/*
 * Handles the dialog's confirming button: clears the static tutorialAtRt value, saves the checkbox
 * state, closes the dialog, moves the shop to state 7, then reports an event to the widget
 * tracker.
 */
package com.solsatra.android.gdc;

import android.content.DialogInterface;
import com.solsatra.android.gdc.util.GDCUtil;

class ShopDialogConfirmListener implements DialogInterface.OnClickListener {
    final GDCMainShop shop;

    ShopDialogConfirmListener(GDCMainShop shop) {
        this.shop = shop;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GDCMainShop.tutorialAtRt = 0;
        shop.saveCheckBoxState();
        dialog.dismiss();
        shop.setState(7);
        dialog.dismiss();
        // The tracker is static and may be unset, in which case no event is sent.
        if (WidgetService.tracker != null) {
            String level = GDCUtil.formatIntParam(269898);
            String network = GDCUtil.formatIntParam(0);
            WidgetService.tracker.trackEvent(51833, new String[]{level, network});
        }
    }
}
