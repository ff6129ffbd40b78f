/*
 * Leaves the "Menu" ad section with a tracked exit when that section is still current and busy is
 * clear, without moving the banner or checking for a popup.
 */
package com.solsatra.android.gdc;

import com.solsatra.android.gdc.util.GDCUtil;

class NewCategoryMenuCloseRunnable implements Runnable {
    final NewCategoryMenuDrawerListener menuListener;

    NewCategoryMenuCloseRunnable(NewCategoryMenuDrawerListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void run() {
        if ("Menu".equals(GladsAdManager.getSection()) && !menuListener.activity.busy) {
            GDCUtil.logDebug("****************** nvc ******************");
            GladsAdManager.enterSectionTracked("Menu", "exit_section",
                    null, GDCNewCategoryActivity.activity,
                    GDCNewCategoryActivity.activity
            );
        }
    }
}
